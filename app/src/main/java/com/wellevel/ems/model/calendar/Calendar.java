/*
 * Describes one calendar: its id, owner, provider, source, color, display order and title, plus
 * the access roles it grants and two independent flags for shown and selected state. Two static
 * comparators sort calendars by their numeric order and break ties by title, one ascending and one
 * in reverse.
 */
package com.wellevel.ems.model.calendar;

import java.util.Comparator;

public class Calendar {
    /**
     * Sorts by order first, smaller first, then by summary text; e.g. orders 2 and 5 give 2 - 5 =
     * -3, so the order-2 calendar comes first. If either argument is null the result is 0, so a
     * null is treated as equal to anything. When orders tie, both summaries must be non-null
     * because compareTo is called on them.
     */
    public static final Comparator<Calendar> COMPARATOR_ASCENDING = new Comparator<Calendar>() {
        @Override
        public int compare(Calendar o1, Calendar o2) {
            int comparisonValue = 0;
            if (o1 != null && o2 != null) {
                comparisonValue = o1.getOrder() - o2.getOrder();
                if (comparisonValue == 0) {
                    comparisonValue = o1.getSummary().compareTo(o2.getSummary());
                }
            }
            return comparisonValue;
        }
    };
    
    /**
     * Mirror of the ascending comparator: the operands are swapped in both the order subtraction
     * and the summary comparison, so calendars with equal order also fall back to reverse
     * alphabetical title.
     */
    public static final Comparator<Calendar> COMPARATOR_DESCENDING = new Comparator<Calendar>() {
        @Override
        public int compare(Calendar o1, Calendar o2) {
            int comparisonValue = 0;
            if (o1 != null && o2 != null) {
                comparisonValue = o2.getOrder() - o1.getOrder();
                if (comparisonValue == 0) {
                    comparisonValue = o2.getSummary().compareTo(o1.getSummary());
                }
            }
            return comparisonValue;
        }
    };
    private CalendarAccessRole[] accessRoles;
    private String color;
    private String id;
    /**
     * Separate from selected; the two flags are written and read through different accessors
     * (setShow/isShow and setSelected/isSelected).
     */
    private boolean isShow;
    private int order;
    private String owner;
    private CalendarProvider provider;
    private boolean selected;
    private CalendarSource source;
    private String summary;
    private String targetUserId;
    
    public CalendarAccessRole[] getAccessRoles() {
        return accessRoles;
    }
    
    public String getColor() {
        return color;
    }
    
    public String getId() {
        return id;
    }
    
    public int getOrder() {
        return order;
    }
    
    public String getOwner() {
        return owner;
    }
    
    public CalendarProvider getProvider() {
        return provider;
    }
    
    public CalendarSource getSource() {
        return source;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public String getTargetUserId() {
        return targetUserId;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public boolean isShow() {
        return isShow;
    }
    
    public void setAccessRoles(CalendarAccessRole[] accessRoles) {
        this.accessRoles = accessRoles;
    }
    
    public void setColor(String color) {
        this.color = color;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }
    
    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    public void setProvider(CalendarProvider provider) {
        this.provider = provider;
    }
    
    public void setSelected(boolean isSelect) {
        this.selected = isSelect;
    }
    
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
    
    public void setSource(CalendarSource source) {
        this.source = source;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
