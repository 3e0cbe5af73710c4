/*
 * Holds one calendar's properties as a mutable bean with no logic: each field has a plain getter
 * and setter, and nothing validates, copies or derives values. A new instance starts with every
 * string null and every flag false until its setters are called.
 */
package com.wellevel.ems.database.entity;

public class GoogleCalendarEntity {

	// [CALENDAR]
	private String id;
	/**
	 * A free string with no check against a fixed set of roles.
	 */
	private String accessRole;
	private String accountName;
	private String backgroundColor;
	private String colorId;
	/**
	 * Boolean flags default to false, so a fresh instance reads as not deleted, not hidden, not
	 * primary and not selected.
	 */
	private boolean deleted;
	private String description;
	private String etag;
	private String foregroundColor;
	private boolean hidden;
	private String kind;
	private String location;
	private boolean primary;
	private boolean selected;
	private String summary;
	/**
	 * Kept apart from summary: getSummaryOverride returns null when unset and never falls back to
	 * summary.
	 */
	private String summaryOverride;
	private String timeZone;

	public String getAccessRole() {
		return accessRole;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getColorId() {
		return colorId;
	}

	public String getDescription() {
		return description;
	}

	public String getEtag() {
		return etag;
	}

	public String getForegroundColor() {
		return foregroundColor;
	}

	public String getId() {
		return id;
	}

	public String getKind() {
		return kind;
	}

	public String getLocation() {
		return location;
	}

	public String getSummary() {
		return summary;
	}

	public String getSummaryOverride() {
		return summaryOverride;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isPrimary() {
		return primary;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Setters overwrite without comparing values, and passing null clears a string field, so a
	 * partial copy that leaves fields null erases them.
	 */
	public void setAccessRole(String accessRole) {
		this.accessRole = accessRole;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setColorId(String colorId) {
		this.colorId = colorId;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setSummaryOverride(String summaryOverride) {
		this.summaryOverride = summaryOverride;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
