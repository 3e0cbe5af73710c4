package com.wellevel.ems.database.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ThreeTenConverters {

    /**
     * Marks a DAO parameter or result kept as a ZonedDateTime column (epoch seconds at Seoul,
     * see {@link ThreeTenConverter#fromZonedDateTime}); a LocalDateTime is bound the same way.
     */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    public @interface ZonedDateTime {
    }
}
