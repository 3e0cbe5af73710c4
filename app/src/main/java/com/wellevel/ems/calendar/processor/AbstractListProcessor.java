/*
 * Passes each element of the list, in order, to the single-item process method.
 */
package com.wellevel.ems.calendar.processor;

import java.util.List;

public abstract class AbstractListProcessor<T> implements SourceProcessor<T> {

	@Override
	public void process(List<T> sources) {
		for(T source : sources) {
			process(source);
		}
	}
}
