/*
 * Fills in derived fields on each event for one target user. It stamps the user id, joins each
 * date and time string with a space, reads the result with the pattern below as a Seoul-zone time,
 * and records the sync time in epoch milliseconds. A string that fails to parse yields
 * LocalDateTime.MIN in the Seoul zone, so one bad event does not stop the list.
 */
package com.wellevel.ems.calendar.processor;

import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.util.ThreeTenCompat;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class LGUEventProcessor extends AbstractListProcessor<LGUEvent> {

	private final static String TAG = "LGUEventProcessor";
	
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");
	
	private String targetUserId;
	
	public LGUEventProcessor(String userId) {
		this.targetUserId = userId;
	}
	
	@Override
	public void process(LGUEvent source) {
		source.setTargetUserId(targetUserId);
		try {
			source.setItemStart(ZonedDateTime.of(LocalDateTime.parse(source.getItemStartDate() + " " + source.getItemStartTime(), FORMATTER), ThreeTenCompat.ZONE_ID_SEOUL));
		} catch (Exception e) {
			e.printStackTrace();
			// Start and end are parsed separately, so one can fall back to MIN while the other
			// keeps its parsed value.
			source.setItemStart(ZonedDateTime.of(LocalDateTime.MIN, ThreeTenCompat.ZONE_ID_SEOUL));
		}
		try {
			source.setItemEnd(ZonedDateTime.of(LocalDateTime.parse(source.getItemEndDate() + " " + source.getItemEndTime(), FORMATTER), ThreeTenCompat.ZONE_ID_SEOUL));
		} catch (Exception e) {
			e.printStackTrace();
			source.setItemEnd(ZonedDateTime.of(LocalDateTime.MIN, ThreeTenCompat.ZONE_ID_SEOUL));
		}
		source.setLastSyncTime(System.currentTimeMillis());
	}

}
