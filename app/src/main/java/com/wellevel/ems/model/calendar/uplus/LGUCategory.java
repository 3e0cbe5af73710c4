/*
 * Describes one category by id, name, icon, owner and a sequence number stored as text, and
 * provides a comparator ordering categories by that number. No setters are declared, so the
 * private fields can only be filled by reflection, such as JSON deserialization.
 */
package com.wellevel.ems.model.calendar.uplus;

import java.util.Comparator;

public class LGUCategory {

    /**
     * Parses both seq strings as ints, so "2" sorts before "10", unlike string order. A null
     * category or null seq compares equal to anything; a non-numeric seq such as "a1" prints a
     * stack trace and throws IllegalStateException, aborting the sort.
     */
    public static final Comparator<LGUCategory> COMPARATOR_ASCENDING = new Comparator<LGUCategory>() {
        @Override
        public int compare(LGUCategory o1, LGUCategory o2) {
            if (o1 == null || o2 == null || o1.getSeq() == null || o2.getSeq() == null) {
                return 0;
            }
            int i, j;
            try {
                i = Integer.parseInt(o1.getSeq());
                j = Integer.parseInt(o2.getSeq());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                throw new IllegalStateException("Could not parse LGUCategory.getSeq() for Integer.");
            }
            return Integer.compare(i, j);
        }
    };

    private String categoryId;
    private String categoryName;
    private String icon;
    private String owner;
    private String seq;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOwner() {
        return owner;
    }

    public String getSeq() {
        return seq;
    }
}
