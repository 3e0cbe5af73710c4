/*
 * Splits each event that spans several calendar days into per-day clones marked as stretched,
 * working in place on the given list. The day count drops by one for all-day events when
 * excludeFinalDay is set, and for timed events that end exactly at local midnight. The clones' day
 * bounds are built in the Seoul zone, while the first start and the last end keep the event's own
 * values. Spanning originals are removed during iteration, and their clones are appended after the
 * loop.
 */
package com.wellevel.ems.calendar.processor;

import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.util.ThreeTenCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoUnit;

public class MultipleDayEventStretcher implements SourceProcessor<Event> {

	private final static String TAG = "EventRecurr";
	
	/**
	 * When true, an all-day event's end day gets no copy of its own. For example, an all-day event
	 * from day 1 to day 3 yields copies for days 1 and 2, and the last copy keeps the original
	 * end.
	 */
	private final boolean excludeFinalDay;
	
	public MultipleDayEventStretcher(boolean excludeFinalDay) {
		this.excludeFinalDay = excludeFinalDay;
	}
	
	@Override
	public void process(Event source) {
		throw new IllegalStateException("This processor can not process single item.");
	}

	@Override
	public void process(List<Event> sources) {
		if(sources == null) return;
		
		List<Event> copies = new ArrayList<Event>();
		for(Iterator<Event> it = sources.iterator(); it.hasNext();) {
			Event source = it.next();
			long dayPeriod = ChronoUnit.DAYS.between(source.getStart().toLocalDate(), source.getEnd().toLocalDate());
			
			// 종일 일정은 설정에 따라, 시간 일정은 자정에 끝나면 마지막 날을 뺀다.
			if((source.isAllDay() && excludeFinalDay)
					|| (!source.isAllDay() && source.getEnd().toLocalDateTime().isEqual(source.getEnd().toLocalDate().atStartOfDay()))) {
				dayPeriod--;
			}
			
			if(dayPeriod > 0) {
				LocalDate start = source.getStart().toLocalDate();
				for(int i=0; i<=dayPeriod; i++) {
					LocalDate date = start.plusDays(i);
					Event copy = duplicate(source);
					// A failed clone ends the whole call here, before any copies are appended.
					if(copy == null) return;
					
					if(i == 0) {
						copy.setStart(source.getStart());
						copy.setEnd(date.atTime(LocalTime.MAX).atZone(ThreeTenCompat.ZONE_ID_SEOUL));
					} else if(i == dayPeriod) {
						copy.setStart(date.atTime(LocalTime.MIN).atZone(ThreeTenCompat.ZONE_ID_SEOUL));
						copy.setEnd(source.getEnd());
					} else {
						copy.setStart(date.atTime(LocalTime.MIN).atZone(ThreeTenCompat.ZONE_ID_SEOUL));
						copy.setEnd(date.atTime(LocalTime.MAX).atZone(ThreeTenCompat.ZONE_ID_SEOUL));
					}
					copies.add(copy);
				}
				it.remove();
			}
		}

		// The clones go to the end of the list, not where their originals were.
		sources.addAll(copies);
	}

	private Event duplicate(Event source) {
		Event copy = null;
		try {
			copy = source.clone();
			copy.setStretched(true);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}
}
