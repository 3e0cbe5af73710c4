/*
 * Contract for converting one source object, or a whole list, into targets.
 */
package com.wellevel.ems.calendar.mapper;

import java.util.List;

public interface SourceMapper<T, R> {
    R map(T sourceObject);

    List<R> map(List<T> sourceObjectList);
}
