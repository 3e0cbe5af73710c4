/*
 * Removes, in place through the iterator, each calendar whose list-view flag is false and keeps
 * the rest in order. Single items are rejected with UnsupportedOperationException.
 */
package com.wellevel.ems.calendar.processor;

import com.wellevel.ems.model.calendar.uplus.LGUCalendar;

import java.util.Iterator;
import java.util.List;

public class LGUSharedGroupProcessor implements SourceProcessor<LGUCalendar> {

	private final static String TAG = "PriraLioFavoriteUserPost";
	
	@Override
	public void process(LGUCalendar source) {
		throw new UnsupportedOperationException("this processor is not supporting single item.");
	}

	@Override
	public void process(List<LGUCalendar> sources) {
		for(Iterator<LGUCalendar> it=sources.iterator(); it.hasNext();) {
			LGUCalendar source = it.next();
			if(!source.isListView()) {
				it.remove();
			}
		}
	}

}
