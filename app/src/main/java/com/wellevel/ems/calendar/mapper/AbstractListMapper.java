/*
 * Supplies list mapping to SourceMapper subclasses by calling the single-item map on each element
 * in order; a null list returns null.
 */
package com.wellevel.ems.calendar.mapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListMapper<T, R> implements SourceMapper<T, R> {

    @Override
    public List<R> map(List<T> list) {
        if (list == null) return null;

        final List<R> result = new ArrayList<>();
        for (T item : list) {
            result.add(map(item));
        }

        return result;
    }
}
