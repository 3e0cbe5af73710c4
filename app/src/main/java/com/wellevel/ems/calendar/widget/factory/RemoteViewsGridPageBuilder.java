/*
 * Builds the RemoteViews for a month grid in a calendar widget. build(List) creates the page and
 * places each day into one of six rows, seven days per row. For each day it calls
 * build(WidgetDay), which makes one cell with the day number colored by weekday and month, a
 * highlight for today, up to maxEvents event rows and a "+n" count of the rest. Theme and row
 * limit are read once in the constructor, so a builder reflects the settings current when it was
 * made.
 */
package com.wellevel.ems.calendar.widget.factory;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.wellevel.ems.R;
import com.wellevel.ems.calendar.widget.content.AppWidgetSettings;
import com.wellevel.ems.calendar.widget.model.WidgetDay;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.util.Identifier;
import com.wellevel.ems.util.IntentUtil;

import java.util.List;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

/**
 * Builds the month page of the grid widget: six rows of seven day cells with their first events.
 */
public class RemoteViewsGridPageBuilder implements RemoteViewsBuilder {

    private final Context context;
    private final Identifier identifier;
    private final boolean colorTheme;
    private final int maxEvents;

    public RemoteViewsGridPageBuilder(Context context) {
        this.context = context;
        this.identifier = new Identifier(context);
        // Read once here; a theme change made later affects only builders created after it.
        this.colorTheme = AppWidgetSettings.getInstance(context).isColorTheme();
        // Maximum event rows drawn per cell, from an integer resource.
        this.maxEvents = context.getResources().getInteger(R.integer.widget_table_event_row);
    }

    @Override
    public RemoteViews build(WidgetDay day) {
        RemoteViews cell = new RemoteViews(context.getPackageName(), R.layout.app_widget_grid_item_cell);
        LocalDate date = day.getLocalDate();
        cell.setTextViewText(R.id.textViewDay, String.valueOf(date.getDayOfMonth()));
        // The other-month check comes first, so a Sunday or Saturday from an adjacent month still
        // gets the disabled color.
        cell.setTextColor(R.id.textViewDay, ContextCompat.getColor(context, day.isOtherMonth() ? R.color.textColorDayDisable
                : date.getDayOfWeek() == DayOfWeek.SUNDAY ? R.color.textColorDayHoliday
                : date.getDayOfWeek() == DayOfWeek.SATURDAY ? R.color.textColorDaySaturday : R.color.textColorDayGeneral));
        // Compared with the device's current date at build time.
        if (date.equals(LocalDate.now())) {
            cell.setInt(R.id.textViewDay, "setBackgroundResource", R.drawable.bg_today);
        }
        List<Event> events = day.getEvents();
        for (int i = 0; i < events.size() && i < maxEvents; i++) {
            Event event = events.get(i);
            // The event's color ID is looked up as a color resource by name. For example, color ID
            // 3 looks up "colorType3", and an unknown name (ID 0 returned) falls back to
            // colorTypeExtra.
            int colorId = identifier.getColorId("colorType" + event.getColorId());
            int color = ContextCompat.getColor(context, colorId != 0 ? colorId : R.color.colorTypeExtra);
            RemoteViews eventView = new RemoteViews(context.getPackageName(), R.layout.app_widget_grid_item_cell_event);
            eventView.setTextViewText(R.id.textViewEvent, event.getSummary() == null ? "" : event.getSummary());
            // Color theme: a filled colored background with white text. Otherwise only the text
            // takes the event color.
            if (colorTheme) {
                eventView.setInt(R.id.textViewEvent, "setBackgroundColor", color);
                eventView.setTextColor(R.id.textViewEvent, Color.WHITE);
            } else {
                eventView.setTextColor(R.id.textViewEvent, color);
            }
            cell.addView(R.id.containerEvent, eventView);
        }
        // For example, 5 events with maxEvents 3 show "+2". At or below the limit the text is set
        // to "", clearing any earlier count.
        int extra = events.size() - maxEvents;
        cell.setTextViewText(R.id.textViewExtraCount, extra > 0 ? "+" + extra : "");
        // a cell of a collection item: a day of the month (another month's is disabled) fills in the flipper's template
        if (!day.isOtherMonth()) {
            cell.setOnClickFillInIntent(R.id.views_grid_cell,
                    IntentUtil.newIntent(IntentUtil.IntentFrom.WIDGET_CALENDAR, date, null, null, false));
        }
        return cell;
    }

    @Override
    public RemoteViews build(List<WidgetDay> days) {
        // The page has at most 6 × 7 = 42 cells; days beyond that are not added.
        int[] rows = {R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6};
        RemoteViews page = new RemoteViews(context.getPackageName(), R.layout.app_widget_grid_item);
        for (int i = 0; i < days.size() && i / 7 < rows.length; i++) {
            // i / 7 picks the row: for example, index 15 goes to rows[2], the third row.
            page.addView(rows[i / 7], build(days.get(i)));
        }
        return page;
    }
}
