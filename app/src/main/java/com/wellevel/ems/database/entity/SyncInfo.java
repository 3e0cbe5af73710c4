/*
 * Records sync state for one type and key pair: a token, the date range already covered, and
 * created and updated timestamps. The constructor stamps both times with one now, and update()
 * swaps the token and restamps updated; isPassed then measures age from updated. The
 * isNeededExpand checks tell whether a requested range reaches past the stored bounds.
 */
package com.wellevel.ems.database.entity;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class SyncInfo {

	private LocalDateTime created;
	private String key;
	private String token;
	private LocalDateTime rangeMax;
	private LocalDateTime rangeMin;
	private String type;
	private LocalDateTime updated;

	public SyncInfo(String type, String key, LocalDateTime min, LocalDateTime max, String token) {
		this.type = type;
		this.key = key;
		this.rangeMin = min;
		this.rangeMax = max;
		this.token = token;
		this.created = LocalDateTime.now();
		// Same instant as created, so a fresh record reports equal times.
		this.updated = created;
	}

	public void update(String token) {
		this.token = token;
		this.updated = LocalDateTime.now();
	}

	public boolean isNeededExpand(LocalDateTime min, LocalDateTime max) {
		return isNeededExpandMin(min) || isNeededExpandMax(max);
	}

	public boolean isNeededExpandMin(LocalDateTime min) {
		// A null lower bound means expansion is needed, unlike a null upper bound below; min is
		// compared at full precision.
		if (null == this.rangeMin) {
			return true;
		}
		return min.isBefore(this.rangeMin);
	}

	public boolean isNeededExpandMax(LocalDateTime max) {
		if (null == this.rangeMax) {
			return false;
		}
		// Both sides drop sub-second parts: rangeMax 10:00:00.900 and max 10:00:00.100 both become
		// 10:00:00, which is not after, so false.
		return max.truncatedTo(ChronoUnit.SECONDS)
				.isAfter(this.rangeMax.truncatedTo(ChronoUnit.SECONDS));
	}

	public boolean isPassed(int second) {
		// Strictly older only: updated 10:00:00, now 10:05:00 and second 300 give equal instants,
		// so false.
		return this.updated.isBefore(LocalDateTime.now().minusSeconds(second));
	}

	public LocalDateTime getCreated() {
		return created;
	}

	public void setCreated(LocalDateTime created) {
		this.created = created;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public LocalDateTime getRangeMax() {
		return rangeMax;
	}

	public void setRangeMax(LocalDateTime rangeMax) {
		this.rangeMax = rangeMax;
	}

	public LocalDateTime getRangeMin() {
		return rangeMin;
	}

	public void setRangeMin(LocalDateTime rangeMin) {
		this.rangeMin = rangeMin;
	}

	public String getToken() {
		// A null token reads as an empty string, though the field itself stays null.
		return (null != token) ? token : "";
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public LocalDateTime getUpdated() {
		return updated;
	}

	public void setUpdated(LocalDateTime updated) {
		this.updated = updated;
	}

	public boolean isNoneRange() {
		return (null == rangeMin && null == rangeMax);
	}
}
