/*
 * Converts java.util.Date to and from JSON strings for Gson. Output uses one configurable
 * DateFormat, while input is tried against three fixed dotted patterns in turn. A null date is
 * written as an empty string, and input that matches no pattern reads back as null.
 */
package com.wellevel.ems.network.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Used only by serialize; deserialize never uses it, so a custom pattern has no effect on
     * reading.
     */
    private final DateFormat dfSerializer;

    private final DateFormat dfDate;
    private final DateFormat dfTime;
    private final DateFormat dfDateTime;

    private static final String PATTERN_FOR_DATE = "yyyy.MM.dd";
    private static final String PATTERN_FOR_TIME = "HH:mm";
    private static final String PATTERN_FOR_DATETIME = "yyyy.MM.dd HH:mm:ss";

    /**
     * The locale is taken once when the class loads and is shared by every instance's formatters.
     */
    private static Locale locale = Locale.getDefault();

    public DateFormatSerializer()
    {
        // The platform default date-time format depends on device settings, so its output may not
        // match any of the three reading patterns.
        this(SimpleDateFormat.getDateTimeInstance());
    }

    public DateFormatSerializer(String pattern)
    {
        this(new SimpleDateFormat(pattern, locale));
    }

    public DateFormatSerializer(DateFormat dateFormat)
    {
        dfSerializer = dateFormat;
        dfDate     = new SimpleDateFormat(PATTERN_FOR_DATE, locale);
        dfTime     = new SimpleDateFormat(PATTERN_FOR_TIME, locale);
        dfDateTime = new SimpleDateFormat(PATTERN_FOR_DATETIME, locale);
    }

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc,
                                 JsonSerializationContext context)
    {
        return date == null ? new JsonPrimitive("") : new JsonPrimitive(dfSerializer.format(date));
    }

    @Override
    public Date deserialize(JsonElement jsonElement, Type typeOfT,
                            JsonDeserializationContext context) throws JsonParseException
    {
        if (jsonElement == null) return null;
        String json = jsonElement.getAsString();
        // Tries date-time, then date, then time.
        try {
            // DateFormat.parse may stop before the end of the text, so the longest pattern goes
            // first. With the date pattern first, "2020.01.02 10:30:00" would parse as midnight.
            // Time-only text such as "10:30" reaches the last pattern and gives 10:30 on the epoch
            // date in the default time zone. An empty string fails all three and returns null.
            return dfDateTime.parse(json);
        } catch (ParseException x) {
            x.printStackTrace();
            try {
                return dfDate.parse(json);
            } catch (ParseException y) {
                y.printStackTrace();
                try {
                    return dfTime.parse(json);
                } catch (ParseException z) {
                    z.printStackTrace();
                    return null;
                }
            }
        }
    }
}
