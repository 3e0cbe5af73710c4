/*
 * Turns an LGUFavoriteUser into a Calendar tagged with the favorite-user source and the same
 * provider constant the event mapper uses.
 */
package com.wellevel.ems.calendar.mapper;

import com.wellevel.ems.model.calendar.Calendar;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.CalendarSource;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;

public class LGUFavoriteUserMapper extends AbstractListMapper<LGUFavoriteUser, Calendar> {
    @Override
    public Calendar map(LGUFavoriteUser user) {
        Calendar calendar = new Calendar();
        calendar.setSource(CalendarSource.LGU_FAVORITE_USER);
        calendar.setProvider(CalendarProvider.PRIRALIO);
        calendar.setId(user.getFavoriteId());
        calendar.setOrder(user.getItemSeq());
        // Summary joins title and job title with a space, so title A and job title B give "A B".
        calendar.setSummary(user.getTitle() + " " + user.getJobTitleName());
        calendar.setColor(user.getColor());
        calendar.setTargetUserId(user.getTargetId());
        calendar.setOwner(user.getTitle());
        // The show flag drives both selection and visibility, so a shown favorite starts selected.
        calendar.setSelected(user.isShow());
        calendar.setShow(user.isShow());
        return calendar;
    }
}
