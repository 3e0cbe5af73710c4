/*
 * Base for list mappers whose target type is fixed to the app's Event model.
 */
package com.wellevel.ems.calendar.mapper;

import com.wellevel.ems.model.calendar.Event;

public abstract class AbstractNormalizedEventMapper<T> extends AbstractListMapper<T, Event> {
}
