package com.wellevel.ems.model.network.response.priralio;

import com.google.gson.annotations.SerializedName;
import com.wellevel.ems.model.calendar.uplus.LGUCalendar;
import com.wellevel.ems.model.calendar.uplus.LGUCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
public class BodyLGUSharedGroups {
    @SerializedName("CalendarList")
    private List<LGUCalendar> calendars;

    @SerializedName("CategoryList")
    private List<LGUCategory> categories;

    public List<LGUCalendar> getCalendars() {
        return calendars == null ? Collections.emptyList() : calendars;
    }

    public List<LGUCategory> getCategories() {
        return categories == null ? Collections.emptyList() : categories;
    }

    /**
     * Sorts categories with its calendar owners.
     * Noted that categories with no calendar owner information is still included (however, in such
     * case, all of these categories will be grouped together).
     */
    public Map<String, List<LGUCategory>> getSortedCategoriesByOwner() {
        // Keys are owner values, and categories with a null owner share the empty-string key. An
        // owner that is already the empty string joins that same group. Key order is not defined
        // in a HashMap.
        HashMap<String, List<LGUCategory>> calendarOwnersCategories = new HashMap<>();

        for (LGUCategory category : getCategories()) {
            String calendarOwner = category.getOwner();

            //  Ensure categories with no calendar owner information are also included.
            if (calendarOwner == null) calendarOwner = "";

            // Get-or-create keeps a single list per owner. Categories are appended in input order,
            // and duplicates are kept.
            List<LGUCategory> ownerCategories = calendarOwnersCategories.get(calendarOwner);
            if (ownerCategories == null) {
                ownerCategories = new ArrayList<>();
                calendarOwnersCategories.put(calendarOwner, ownerCategories);
            }
            ownerCategories.add(category);
        }

        // Sorting runs only after every category is grouped, so each list is sorted once. The sort
        // is in place, and the map hands back these same mutable lists.
        for (String calendarOwner : calendarOwnersCategories.keySet()) {
            Collections.sort(calendarOwnersCategories.get(calendarOwner),
                    LGUCategory.COMPARATOR_ASCENDING);
        }

        // An owner appears only if it has at least one category, so an empty CategoryList gives an
        // empty map.
        return calendarOwnersCategories;
    }

}
