/*
 * Splits each entity that spans more than one calendar day into per-day copies, working in place
 * on the given list. The day span is counted from the start and end dates and reduced by one when
 * the end falls exactly at midnight. A spanning entity is removed through the iterator, and its
 * clones, with start and end clipped to day bounds, are appended only after the loop. The
 * single-item method always throws, so callers must pass a list.
 */
package com.wellevel.ems.calendar.processor;

import com.wellevel.ems.database.entity.GoogleEventEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoUnit;

import timber.log.Timber;

public class GoogleEventEntityRecurrenceStretcher implements SourceProcessor<GoogleEventEntity> {

	private final static String TAG = "GoogleEventEntityRecurr";
	
	@Override
	public void process(GoogleEventEntity source) {
		throw new IllegalStateException("This processor can not process single item.");
	}

	@Override
	public void process(List<GoogleEventEntity> sources) {
		if(sources == null) return;
		
		List<GoogleEventEntity> copies = new ArrayList<GoogleEventEntity>();
		for(Iterator<GoogleEventEntity> it = sources.iterator(); it.hasNext();) {
			GoogleEventEntity source = it.next();
			long dayPeriod = ChronoUnit.DAYS.between(source.getStart().toLocalDate(), source.getEnd().toLocalDate());
			
			// 자정에 끝나는 일정은 마지막 날을 포함하지 않는다.
			if(source.getEnd().isEqual(source.getEnd().toLocalDate().atStartOfDay())) {
				// Example: a start on day 1 at 10:00 and an end on day 3 at 00:00 gives 2, reduced
				// to 1. That yields two copies: day 1 from 10:00 to the end of the day, and day 2
				// from the start of the day to the original end.
				dayPeriod--;
			}
			
			if(dayPeriod > 0) {
				LocalDate start = source.getStart().toLocalDate();
				for(int i=0; i<=dayPeriod; i++) {
					LocalDate date = start.plusDays(i);
					GoogleEventEntity copy = duplicate(source);
					// A failed clone ends the whole call here, before any copies are appended to
					// the list.
					if(copy == null) return;
					
					if(i == 0) {
						copy.setStart(source.getStart());
						copy.setEnd(date.atTime(LocalTime.MAX));
					} else if(i == dayPeriod) {
						copy.setStart(date.atTime(LocalTime.MIN));
						copy.setEnd(source.getEnd());
					} else {
						copy.setStart(date.atTime(LocalTime.MIN));
						copy.setEnd(date.atTime(LocalTime.MAX));
					}
					copies.add(copy);
				}
				it.remove();
			}
			
			if(source.getRecurrence() != null) {
				Timber.d("recurrence event: " + source.getRecurrence());
			}
		}

		// Appending after the loop keeps the list unchanged while its iterator is live. The copies
		// land at the end, not in the originals' positions.
		sources.addAll(copies);
	}

	private GoogleEventEntity duplicate(GoogleEventEntity source) {
		GoogleEventEntity copy = null;
		try {
			copy = source.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}
}
