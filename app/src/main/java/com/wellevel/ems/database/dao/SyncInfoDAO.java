/*
 * Reads and writes SyncInfo records found by type and key, each holding an optional time range and
 * a value. Every update overload funnels into the five-argument LocalDateTime version. That
 * version looks the record up with select, inserts a new one when none exists, and otherwise
 * widens the stored range before writing it back. The account-name deletes build a key prefix and
 * pass it to the abstract prefix delete queries.
 */
package com.wellevel.ems.database.dao;

import com.wellevel.ems.database.entity.SyncInfo;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import timber.log.Timber;

public abstract class SyncInfoDAO implements AbstractDAO<SyncInfo> {

    private static final String TAG = "SyncInfoDAO";

    public abstract List<SyncInfo> selectAll();

    public abstract List<SyncInfo> selectByType(String type);

    public abstract List<SyncInfo> selectByKey(String key);

    public abstract SyncInfo select(String type, String key);

    public abstract List<SyncInfo> selectByKeyStartsWith(String keyPrefix);

    public void update(String type, String key, LocalDateTime rangeMin, LocalDateTime rangeMax) {
        update(type, key, rangeMin, rangeMax, null);
    }

    /**
     * The stored range only widens, and only when both new bounds are non-null. For example, a
     * stored range of the 10th to the 20th with new bounds of the 5th to the 15th ends as the 5th
     * to the 20th. A null stored bound is always replaced, and value reaches record.update in
     * every case.
     */
    public void update(String type, String key, LocalDateTime rangeMin, LocalDateTime rangeMax, String value) {
        SyncInfo record = select(type, key);
        if (record == null) {
            record = new SyncInfo(type, key, rangeMin, rangeMax, value);
            insert(record);
        } else {
            if (rangeMin != null && rangeMax != null) {
                LocalDateTime beforeRangeMin = record.getRangeMin();
                LocalDateTime beforeRangeMax = record.getRangeMax();
                Timber.d("beforeRangeMin = " + beforeRangeMin);
                Timber.d("beforeRangeMax = " + beforeRangeMax);
                Timber.d("rangeMin = " + rangeMin);
                Timber.d("rangeMax = " + rangeMax);
                if (beforeRangeMin == null || rangeMin.isEqual(beforeRangeMin) || rangeMin.isBefore(beforeRangeMin)) {
                    Timber.d("record.setRangeMin(rangeMin) = " + rangeMin);
                    record.setRangeMin(rangeMin);
                }
                if (beforeRangeMax == null || rangeMax.isEqual(beforeRangeMax) || rangeMax.isAfter(beforeRangeMax)) {
                    Timber.d("record.setRangeMax(rangeMax) = " + rangeMax);
                    record.setRangeMax(rangeMax);
                }
            }
            record.update(value);
            update(record);
        }
    }

    public void update(String type, String key, LocalDate rangeMin, LocalDate rangeMax) {
        // Dates become full-day bounds, from 00:00 to 23:59:59.999999999, and both dates must be
        // non-null because atTime is called on them.
        update(type, key, rangeMin.atTime(LocalTime.MIN), rangeMax.atTime(LocalTime.MAX), null);
    }

    public void update(String type, String key, LocalDate rangeMin, LocalDate rangeMax, String value) {
        update(type, key, rangeMin.atTime(LocalTime.MIN), rangeMax.atTime(LocalTime.MAX), value);
    }

    public void update(String type, String key, String value) {
        update(type, key, (LocalDateTime) null, (LocalDateTime) null, value);
    }

    public void update(String type, String key) {
        update(type, key, (LocalDateTime) null, (LocalDateTime) null, (String) null);
    }

    public abstract int deleteByType(String type);

    public abstract int deleteByKey(String key);

    public abstract int deleteAll();

    public abstract int deleteByKeyStartsWith(String keyPrefix);

    public int deleteByAccountName(String accountName) {
        // Appends a percent sign to the account name and passes it as the prefix, so "acct"
        // becomes "acct%".
        return deleteByKeyStartsWith(accountName + "%");
    }

    public abstract int deleteByTypeAndKeyStartsWith(String type, String keyPrefix);

    public int deleteByTypeAndAccountName(String type, String accountName) {
        return deleteByTypeAndKeyStartsWith(type, accountName + "%");
    }
}
