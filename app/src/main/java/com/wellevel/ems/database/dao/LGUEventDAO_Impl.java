/*
 * Stores LGUEvent objects in the lguEvent SQLite table through Room and reads them back. The
 * constructor builds everything that writes to the table, all tied to one RoomDatabase: two
 * insertion adapters that differ in conflict policy, a delete adapter, an update adapter and three
 * reusable delete statements. Each write method wraps its adapter or statement in a transaction
 * that commits only when no exception escapes. Each read method binds its arguments to a pooled
 * query, walks the cursor and rebuilds values field by field: 0/1 integers become booleans, longs
 * become ThreeTen date-times and strings become lists through the converter classes. The
 * time-window methods share one overlap test, itemStart < end AND itemEnd > start, so each binds
 * the end bound before the start bound.
 */
package com.wellevel.ems.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.wellevel.ems.database.converter.LGUAlarmListConverter;
import com.wellevel.ems.database.converter.LGUAttachmentListConverter;
import com.wellevel.ems.database.converter.LGUAttendeeListConverter;
import com.wellevel.ems.database.converter.LGUCirculatorListConverter;
import com.wellevel.ems.database.converter.LGUFacilityListConverter;
import com.wellevel.ems.database.converter.LGURecurrenceListConverter;
import com.wellevel.ems.database.converter.LGUReferenceListConverter;
import com.wellevel.ems.database.converter.ThreeTenConverter;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;

/**
 * Suppresses the unchecked warnings raised where the raw-typed adapter fields below are handed
 * LGUEvent arguments.
 */
@SuppressWarnings("unchecked")
public class LGUEventDAO_Impl extends LGUEventDAO {
  /**
   * Database that every adapter, shared statement and query in this class runs against; each write
   * method begins and ends its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert path used by both insert overloads. Its INSERT OR ABORT clause makes a row that
   * breaks a uniqueness constraint fail the statement instead of overwriting the stored row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLGUEvent;

  /**
   * Upsert path used by both insertOrUpdate overloads. Its INSERT OR REPLACE clause removes a
   * conflicting row and writes the new one in its place.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLGUEvent_1;

  /**
   * Deletes the row matched on the event's itemId and calendarId; every other field of the passed
   * event is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLGUEvent;

  /**
   * Rewrites all 51 columns of the row matched by the event's itemId and calendarId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLGUEvent;

  /**
   * Reused statement that empties the whole table; see deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reused statement that drops rows whose itemEnd lies before a bound; see deleteBeforeRangeMin.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeRangeMin;

  /**
   * Reused statement that drops one user's rows overlapping a time range; see deleteEvents.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEvents;

  /**
   * Builds every adapter and shared statement once per DAO instance. Each one is held in a final
   * field, so every later call reuses the same objects.
   */
  public LGUEventDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLGUEvent = new EntityInsertionAdapter<LGUEvent>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes which placeholder each column takes: itemEndDate is
        // 1 and lastSyncTime is 51. Any change here must be matched by the bind indexes below.
        return "INSERT OR ABORT INTO `lguEvent`(`itemEndDate`,`itemEndTime`,`itemStartDate`,`itemStartTime`,`targetUserId`,`itemStart`,`itemEnd`,`calendarId`,`calendarName`,`hasReport`,`isAttendance`,`isSecret`,`isSecretMinutes`,`isRepeat`,`isSendMail`,`canDelete`,`canModify`,`canView`,`isUnfixedPlan`,`isWholeDay`,`itemCategoryId`,`itemCategoryIcon`,`itemCategoryName`,`itemColor`,`itemContent`,`itemId`,`itemPlace`,`itemTitle`,`minutesContent`,`minutesId`,`minutesRegUserDept`,`minutesRegUserId`,`minutesRegUserName`,`minutesRegUserTitle`,`minutesTitle`,`regUserDept`,`regUserId`,`regUserName`,`regUserTitle`,`createDateTime`,`updateDateTime`,`alarmList`,`attachments`,`facilities`,`references`,`attendees`,`circulators`,`recurrences`,`minuteFiles`,`meeting`,`lastSyncTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUEvent value) {
        if (value.getItemEndDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemEndDate());
        }
        if (value.getItemEndTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemEndTime());
        }
        if (value.getItemStartDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemStartDate());
        }
        if (value.getItemStartTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemStartTime());
        }
        if (value.getTargetUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTargetUserId());
        }
        // Start and end are stored as longs from ThreeTenConverter. The range queries compare
        // these numbers directly, so time order in the table is the numeric order of the converted
        // values.
        stmt.bindLong(6, ThreeTenConverter.fromZonedDateTime(value.getItemStart()));
        stmt.bindLong(7, ThreeTenConverter.fromZonedDateTime(value.getItemEnd()));
        if (value.getCalendarId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCalendarId());
        }
        if (value.getCalendarName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCalendarName());
        }
        // Booleans are stored as 1 for true and 0 for false. The readers turn any nonzero value
        // back into true.
        final int _tmp;
        _tmp = value.isHasReport() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAttendance() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSecret() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSecretMinutes() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isRepeat() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isSendMail() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.canDelete() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.canModify() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.canView() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isUnfixedPlan() ? 1 : 0;
        stmt.bindLong(19, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isWholeDay() ? 1 : 0;
        stmt.bindLong(20, _tmp_10);
        if (value.getItemCategoryId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getItemCategoryId());
        }
        if (value.getItemCategoryIcon() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getItemCategoryIcon());
        }
        if (value.getItemCategoryName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getItemCategoryName());
        }
        if (value.getItemColor() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getItemColor());
        }
        if (value.getItemContent() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getItemContent());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getItemId());
        }
        if (value.getItemPlace() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getItemPlace());
        }
        if (value.getItemTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getItemTitle());
        }
        if (value.getMinutesContent() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMinutesContent());
        }
        if (value.getMinutesId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMinutesId());
        }
        if (value.getMinutesRegUserDept() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getMinutesRegUserDept());
        }
        if (value.getMinutesRegUserId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMinutesRegUserId());
        }
        if (value.getMinutesRegUserName() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getMinutesRegUserName());
        }
        if (value.getMinutesRegUserTitle() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getMinutesRegUserTitle());
        }
        if (value.getMinutesTitle() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getMinutesTitle());
        }
        if (value.getRegUserDept() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRegUserDept());
        }
        if (value.getRegUserId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getRegUserId());
        }
        if (value.getRegUserName() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getRegUserName());
        }
        if (value.getRegUserTitle() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getRegUserTitle());
        }
        // Creation and update times go through fromLocalDateTime into plain longs.
        // selectLatestUpdated later takes the numeric max of the update column.
        stmt.bindLong(40, ThreeTenConverter.fromLocalDateTime(value.getCreateDateTime()));
        stmt.bindLong(41, ThreeTenConverter.fromLocalDateTime(value.getUpdateDateTime()));
        final String _tmp_11;
        // Each list field is turned into one string by its converter and kept in a single column.
        // A null string from the converter is stored as SQL NULL.
        _tmp_11 = LGUAlarmListConverter.fromObject(value.getAlarmList());
        if (_tmp_11 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_11);
        }
        final String _tmp_12;
        _tmp_12 = LGUAttachmentListConverter.fromObject(value.getAttachments());
        if (_tmp_12 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_12);
        }
        final String _tmp_13;
        _tmp_13 = LGUFacilityListConverter.fromObject(value.getFacilities());
        if (_tmp_13 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, _tmp_13);
        }
        final String _tmp_14;
        _tmp_14 = LGUReferenceListConverter.fromObject(value.getReferences());
        if (_tmp_14 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_14);
        }
        final String _tmp_15;
        _tmp_15 = LGUAttendeeListConverter.fromObject(value.getAttendees());
        if (_tmp_15 == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, _tmp_15);
        }
        final String _tmp_16;
        _tmp_16 = LGUCirculatorListConverter.fromObject(value.getCirculators());
        if (_tmp_16 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, _tmp_16);
        }
        final String _tmp_17;
        _tmp_17 = LGURecurrenceListConverter.fromObject(value.getRecurrences());
        if (_tmp_17 == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, _tmp_17);
        }
        final String _tmp_18;
        // minuteFiles reuses the attachment converter, so this column and the attachments column
        // share one string format.
        _tmp_18 = LGUAttachmentListConverter.fromObject(value.getMinuteFiles());
        if (_tmp_18 == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, _tmp_18);
        }
        final int _tmp_19;
        // The meeting flag follows the same 1/0 rule as the other booleans, but it sits at
        // position 50, after the list columns.
        _tmp_19 = value.getMeeting() ? 1 : 0;
        stmt.bindLong(50, _tmp_19);
        // lastSyncTime is written as the raw long the event holds, with no converter.
        // selectLastSyncTime and selectLastSyncTimeId take the max of this column.
        stmt.bindLong(51, value.getLastSyncTime());
      }
    };
    // Binds the same 51 columns in the same order as the plain insert adapter; only the conflict
    // clause differs. The two bind bodies must be edited together or the policies will store
    // different data.
    this.__insertionAdapterOfLGUEvent_1 = new EntityInsertionAdapter<LGUEvent>(__db) {
      @Override
      public String createQuery() {
        // With REPLACE, SQLite deletes any row that conflicts on a uniqueness constraint before
        // inserting. The stored row therefore becomes exactly this event, with nothing kept from
        // the old one.
        return "INSERT OR REPLACE INTO `lguEvent`(`itemEndDate`,`itemEndTime`,`itemStartDate`,`itemStartTime`,`targetUserId`,`itemStart`,`itemEnd`,`calendarId`,`calendarName`,`hasReport`,`isAttendance`,`isSecret`,`isSecretMinutes`,`isRepeat`,`isSendMail`,`canDelete`,`canModify`,`canView`,`isUnfixedPlan`,`isWholeDay`,`itemCategoryId`,`itemCategoryIcon`,`itemCategoryName`,`itemColor`,`itemContent`,`itemId`,`itemPlace`,`itemTitle`,`minutesContent`,`minutesId`,`minutesRegUserDept`,`minutesRegUserId`,`minutesRegUserName`,`minutesRegUserTitle`,`minutesTitle`,`regUserDept`,`regUserId`,`regUserName`,`regUserTitle`,`createDateTime`,`updateDateTime`,`alarmList`,`attachments`,`facilities`,`references`,`attendees`,`circulators`,`recurrences`,`minuteFiles`,`meeting`,`lastSyncTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUEvent value) {
        // Position 1 onward follows the column list of the REPLACE statement above, not the field
        // order inside LGUEvent.
        if (value.getItemEndDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemEndDate());
        }
        if (value.getItemEndTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemEndTime());
        }
        if (value.getItemStartDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemStartDate());
        }
        if (value.getItemStartTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemStartTime());
        }
        if (value.getTargetUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTargetUserId());
        }
        // itemStart and itemEnd have no null branch: the converter's result goes straight into
        // bindLong.
        stmt.bindLong(6, ThreeTenConverter.fromZonedDateTime(value.getItemStart()));
        stmt.bindLong(7, ThreeTenConverter.fromZonedDateTime(value.getItemEnd()));
        if (value.getCalendarId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCalendarId());
        }
        if (value.getCalendarName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCalendarName());
        }
        // Positions 10 to 20 take the eleven flags as 0/1, in the same order as the column list.
        final int _tmp;
        _tmp = value.isHasReport() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAttendance() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSecret() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSecretMinutes() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isRepeat() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isSendMail() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.canDelete() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.canModify() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.canView() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isUnfixedPlan() ? 1 : 0;
        stmt.bindLong(19, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isWholeDay() ? 1 : 0;
        stmt.bindLong(20, _tmp_10);
        if (value.getItemCategoryId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getItemCategoryId());
        }
        if (value.getItemCategoryIcon() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getItemCategoryIcon());
        }
        if (value.getItemCategoryName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getItemCategoryName());
        }
        if (value.getItemColor() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getItemColor());
        }
        if (value.getItemContent() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getItemContent());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getItemId());
        }
        if (value.getItemPlace() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getItemPlace());
        }
        if (value.getItemTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getItemTitle());
        }
        if (value.getMinutesContent() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMinutesContent());
        }
        if (value.getMinutesId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMinutesId());
        }
        if (value.getMinutesRegUserDept() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getMinutesRegUserDept());
        }
        if (value.getMinutesRegUserId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMinutesRegUserId());
        }
        if (value.getMinutesRegUserName() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getMinutesRegUserName());
        }
        if (value.getMinutesRegUserTitle() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getMinutesRegUserTitle());
        }
        if (value.getMinutesTitle() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getMinutesTitle());
        }
        if (value.getRegUserDept() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRegUserDept());
        }
        if (value.getRegUserId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getRegUserId());
        }
        if (value.getRegUserName() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getRegUserName());
        }
        if (value.getRegUserTitle() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getRegUserTitle());
        }
        stmt.bindLong(40, ThreeTenConverter.fromLocalDateTime(value.getCreateDateTime()));
        stmt.bindLong(41, ThreeTenConverter.fromLocalDateTime(value.getUpdateDateTime()));
        // Positions 42 to 49 hold converter output. When a converter returns null, the replaced
        // row ends up with NULL in that column even if the old row had a value.
        final String _tmp_11;
        _tmp_11 = LGUAlarmListConverter.fromObject(value.getAlarmList());
        if (_tmp_11 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_11);
        }
        final String _tmp_12;
        _tmp_12 = LGUAttachmentListConverter.fromObject(value.getAttachments());
        if (_tmp_12 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_12);
        }
        final String _tmp_13;
        _tmp_13 = LGUFacilityListConverter.fromObject(value.getFacilities());
        if (_tmp_13 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, _tmp_13);
        }
        final String _tmp_14;
        _tmp_14 = LGUReferenceListConverter.fromObject(value.getReferences());
        if (_tmp_14 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_14);
        }
        final String _tmp_15;
        _tmp_15 = LGUAttendeeListConverter.fromObject(value.getAttendees());
        if (_tmp_15 == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, _tmp_15);
        }
        final String _tmp_16;
        _tmp_16 = LGUCirculatorListConverter.fromObject(value.getCirculators());
        if (_tmp_16 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, _tmp_16);
        }
        final String _tmp_17;
        _tmp_17 = LGURecurrenceListConverter.fromObject(value.getRecurrences());
        if (_tmp_17 == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, _tmp_17);
        }
        final String _tmp_18;
        _tmp_18 = LGUAttachmentListConverter.fromObject(value.getMinuteFiles());
        if (_tmp_18 == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, _tmp_18);
        }
        final int _tmp_19;
        _tmp_19 = value.getMeeting() ? 1 : 0;
        stmt.bindLong(50, _tmp_19);
        // lastSyncTime is written as given, so an upsert overwrites any stored sync time with the
        // event's current value.
        stmt.bindLong(51, value.getLastSyncTime());
      }
    };
    // Binds only the two key fields, itemId and calendarId, which the DELETE compares against.
    this.__deletionAdapterOfLGUEvent = new EntityDeletionOrUpdateAdapter<LGUEvent>(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when both values match. The same itemId stored under a different
        // calendarId is left in place.
        return "DELETE FROM `lguEvent` WHERE `itemId` = ? AND `calendarId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUEvent value) {
        // A null itemId or calendarId is bound as NULL. Since `= NULL` is never true in SQL, such
        // an event deletes nothing.
        if (value.getItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemId());
        }
        if (value.getCalendarId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalendarId());
        }
      }
    };
    // Update adapter: binds all 51 columns for SET, then the two key fields again for WHERE.
    this.__updateAdapterOfLGUEvent = new EntityDeletionOrUpdateAdapter<LGUEvent>(__db) {
      @Override
      public String createQuery() {
        // SET fills placeholders 1 to 51 and WHERE uses 52 and 53. itemId and calendarId appear in
        // SET with the same values the WHERE matches, so an update never moves a row to another
        // key. OR ABORT fails the statement on a constraint violation.
        return "UPDATE OR ABORT `lguEvent` SET `itemEndDate` = ?,`itemEndTime` = ?,`itemStartDate` = ?,`itemStartTime` = ?,`targetUserId` = ?,`itemStart` = ?,`itemEnd` = ?,`calendarId` = ?,`calendarName` = ?,`hasReport` = ?,`isAttendance` = ?,`isSecret` = ?,`isSecretMinutes` = ?,`isRepeat` = ?,`isSendMail` = ?,`canDelete` = ?,`canModify` = ?,`canView` = ?,`isUnfixedPlan` = ?,`isWholeDay` = ?,`itemCategoryId` = ?,`itemCategoryIcon` = ?,`itemCategoryName` = ?,`itemColor` = ?,`itemContent` = ?,`itemId` = ?,`itemPlace` = ?,`itemTitle` = ?,`minutesContent` = ?,`minutesId` = ?,`minutesRegUserDept` = ?,`minutesRegUserId` = ?,`minutesRegUserName` = ?,`minutesRegUserTitle` = ?,`minutesTitle` = ?,`regUserDept` = ?,`regUserId` = ?,`regUserName` = ?,`regUserTitle` = ?,`createDateTime` = ?,`updateDateTime` = ?,`alarmList` = ?,`attachments` = ?,`facilities` = ?,`references` = ?,`attendees` = ?,`circulators` = ?,`recurrences` = ?,`minuteFiles` = ?,`meeting` = ?,`lastSyncTime` = ? WHERE `itemId` = ? AND `calendarId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LGUEvent value) {
        // Positions 1 to 51 are bound exactly as in the insert adapters, so the SET list and the
        // INSERT column list must stay in the same order.
        if (value.getItemEndDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemEndDate());
        }
        if (value.getItemEndTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemEndTime());
        }
        if (value.getItemStartDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemStartDate());
        }
        if (value.getItemStartTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemStartTime());
        }
        if (value.getTargetUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTargetUserId());
        }
        // These two longs are the columns the overlap queries compare. Updating them moves the
        // event into or out of the windows those queries match.
        stmt.bindLong(6, ThreeTenConverter.fromZonedDateTime(value.getItemStart()));
        stmt.bindLong(7, ThreeTenConverter.fromZonedDateTime(value.getItemEnd()));
        if (value.getCalendarId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCalendarId());
        }
        if (value.getCalendarName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCalendarName());
        }
        // The flags are rewritten on every update; a field left false on the passed event clears a
        // stored true.
        final int _tmp;
        _tmp = value.isHasReport() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAttendance() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSecret() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSecretMinutes() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isRepeat() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isSendMail() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.canDelete() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.canModify() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.canView() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isUnfixedPlan() ? 1 : 0;
        stmt.bindLong(19, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isWholeDay() ? 1 : 0;
        stmt.bindLong(20, _tmp_10);
        if (value.getItemCategoryId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getItemCategoryId());
        }
        if (value.getItemCategoryIcon() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getItemCategoryIcon());
        }
        if (value.getItemCategoryName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getItemCategoryName());
        }
        if (value.getItemColor() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getItemColor());
        }
        if (value.getItemContent() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getItemContent());
        }
        // Position 26 writes itemId back with the value that position 52 matches on, so the key
        // column keeps its value.
        if (value.getItemId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getItemId());
        }
        if (value.getItemPlace() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getItemPlace());
        }
        if (value.getItemTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getItemTitle());
        }
        if (value.getMinutesContent() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMinutesContent());
        }
        if (value.getMinutesId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMinutesId());
        }
        if (value.getMinutesRegUserDept() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getMinutesRegUserDept());
        }
        if (value.getMinutesRegUserId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMinutesRegUserId());
        }
        if (value.getMinutesRegUserName() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getMinutesRegUserName());
        }
        if (value.getMinutesRegUserTitle() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getMinutesRegUserTitle());
        }
        if (value.getMinutesTitle() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getMinutesTitle());
        }
        if (value.getRegUserDept() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRegUserDept());
        }
        if (value.getRegUserId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getRegUserId());
        }
        if (value.getRegUserName() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getRegUserName());
        }
        if (value.getRegUserTitle() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getRegUserTitle());
        }
        // The timestamps are rewritten through the same converter as on insert. A caller that does
        // not change updateDateTime leaves the value selectLatestUpdated reports as it was.
        stmt.bindLong(40, ThreeTenConverter.fromLocalDateTime(value.getCreateDateTime()));
        stmt.bindLong(41, ThreeTenConverter.fromLocalDateTime(value.getUpdateDateTime()));
        final String _tmp_11;
        _tmp_11 = LGUAlarmListConverter.fromObject(value.getAlarmList());
        if (_tmp_11 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_11);
        }
        final String _tmp_12;
        _tmp_12 = LGUAttachmentListConverter.fromObject(value.getAttachments());
        if (_tmp_12 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_12);
        }
        final String _tmp_13;
        _tmp_13 = LGUFacilityListConverter.fromObject(value.getFacilities());
        if (_tmp_13 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, _tmp_13);
        }
        final String _tmp_14;
        _tmp_14 = LGUReferenceListConverter.fromObject(value.getReferences());
        if (_tmp_14 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_14);
        }
        final String _tmp_15;
        _tmp_15 = LGUAttendeeListConverter.fromObject(value.getAttendees());
        if (_tmp_15 == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, _tmp_15);
        }
        final String _tmp_16;
        _tmp_16 = LGUCirculatorListConverter.fromObject(value.getCirculators());
        if (_tmp_16 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, _tmp_16);
        }
        final String _tmp_17;
        _tmp_17 = LGURecurrenceListConverter.fromObject(value.getRecurrences());
        if (_tmp_17 == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, _tmp_17);
        }
        final String _tmp_18;
        _tmp_18 = LGUAttachmentListConverter.fromObject(value.getMinuteFiles());
        if (_tmp_18 == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, _tmp_18);
        }
        // meeting and lastSyncTime close the SET list at positions 50 and 51, just before the key
        // placeholders.
        final int _tmp_19;
        _tmp_19 = value.getMeeting() ? 1 : 0;
        stmt.bindLong(50, _tmp_19);
        stmt.bindLong(51, value.getLastSyncTime());
        // Positions 52 and 53 feed the WHERE clause. If no row has this itemId and calendarId
        // pair, nothing is updated and no error is raised.
        if (value.getItemId() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getItemId());
        }
        if (value.getCalendarId() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getCalendarId());
        }
      }
    };
    // DELETE without a WHERE clause clears the whole table, for every targetUserId at once.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lguevent";
        return _query;
      }
    };
    // Removes events that ended strictly before the bound. An event whose itemEnd equals the bound
    // is kept.
    this.__preparedStmtOfDeleteBeforeRangeMin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lguevent WHERE itemEnd < ?";
        return _query;
      }
    };
    // Deletes one user's events that overlap a range. The first time placeholder compares
    // itemStart and takes the range end; the second compares itemEnd and takes the range start.
    this.__preparedStmtOfDeleteEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lguevent WHERE targetUserId = ? AND itemStart < ? AND itemEnd > ?";
        return _query;
      }
    };
  }

  /**
   * Runs the single insert in its own transaction. If the insert throws, setTransactionSuccessful
   * is skipped and endTransaction rolls the write back.
   */
  @Override
  public void insert(LGUEvent dto) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLGUEvent.insert(dto);
      // Marking success must come after the write and before endTransaction; without it
      // endTransaction discards the insert.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction. Under ABORT, one conflicting event throws and rolls
   * back every event already written from the same list. Example: inserting [a, b, c] where b's
   * key is already stored leaves none of the three in the table.
   */
  @Override
  public void insert(List<LGUEvent> dtos) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLGUEvent.insert(dtos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Upserts one event. A stored row with the same key is replaced as a whole, including columns
   * whose new values are null.
   */
  @Override
  public void insertOrUpdate(LGUEvent dto) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLGUEvent_1.insert(dto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces each event inside one transaction. If the list holds two events with the
   * same key, the later one wins, because it replaces the row the earlier one just wrote.
   */
  @Override
  public void insertOrUpdate(List<LGUEvent> dtos) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLGUEvent_1.insert(dtos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the stored row with this event's itemId and calendarId. Deleting an event that is not
   * stored changes nothing and does not throw.
   */
  @Override
  public void delete(LGUEvent dto) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLGUEvent.handle(dto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the delete once per event inside this single transaction, so the deletions
   * either all commit or, on an exception, all roll back.
   */
  @Override
  public void delete(List<LGUEvent> dtos) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLGUEvent.handleMultiple(dtos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the event over the stored row with the same itemId and calendarId. Unlike
   * insertOrUpdate, it never creates a row when none matches.
   */
  @Override
  public void update(LGUEvent dto) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLGUEvent.handle(dto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each event in turn under one transaction. Events whose key is not stored are skipped
   * silently while the others are still applied.
   */
  @Override
  public void update(List<LGUEvent> dtos) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLGUEvent.handleMultiple(dtos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table and returns the number of deleted rows from executeUpdateDelete.
   */
  @Override
  public int deleteAll() {
    // acquire hands out the shared compiled statement. It must be released in finally so the next
    // call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is returned even when the delete
      // throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes every event of every user that ended before rangeMin and returns the count. Example:
   * with rangeMin at 09:00, an event ending 08:59 is removed and one ending exactly 09:00 stays.
   */
  @Override
  public int deleteBeforeRangeMin(LocalDateTime rangeMin) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeRangeMin.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The bound goes through fromLocalDateTime, while itemEnd was written through
      // fromZonedDateTime; both sides of the comparison are the converters' long values.
      _stmt.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(rangeMin));
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeforeRangeMin.release(_stmt);
    }
  }

  /**
   * Deletes one user's events that overlap (startDate, endDate) and returns how many rows went.
   * Example: for the range 10:00–12:00, an event from 11:00 to 13:00 is removed, while one from
   * 12:00 to 13:00 is kept because its start is not before 12:00.
   */
  @Override
  public int deleteEvents(String targetUserId, LocalDateTime startDate, LocalDateTime endDate) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvents.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null targetUserId binds NULL. `targetUserId = NULL` is never true, so the call deletes
      // nothing and returns 0.
      if (targetUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, targetUserId);
      }
      _argIndex = 2;
      // endDate fills placeholder 2 (itemStart < ?) and startDate fills 3 (itemEnd > ?). Swapping
      // them would match only events that cover the whole range instead of every event touching
      // it.
      _stmt.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(endDate));
      _argIndex = 3;
      _stmt.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(startDate));
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEvents.release(_stmt);
    }
  }

  /**
   * Loads every stored event of all users, earliest itemStart first.
   */
  @Override
  public List<LGUEvent> selectAll() {
    // Sorts by the stored long of itemStart. Events with equal starts come back in no guaranteed
    // order.
    final String _sql = "SELECT * FROM lguEvent  ORDER BY itemStart ASC";
    // Pooled query object with zero arguments. It goes back to the pool in finally, after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, for example after a schema change
      // that this mapping does not follow.
      final int _cursorIndexOfItemEndDate = _cursor.getColumnIndexOrThrow("itemEndDate");
      final int _cursorIndexOfItemEndTime = _cursor.getColumnIndexOrThrow("itemEndTime");
      final int _cursorIndexOfItemStartDate = _cursor.getColumnIndexOrThrow("itemStartDate");
      final int _cursorIndexOfItemStartTime = _cursor.getColumnIndexOrThrow("itemStartTime");
      final int _cursorIndexOfTargetUserId = _cursor.getColumnIndexOrThrow("targetUserId");
      final int _cursorIndexOfItemStart = _cursor.getColumnIndexOrThrow("itemStart");
      final int _cursorIndexOfItemEnd = _cursor.getColumnIndexOrThrow("itemEnd");
      final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
      final int _cursorIndexOfCalendarName = _cursor.getColumnIndexOrThrow("calendarName");
      final int _cursorIndexOfHasReport = _cursor.getColumnIndexOrThrow("hasReport");
      final int _cursorIndexOfIsAttendance = _cursor.getColumnIndexOrThrow("isAttendance");
      final int _cursorIndexOfIsSecret = _cursor.getColumnIndexOrThrow("isSecret");
      final int _cursorIndexOfIsSecretMinutes = _cursor.getColumnIndexOrThrow("isSecretMinutes");
      final int _cursorIndexOfIsRepeat = _cursor.getColumnIndexOrThrow("isRepeat");
      final int _cursorIndexOfIsSendMail = _cursor.getColumnIndexOrThrow("isSendMail");
      final int _cursorIndexOfCanDelete = _cursor.getColumnIndexOrThrow("canDelete");
      final int _cursorIndexOfCanModify = _cursor.getColumnIndexOrThrow("canModify");
      final int _cursorIndexOfCanView = _cursor.getColumnIndexOrThrow("canView");
      final int _cursorIndexOfIsUnfixedPlan = _cursor.getColumnIndexOrThrow("isUnfixedPlan");
      final int _cursorIndexOfIsWholeDay = _cursor.getColumnIndexOrThrow("isWholeDay");
      final int _cursorIndexOfItemCategoryId = _cursor.getColumnIndexOrThrow("itemCategoryId");
      final int _cursorIndexOfItemCategoryIcon = _cursor.getColumnIndexOrThrow("itemCategoryIcon");
      final int _cursorIndexOfItemCategoryName = _cursor.getColumnIndexOrThrow("itemCategoryName");
      final int _cursorIndexOfItemColor = _cursor.getColumnIndexOrThrow("itemColor");
      final int _cursorIndexOfItemContent = _cursor.getColumnIndexOrThrow("itemContent");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfItemPlace = _cursor.getColumnIndexOrThrow("itemPlace");
      final int _cursorIndexOfItemTitle = _cursor.getColumnIndexOrThrow("itemTitle");
      final int _cursorIndexOfMinutesContent = _cursor.getColumnIndexOrThrow("minutesContent");
      final int _cursorIndexOfMinutesId = _cursor.getColumnIndexOrThrow("minutesId");
      final int _cursorIndexOfMinutesRegUserDept = _cursor.getColumnIndexOrThrow("minutesRegUserDept");
      final int _cursorIndexOfMinutesRegUserId = _cursor.getColumnIndexOrThrow("minutesRegUserId");
      final int _cursorIndexOfMinutesRegUserName = _cursor.getColumnIndexOrThrow("minutesRegUserName");
      final int _cursorIndexOfMinutesRegUserTitle = _cursor.getColumnIndexOrThrow("minutesRegUserTitle");
      final int _cursorIndexOfMinutesTitle = _cursor.getColumnIndexOrThrow("minutesTitle");
      final int _cursorIndexOfRegUserDept = _cursor.getColumnIndexOrThrow("regUserDept");
      final int _cursorIndexOfRegUserId = _cursor.getColumnIndexOrThrow("regUserId");
      final int _cursorIndexOfRegUserName = _cursor.getColumnIndexOrThrow("regUserName");
      final int _cursorIndexOfRegUserTitle = _cursor.getColumnIndexOrThrow("regUserTitle");
      final int _cursorIndexOfCreateDateTime = _cursor.getColumnIndexOrThrow("createDateTime");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("updateDateTime");
      final int _cursorIndexOfAlarmList = _cursor.getColumnIndexOrThrow("alarmList");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfFacilities = _cursor.getColumnIndexOrThrow("facilities");
      final int _cursorIndexOfReferences = _cursor.getColumnIndexOrThrow("references");
      final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
      final int _cursorIndexOfCirculators = _cursor.getColumnIndexOrThrow("circulators");
      final int _cursorIndexOfRecurrences = _cursor.getColumnIndexOrThrow("recurrences");
      final int _cursorIndexOfMinuteFiles = _cursor.getColumnIndexOrThrow("minuteFiles");
      final int _cursorIndexOfMeeting = _cursor.getColumnIndexOrThrow("meeting");
      final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("lastSyncTime");
      // Sized to the row count up front so the list does not grow while the loop adds items.
      final List<LGUEvent> _result = new ArrayList<LGUEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LGUEvent _item;
        // Each row gets a fresh event filled through setters, so LGUEvent needs a no-argument
        // constructor and a setter for every stored field.
        _item = new LGUEvent();
        // getString returns null for a NULL column, so string fields stored as NULL come back as
        // null.
        _item.setItemEndDate(_cursor.getString(_cursorIndexOfItemEndDate));
        _item.setItemEndTime(_cursor.getString(_cursorIndexOfItemEndTime));
        _item.setItemStartDate(_cursor.getString(_cursorIndexOfItemStartDate));
        _item.setItemStartTime(_cursor.getString(_cursorIndexOfItemStartTime));
        _item.setTargetUserId(_cursor.getString(_cursorIndexOfTargetUserId));
        final ZonedDateTime _tmpItemStart;
        final java.lang.Long _tmp;
        // getLong returns a primitive long that is boxed here, and the platform reads a NULL
        // column as 0. The converter therefore always receives a non-null value.
        _tmp = _cursor.getLong(_cursorIndexOfItemStart);
        _tmpItemStart = ThreeTenConverter.toZonedDateTime(_tmp);
        _item.setItemStart(_tmpItemStart);
        final ZonedDateTime _tmpItemEnd;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfItemEnd);
        _tmpItemEnd = ThreeTenConverter.toZonedDateTime(_tmp_1);
        _item.setItemEnd(_tmpItemEnd);
        _item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
        _item.setCalendarName(_cursor.getString(_cursorIndexOfCalendarName));
        final boolean _tmpHasReport;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasReport);
        // Any nonzero integer maps to true and only 0 gives false, which matches the 1/0 the
        // adapters write.
        _tmpHasReport = _tmp_2 != 0;
        _item.setHasReport(_tmpHasReport);
        final boolean _tmpIsAttendance;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttendance);
        _tmpIsAttendance = _tmp_3 != 0;
        _item.setAttendance(_tmpIsAttendance);
        final boolean _tmpIsSecret;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSecret);
        _tmpIsSecret = _tmp_4 != 0;
        _item.setSecret(_tmpIsSecret);
        final boolean _tmpIsSecretMinutes;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSecretMinutes);
        _tmpIsSecretMinutes = _tmp_5 != 0;
        _item.setSecretMinutes(_tmpIsSecretMinutes);
        final boolean _tmpIsRepeat;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsRepeat);
        _tmpIsRepeat = _tmp_6 != 0;
        _item.setRepeat(_tmpIsRepeat);
        final boolean _tmpIsSendMail;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSendMail);
        _tmpIsSendMail = _tmp_7 != 0;
        _item.setSendMail(_tmpIsSendMail);
        final boolean _tmpCanDelete;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfCanDelete);
        _tmpCanDelete = _tmp_8 != 0;
        _item.setCanDelete(_tmpCanDelete);
        final boolean _tmpCanModify;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCanModify);
        _tmpCanModify = _tmp_9 != 0;
        _item.setCanModify(_tmpCanModify);
        final boolean _tmpCanView;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfCanView);
        _tmpCanView = _tmp_10 != 0;
        _item.setCanView(_tmpCanView);
        final boolean _tmpIsUnfixedPlan;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUnfixedPlan);
        _tmpIsUnfixedPlan = _tmp_11 != 0;
        _item.setUnfixedPlan(_tmpIsUnfixedPlan);
        final boolean _tmpIsWholeDay;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsWholeDay);
        _tmpIsWholeDay = _tmp_12 != 0;
        _item.setWholeDay(_tmpIsWholeDay);
        _item.setItemCategoryId(_cursor.getString(_cursorIndexOfItemCategoryId));
        _item.setItemCategoryIcon(_cursor.getString(_cursorIndexOfItemCategoryIcon));
        _item.setItemCategoryName(_cursor.getString(_cursorIndexOfItemCategoryName));
        _item.setItemColor(_cursor.getString(_cursorIndexOfItemColor));
        _item.setItemContent(_cursor.getString(_cursorIndexOfItemContent));
        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
        _item.setItemPlace(_cursor.getString(_cursorIndexOfItemPlace));
        _item.setItemTitle(_cursor.getString(_cursorIndexOfItemTitle));
        _item.setMinutesContent(_cursor.getString(_cursorIndexOfMinutesContent));
        _item.setMinutesId(_cursor.getString(_cursorIndexOfMinutesId));
        _item.setMinutesRegUserDept(_cursor.getString(_cursorIndexOfMinutesRegUserDept));
        _item.setMinutesRegUserId(_cursor.getString(_cursorIndexOfMinutesRegUserId));
        _item.setMinutesRegUserName(_cursor.getString(_cursorIndexOfMinutesRegUserName));
        _item.setMinutesRegUserTitle(_cursor.getString(_cursorIndexOfMinutesRegUserTitle));
        _item.setMinutesTitle(_cursor.getString(_cursorIndexOfMinutesTitle));
        _item.setRegUserDept(_cursor.getString(_cursorIndexOfRegUserDept));
        _item.setRegUserId(_cursor.getString(_cursorIndexOfRegUserId));
        _item.setRegUserName(_cursor.getString(_cursorIndexOfRegUserName));
        _item.setRegUserTitle(_cursor.getString(_cursorIndexOfRegUserTitle));
        final LocalDateTime _tmpCreateDateTime;
        final java.lang.Long _tmp_13;
        // Creation and update times come back through toLocalDateTime, the reverse of the
        // fromLocalDateTime used when binding.
        _tmp_13 = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _tmpCreateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_13);
        _item.setCreateDateTime(_tmpCreateDateTime);
        final LocalDateTime _tmpUpdateDateTime;
        final java.lang.Long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfUpdateDateTime);
        _tmpUpdateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_14);
        _item.setUpdateDateTime(_tmpUpdateDateTime);
        final String _tmp_15;
        // The stored string, null when the column is NULL, is passed unchanged to the matching
        // list converter.
        _tmp_15 = _cursor.getString(_cursorIndexOfAlarmList);
        _item.setAlarmList(LGUAlarmListConverter.toObject(_tmp_15));
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfAttachments);
        _item.setAttachments(LGUAttachmentListConverter.toObject(_tmp_16));
        final String _tmp_17;
        _tmp_17 = _cursor.getString(_cursorIndexOfFacilities);
        _item.setFacilities(LGUFacilityListConverter.toObject(_tmp_17));
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfReferences);
        _item.setReferences(LGUReferenceListConverter.toObject(_tmp_18));
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfAttendees);
        _item.setAttendees(LGUAttendeeListConverter.toObject(_tmp_19));
        final String _tmp_20;
        _tmp_20 = _cursor.getString(_cursorIndexOfCirculators);
        _item.setCirculators(LGUCirculatorListConverter.toObject(_tmp_20));
        final String _tmp_21;
        _tmp_21 = _cursor.getString(_cursorIndexOfRecurrences);
        _item.setRecurrences(LGURecurrenceListConverter.toObject(_tmp_21));
        final String _tmp_22;
        _tmp_22 = _cursor.getString(_cursorIndexOfMinuteFiles);
        // minuteFiles is decoded with the attachment converter, mirroring how it was encoded on
        // write.
        _item.setMinuteFiles(LGUAttachmentListConverter.toObject(_tmp_22));
        final boolean _tmpMeeting;
        final int _tmp_23;
        _tmp_23 = _cursor.getInt(_cursorIndexOfMeeting);
        _tmpMeeting = _tmp_23 != 0;
        _item.setMeeting(_tmpMeeting);
        // lastSyncTime is read back as a raw long; a NULL value would read as 0.
        _item.setLastSyncTime(_cursor.getLong(_cursorIndexOfLastSyncTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one user's events, earliest start first. A null targetUserId binds NULL and, since
   * `targetUserId = NULL` is never true, yields an empty list.
   */
  @Override
  public List<LGUEvent> selectAll(String targetUserId) {
    final String _sql = "SELECT * FROM lguEvent WHERE targetUserId = ?  ORDER BY itemStart ASC";
    // The argument count given to acquire, 1 here, must equal the number of placeholders in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (targetUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetUserId);
    }
    // The query runs only after every placeholder is bound; an unbound one would compare as NULL.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Uses the same column lookups as the unfiltered selectAll. A new column has to be added to
      // every copy of this mapping, not just one.
      final int _cursorIndexOfItemEndDate = _cursor.getColumnIndexOrThrow("itemEndDate");
      final int _cursorIndexOfItemEndTime = _cursor.getColumnIndexOrThrow("itemEndTime");
      final int _cursorIndexOfItemStartDate = _cursor.getColumnIndexOrThrow("itemStartDate");
      final int _cursorIndexOfItemStartTime = _cursor.getColumnIndexOrThrow("itemStartTime");
      final int _cursorIndexOfTargetUserId = _cursor.getColumnIndexOrThrow("targetUserId");
      final int _cursorIndexOfItemStart = _cursor.getColumnIndexOrThrow("itemStart");
      final int _cursorIndexOfItemEnd = _cursor.getColumnIndexOrThrow("itemEnd");
      final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
      final int _cursorIndexOfCalendarName = _cursor.getColumnIndexOrThrow("calendarName");
      final int _cursorIndexOfHasReport = _cursor.getColumnIndexOrThrow("hasReport");
      final int _cursorIndexOfIsAttendance = _cursor.getColumnIndexOrThrow("isAttendance");
      final int _cursorIndexOfIsSecret = _cursor.getColumnIndexOrThrow("isSecret");
      final int _cursorIndexOfIsSecretMinutes = _cursor.getColumnIndexOrThrow("isSecretMinutes");
      final int _cursorIndexOfIsRepeat = _cursor.getColumnIndexOrThrow("isRepeat");
      final int _cursorIndexOfIsSendMail = _cursor.getColumnIndexOrThrow("isSendMail");
      final int _cursorIndexOfCanDelete = _cursor.getColumnIndexOrThrow("canDelete");
      final int _cursorIndexOfCanModify = _cursor.getColumnIndexOrThrow("canModify");
      final int _cursorIndexOfCanView = _cursor.getColumnIndexOrThrow("canView");
      final int _cursorIndexOfIsUnfixedPlan = _cursor.getColumnIndexOrThrow("isUnfixedPlan");
      final int _cursorIndexOfIsWholeDay = _cursor.getColumnIndexOrThrow("isWholeDay");
      final int _cursorIndexOfItemCategoryId = _cursor.getColumnIndexOrThrow("itemCategoryId");
      final int _cursorIndexOfItemCategoryIcon = _cursor.getColumnIndexOrThrow("itemCategoryIcon");
      final int _cursorIndexOfItemCategoryName = _cursor.getColumnIndexOrThrow("itemCategoryName");
      final int _cursorIndexOfItemColor = _cursor.getColumnIndexOrThrow("itemColor");
      final int _cursorIndexOfItemContent = _cursor.getColumnIndexOrThrow("itemContent");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfItemPlace = _cursor.getColumnIndexOrThrow("itemPlace");
      final int _cursorIndexOfItemTitle = _cursor.getColumnIndexOrThrow("itemTitle");
      final int _cursorIndexOfMinutesContent = _cursor.getColumnIndexOrThrow("minutesContent");
      final int _cursorIndexOfMinutesId = _cursor.getColumnIndexOrThrow("minutesId");
      final int _cursorIndexOfMinutesRegUserDept = _cursor.getColumnIndexOrThrow("minutesRegUserDept");
      final int _cursorIndexOfMinutesRegUserId = _cursor.getColumnIndexOrThrow("minutesRegUserId");
      final int _cursorIndexOfMinutesRegUserName = _cursor.getColumnIndexOrThrow("minutesRegUserName");
      final int _cursorIndexOfMinutesRegUserTitle = _cursor.getColumnIndexOrThrow("minutesRegUserTitle");
      final int _cursorIndexOfMinutesTitle = _cursor.getColumnIndexOrThrow("minutesTitle");
      final int _cursorIndexOfRegUserDept = _cursor.getColumnIndexOrThrow("regUserDept");
      final int _cursorIndexOfRegUserId = _cursor.getColumnIndexOrThrow("regUserId");
      final int _cursorIndexOfRegUserName = _cursor.getColumnIndexOrThrow("regUserName");
      final int _cursorIndexOfRegUserTitle = _cursor.getColumnIndexOrThrow("regUserTitle");
      final int _cursorIndexOfCreateDateTime = _cursor.getColumnIndexOrThrow("createDateTime");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("updateDateTime");
      final int _cursorIndexOfAlarmList = _cursor.getColumnIndexOrThrow("alarmList");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfFacilities = _cursor.getColumnIndexOrThrow("facilities");
      final int _cursorIndexOfReferences = _cursor.getColumnIndexOrThrow("references");
      final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
      final int _cursorIndexOfCirculators = _cursor.getColumnIndexOrThrow("circulators");
      final int _cursorIndexOfRecurrences = _cursor.getColumnIndexOrThrow("recurrences");
      final int _cursorIndexOfMinuteFiles = _cursor.getColumnIndexOrThrow("minuteFiles");
      final int _cursorIndexOfMeeting = _cursor.getColumnIndexOrThrow("meeting");
      final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("lastSyncTime");
      // One event per matching row. An empty result gives an empty list, never null.
      final List<LGUEvent> _result = new ArrayList<LGUEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LGUEvent _item;
        _item = new LGUEvent();
        _item.setItemEndDate(_cursor.getString(_cursorIndexOfItemEndDate));
        _item.setItemEndTime(_cursor.getString(_cursorIndexOfItemEndTime));
        _item.setItemStartDate(_cursor.getString(_cursorIndexOfItemStartDate));
        _item.setItemStartTime(_cursor.getString(_cursorIndexOfItemStartTime));
        // The stored targetUserId is copied back, so every item here carries the id that was
        // queried.
        _item.setTargetUserId(_cursor.getString(_cursorIndexOfTargetUserId));
        final ZonedDateTime _tmpItemStart;
        final java.lang.Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfItemStart);
        _tmpItemStart = ThreeTenConverter.toZonedDateTime(_tmp);
        _item.setItemStart(_tmpItemStart);
        final ZonedDateTime _tmpItemEnd;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfItemEnd);
        _tmpItemEnd = ThreeTenConverter.toZonedDateTime(_tmp_1);
        _item.setItemEnd(_tmpItemEnd);
        _item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
        _item.setCalendarName(_cursor.getString(_cursorIndexOfCalendarName));
        final boolean _tmpHasReport;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasReport);
        _tmpHasReport = _tmp_2 != 0;
        _item.setHasReport(_tmpHasReport);
        final boolean _tmpIsAttendance;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttendance);
        _tmpIsAttendance = _tmp_3 != 0;
        _item.setAttendance(_tmpIsAttendance);
        final boolean _tmpIsSecret;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSecret);
        _tmpIsSecret = _tmp_4 != 0;
        _item.setSecret(_tmpIsSecret);
        final boolean _tmpIsSecretMinutes;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSecretMinutes);
        _tmpIsSecretMinutes = _tmp_5 != 0;
        _item.setSecretMinutes(_tmpIsSecretMinutes);
        final boolean _tmpIsRepeat;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsRepeat);
        _tmpIsRepeat = _tmp_6 != 0;
        _item.setRepeat(_tmpIsRepeat);
        final boolean _tmpIsSendMail;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSendMail);
        _tmpIsSendMail = _tmp_7 != 0;
        _item.setSendMail(_tmpIsSendMail);
        final boolean _tmpCanDelete;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfCanDelete);
        _tmpCanDelete = _tmp_8 != 0;
        _item.setCanDelete(_tmpCanDelete);
        final boolean _tmpCanModify;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCanModify);
        _tmpCanModify = _tmp_9 != 0;
        _item.setCanModify(_tmpCanModify);
        final boolean _tmpCanView;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfCanView);
        _tmpCanView = _tmp_10 != 0;
        _item.setCanView(_tmpCanView);
        final boolean _tmpIsUnfixedPlan;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUnfixedPlan);
        _tmpIsUnfixedPlan = _tmp_11 != 0;
        _item.setUnfixedPlan(_tmpIsUnfixedPlan);
        final boolean _tmpIsWholeDay;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsWholeDay);
        _tmpIsWholeDay = _tmp_12 != 0;
        _item.setWholeDay(_tmpIsWholeDay);
        _item.setItemCategoryId(_cursor.getString(_cursorIndexOfItemCategoryId));
        _item.setItemCategoryIcon(_cursor.getString(_cursorIndexOfItemCategoryIcon));
        _item.setItemCategoryName(_cursor.getString(_cursorIndexOfItemCategoryName));
        _item.setItemColor(_cursor.getString(_cursorIndexOfItemColor));
        _item.setItemContent(_cursor.getString(_cursorIndexOfItemContent));
        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
        _item.setItemPlace(_cursor.getString(_cursorIndexOfItemPlace));
        _item.setItemTitle(_cursor.getString(_cursorIndexOfItemTitle));
        _item.setMinutesContent(_cursor.getString(_cursorIndexOfMinutesContent));
        _item.setMinutesId(_cursor.getString(_cursorIndexOfMinutesId));
        _item.setMinutesRegUserDept(_cursor.getString(_cursorIndexOfMinutesRegUserDept));
        _item.setMinutesRegUserId(_cursor.getString(_cursorIndexOfMinutesRegUserId));
        _item.setMinutesRegUserName(_cursor.getString(_cursorIndexOfMinutesRegUserName));
        _item.setMinutesRegUserTitle(_cursor.getString(_cursorIndexOfMinutesRegUserTitle));
        _item.setMinutesTitle(_cursor.getString(_cursorIndexOfMinutesTitle));
        _item.setRegUserDept(_cursor.getString(_cursorIndexOfRegUserDept));
        _item.setRegUserId(_cursor.getString(_cursorIndexOfRegUserId));
        _item.setRegUserName(_cursor.getString(_cursorIndexOfRegUserName));
        _item.setRegUserTitle(_cursor.getString(_cursorIndexOfRegUserTitle));
        final LocalDateTime _tmpCreateDateTime;
        final java.lang.Long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _tmpCreateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_13);
        _item.setCreateDateTime(_tmpCreateDateTime);
        final LocalDateTime _tmpUpdateDateTime;
        final java.lang.Long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfUpdateDateTime);
        _tmpUpdateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_14);
        _item.setUpdateDateTime(_tmpUpdateDateTime);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfAlarmList);
        _item.setAlarmList(LGUAlarmListConverter.toObject(_tmp_15));
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfAttachments);
        _item.setAttachments(LGUAttachmentListConverter.toObject(_tmp_16));
        final String _tmp_17;
        _tmp_17 = _cursor.getString(_cursorIndexOfFacilities);
        _item.setFacilities(LGUFacilityListConverter.toObject(_tmp_17));
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfReferences);
        _item.setReferences(LGUReferenceListConverter.toObject(_tmp_18));
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfAttendees);
        _item.setAttendees(LGUAttendeeListConverter.toObject(_tmp_19));
        final String _tmp_20;
        _tmp_20 = _cursor.getString(_cursorIndexOfCirculators);
        _item.setCirculators(LGUCirculatorListConverter.toObject(_tmp_20));
        final String _tmp_21;
        _tmp_21 = _cursor.getString(_cursorIndexOfRecurrences);
        _item.setRecurrences(LGURecurrenceListConverter.toObject(_tmp_21));
        final String _tmp_22;
        _tmp_22 = _cursor.getString(_cursorIndexOfMinuteFiles);
        _item.setMinuteFiles(LGUAttachmentListConverter.toObject(_tmp_22));
        final boolean _tmpMeeting;
        final int _tmp_23;
        _tmp_23 = _cursor.getInt(_cursorIndexOfMeeting);
        _tmpMeeting = _tmp_23 != 0;
        _item.setMeeting(_tmpMeeting);
        _item.setLastSyncTime(_cursor.getLong(_cursorIndexOfLastSyncTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns events of every user that overlap the open range (startDate, endDate), ordered by
   * start. Example: for 09:00–10:00, an event from 08:30 to 09:00 fails itemEnd > 09:00 and is
   * left out, while one from 09:59 to 11:00 is included.
   */
  @Override
  public List<LGUEvent> selectAll(LocalDateTime startDate, LocalDateTime endDate) {
    final String _sql = "SELECT * FROM lguEvent WHERE itemStart < ? AND itemEnd > ?  ORDER BY itemStart ASC";
    // Two placeholders, so the pooled query is sized for two arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // endDate goes to placeholder 1 because the first condition tests itemStart against the range
    // end; startDate then fills placeholder 2 for itemEnd.
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(endDate));
    _argIndex = 2;
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(startDate));
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfItemEndDate = _cursor.getColumnIndexOrThrow("itemEndDate");
      final int _cursorIndexOfItemEndTime = _cursor.getColumnIndexOrThrow("itemEndTime");
      final int _cursorIndexOfItemStartDate = _cursor.getColumnIndexOrThrow("itemStartDate");
      final int _cursorIndexOfItemStartTime = _cursor.getColumnIndexOrThrow("itemStartTime");
      final int _cursorIndexOfTargetUserId = _cursor.getColumnIndexOrThrow("targetUserId");
      final int _cursorIndexOfItemStart = _cursor.getColumnIndexOrThrow("itemStart");
      final int _cursorIndexOfItemEnd = _cursor.getColumnIndexOrThrow("itemEnd");
      final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
      final int _cursorIndexOfCalendarName = _cursor.getColumnIndexOrThrow("calendarName");
      final int _cursorIndexOfHasReport = _cursor.getColumnIndexOrThrow("hasReport");
      final int _cursorIndexOfIsAttendance = _cursor.getColumnIndexOrThrow("isAttendance");
      final int _cursorIndexOfIsSecret = _cursor.getColumnIndexOrThrow("isSecret");
      final int _cursorIndexOfIsSecretMinutes = _cursor.getColumnIndexOrThrow("isSecretMinutes");
      final int _cursorIndexOfIsRepeat = _cursor.getColumnIndexOrThrow("isRepeat");
      final int _cursorIndexOfIsSendMail = _cursor.getColumnIndexOrThrow("isSendMail");
      final int _cursorIndexOfCanDelete = _cursor.getColumnIndexOrThrow("canDelete");
      final int _cursorIndexOfCanModify = _cursor.getColumnIndexOrThrow("canModify");
      final int _cursorIndexOfCanView = _cursor.getColumnIndexOrThrow("canView");
      final int _cursorIndexOfIsUnfixedPlan = _cursor.getColumnIndexOrThrow("isUnfixedPlan");
      final int _cursorIndexOfIsWholeDay = _cursor.getColumnIndexOrThrow("isWholeDay");
      final int _cursorIndexOfItemCategoryId = _cursor.getColumnIndexOrThrow("itemCategoryId");
      final int _cursorIndexOfItemCategoryIcon = _cursor.getColumnIndexOrThrow("itemCategoryIcon");
      final int _cursorIndexOfItemCategoryName = _cursor.getColumnIndexOrThrow("itemCategoryName");
      final int _cursorIndexOfItemColor = _cursor.getColumnIndexOrThrow("itemColor");
      final int _cursorIndexOfItemContent = _cursor.getColumnIndexOrThrow("itemContent");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfItemPlace = _cursor.getColumnIndexOrThrow("itemPlace");
      final int _cursorIndexOfItemTitle = _cursor.getColumnIndexOrThrow("itemTitle");
      final int _cursorIndexOfMinutesContent = _cursor.getColumnIndexOrThrow("minutesContent");
      final int _cursorIndexOfMinutesId = _cursor.getColumnIndexOrThrow("minutesId");
      final int _cursorIndexOfMinutesRegUserDept = _cursor.getColumnIndexOrThrow("minutesRegUserDept");
      final int _cursorIndexOfMinutesRegUserId = _cursor.getColumnIndexOrThrow("minutesRegUserId");
      final int _cursorIndexOfMinutesRegUserName = _cursor.getColumnIndexOrThrow("minutesRegUserName");
      final int _cursorIndexOfMinutesRegUserTitle = _cursor.getColumnIndexOrThrow("minutesRegUserTitle");
      final int _cursorIndexOfMinutesTitle = _cursor.getColumnIndexOrThrow("minutesTitle");
      final int _cursorIndexOfRegUserDept = _cursor.getColumnIndexOrThrow("regUserDept");
      final int _cursorIndexOfRegUserId = _cursor.getColumnIndexOrThrow("regUserId");
      final int _cursorIndexOfRegUserName = _cursor.getColumnIndexOrThrow("regUserName");
      final int _cursorIndexOfRegUserTitle = _cursor.getColumnIndexOrThrow("regUserTitle");
      final int _cursorIndexOfCreateDateTime = _cursor.getColumnIndexOrThrow("createDateTime");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("updateDateTime");
      final int _cursorIndexOfAlarmList = _cursor.getColumnIndexOrThrow("alarmList");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfFacilities = _cursor.getColumnIndexOrThrow("facilities");
      final int _cursorIndexOfReferences = _cursor.getColumnIndexOrThrow("references");
      final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
      final int _cursorIndexOfCirculators = _cursor.getColumnIndexOrThrow("circulators");
      final int _cursorIndexOfRecurrences = _cursor.getColumnIndexOrThrow("recurrences");
      final int _cursorIndexOfMinuteFiles = _cursor.getColumnIndexOrThrow("minuteFiles");
      final int _cursorIndexOfMeeting = _cursor.getColumnIndexOrThrow("meeting");
      final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("lastSyncTime");
      // The rows here can belong to any user; callers wanting one user need the three-argument
      // overload below.
      final List<LGUEvent> _result = new ArrayList<LGUEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LGUEvent _item;
        _item = new LGUEvent();
        _item.setItemEndDate(_cursor.getString(_cursorIndexOfItemEndDate));
        _item.setItemEndTime(_cursor.getString(_cursorIndexOfItemEndTime));
        _item.setItemStartDate(_cursor.getString(_cursorIndexOfItemStartDate));
        _item.setItemStartTime(_cursor.getString(_cursorIndexOfItemStartTime));
        _item.setTargetUserId(_cursor.getString(_cursorIndexOfTargetUserId));
        final ZonedDateTime _tmpItemStart;
        final java.lang.Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfItemStart);
        _tmpItemStart = ThreeTenConverter.toZonedDateTime(_tmp);
        _item.setItemStart(_tmpItemStart);
        final ZonedDateTime _tmpItemEnd;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfItemEnd);
        _tmpItemEnd = ThreeTenConverter.toZonedDateTime(_tmp_1);
        _item.setItemEnd(_tmpItemEnd);
        _item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
        _item.setCalendarName(_cursor.getString(_cursorIndexOfCalendarName));
        final boolean _tmpHasReport;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasReport);
        _tmpHasReport = _tmp_2 != 0;
        _item.setHasReport(_tmpHasReport);
        final boolean _tmpIsAttendance;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttendance);
        _tmpIsAttendance = _tmp_3 != 0;
        _item.setAttendance(_tmpIsAttendance);
        final boolean _tmpIsSecret;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSecret);
        _tmpIsSecret = _tmp_4 != 0;
        _item.setSecret(_tmpIsSecret);
        final boolean _tmpIsSecretMinutes;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSecretMinutes);
        _tmpIsSecretMinutes = _tmp_5 != 0;
        _item.setSecretMinutes(_tmpIsSecretMinutes);
        final boolean _tmpIsRepeat;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsRepeat);
        _tmpIsRepeat = _tmp_6 != 0;
        _item.setRepeat(_tmpIsRepeat);
        final boolean _tmpIsSendMail;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSendMail);
        _tmpIsSendMail = _tmp_7 != 0;
        _item.setSendMail(_tmpIsSendMail);
        final boolean _tmpCanDelete;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfCanDelete);
        _tmpCanDelete = _tmp_8 != 0;
        _item.setCanDelete(_tmpCanDelete);
        final boolean _tmpCanModify;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCanModify);
        _tmpCanModify = _tmp_9 != 0;
        _item.setCanModify(_tmpCanModify);
        final boolean _tmpCanView;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfCanView);
        _tmpCanView = _tmp_10 != 0;
        _item.setCanView(_tmpCanView);
        final boolean _tmpIsUnfixedPlan;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUnfixedPlan);
        _tmpIsUnfixedPlan = _tmp_11 != 0;
        _item.setUnfixedPlan(_tmpIsUnfixedPlan);
        final boolean _tmpIsWholeDay;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsWholeDay);
        _tmpIsWholeDay = _tmp_12 != 0;
        _item.setWholeDay(_tmpIsWholeDay);
        _item.setItemCategoryId(_cursor.getString(_cursorIndexOfItemCategoryId));
        _item.setItemCategoryIcon(_cursor.getString(_cursorIndexOfItemCategoryIcon));
        _item.setItemCategoryName(_cursor.getString(_cursorIndexOfItemCategoryName));
        _item.setItemColor(_cursor.getString(_cursorIndexOfItemColor));
        _item.setItemContent(_cursor.getString(_cursorIndexOfItemContent));
        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
        _item.setItemPlace(_cursor.getString(_cursorIndexOfItemPlace));
        _item.setItemTitle(_cursor.getString(_cursorIndexOfItemTitle));
        _item.setMinutesContent(_cursor.getString(_cursorIndexOfMinutesContent));
        _item.setMinutesId(_cursor.getString(_cursorIndexOfMinutesId));
        _item.setMinutesRegUserDept(_cursor.getString(_cursorIndexOfMinutesRegUserDept));
        _item.setMinutesRegUserId(_cursor.getString(_cursorIndexOfMinutesRegUserId));
        _item.setMinutesRegUserName(_cursor.getString(_cursorIndexOfMinutesRegUserName));
        _item.setMinutesRegUserTitle(_cursor.getString(_cursorIndexOfMinutesRegUserTitle));
        _item.setMinutesTitle(_cursor.getString(_cursorIndexOfMinutesTitle));
        _item.setRegUserDept(_cursor.getString(_cursorIndexOfRegUserDept));
        _item.setRegUserId(_cursor.getString(_cursorIndexOfRegUserId));
        _item.setRegUserName(_cursor.getString(_cursorIndexOfRegUserName));
        _item.setRegUserTitle(_cursor.getString(_cursorIndexOfRegUserTitle));
        final LocalDateTime _tmpCreateDateTime;
        final java.lang.Long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _tmpCreateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_13);
        _item.setCreateDateTime(_tmpCreateDateTime);
        final LocalDateTime _tmpUpdateDateTime;
        final java.lang.Long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfUpdateDateTime);
        _tmpUpdateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_14);
        _item.setUpdateDateTime(_tmpUpdateDateTime);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfAlarmList);
        _item.setAlarmList(LGUAlarmListConverter.toObject(_tmp_15));
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfAttachments);
        _item.setAttachments(LGUAttachmentListConverter.toObject(_tmp_16));
        final String _tmp_17;
        _tmp_17 = _cursor.getString(_cursorIndexOfFacilities);
        _item.setFacilities(LGUFacilityListConverter.toObject(_tmp_17));
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfReferences);
        _item.setReferences(LGUReferenceListConverter.toObject(_tmp_18));
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfAttendees);
        _item.setAttendees(LGUAttendeeListConverter.toObject(_tmp_19));
        final String _tmp_20;
        _tmp_20 = _cursor.getString(_cursorIndexOfCirculators);
        _item.setCirculators(LGUCirculatorListConverter.toObject(_tmp_20));
        final String _tmp_21;
        _tmp_21 = _cursor.getString(_cursorIndexOfRecurrences);
        _item.setRecurrences(LGURecurrenceListConverter.toObject(_tmp_21));
        final String _tmp_22;
        _tmp_22 = _cursor.getString(_cursorIndexOfMinuteFiles);
        _item.setMinuteFiles(LGUAttachmentListConverter.toObject(_tmp_22));
        final boolean _tmpMeeting;
        final int _tmp_23;
        _tmp_23 = _cursor.getInt(_cursorIndexOfMeeting);
        _tmpMeeting = _tmp_23 != 0;
        _item.setMeeting(_tmpMeeting);
        _item.setLastSyncTime(_cursor.getLong(_cursorIndexOfLastSyncTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Combines the user filter with the overlap test: an event is returned only if it belongs to
   * targetUserId and overlaps (startDate, endDate).
   */
  @Override
  public List<LGUEvent> selectAll(String targetUserId, LocalDateTime startDate,
      LocalDateTime endDate) {
    final String _sql = "SELECT * FROM lguEvent WHERE targetUserId = ? AND itemStart < ? AND itemEnd > ? ORDER BY itemStart ASC";
    // Three arguments: user id, then range end, then range start, in the order their placeholders
    // appear in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (targetUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetUserId);
    }
    _argIndex = 2;
    // As in the other overlap queries, endDate pairs with itemStart and startDate with itemEnd.
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(endDate));
    _argIndex = 3;
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(startDate));
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfItemEndDate = _cursor.getColumnIndexOrThrow("itemEndDate");
      final int _cursorIndexOfItemEndTime = _cursor.getColumnIndexOrThrow("itemEndTime");
      final int _cursorIndexOfItemStartDate = _cursor.getColumnIndexOrThrow("itemStartDate");
      final int _cursorIndexOfItemStartTime = _cursor.getColumnIndexOrThrow("itemStartTime");
      final int _cursorIndexOfTargetUserId = _cursor.getColumnIndexOrThrow("targetUserId");
      final int _cursorIndexOfItemStart = _cursor.getColumnIndexOrThrow("itemStart");
      final int _cursorIndexOfItemEnd = _cursor.getColumnIndexOrThrow("itemEnd");
      final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
      final int _cursorIndexOfCalendarName = _cursor.getColumnIndexOrThrow("calendarName");
      final int _cursorIndexOfHasReport = _cursor.getColumnIndexOrThrow("hasReport");
      final int _cursorIndexOfIsAttendance = _cursor.getColumnIndexOrThrow("isAttendance");
      final int _cursorIndexOfIsSecret = _cursor.getColumnIndexOrThrow("isSecret");
      final int _cursorIndexOfIsSecretMinutes = _cursor.getColumnIndexOrThrow("isSecretMinutes");
      final int _cursorIndexOfIsRepeat = _cursor.getColumnIndexOrThrow("isRepeat");
      final int _cursorIndexOfIsSendMail = _cursor.getColumnIndexOrThrow("isSendMail");
      final int _cursorIndexOfCanDelete = _cursor.getColumnIndexOrThrow("canDelete");
      final int _cursorIndexOfCanModify = _cursor.getColumnIndexOrThrow("canModify");
      final int _cursorIndexOfCanView = _cursor.getColumnIndexOrThrow("canView");
      final int _cursorIndexOfIsUnfixedPlan = _cursor.getColumnIndexOrThrow("isUnfixedPlan");
      final int _cursorIndexOfIsWholeDay = _cursor.getColumnIndexOrThrow("isWholeDay");
      final int _cursorIndexOfItemCategoryId = _cursor.getColumnIndexOrThrow("itemCategoryId");
      final int _cursorIndexOfItemCategoryIcon = _cursor.getColumnIndexOrThrow("itemCategoryIcon");
      final int _cursorIndexOfItemCategoryName = _cursor.getColumnIndexOrThrow("itemCategoryName");
      final int _cursorIndexOfItemColor = _cursor.getColumnIndexOrThrow("itemColor");
      final int _cursorIndexOfItemContent = _cursor.getColumnIndexOrThrow("itemContent");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfItemPlace = _cursor.getColumnIndexOrThrow("itemPlace");
      final int _cursorIndexOfItemTitle = _cursor.getColumnIndexOrThrow("itemTitle");
      final int _cursorIndexOfMinutesContent = _cursor.getColumnIndexOrThrow("minutesContent");
      final int _cursorIndexOfMinutesId = _cursor.getColumnIndexOrThrow("minutesId");
      final int _cursorIndexOfMinutesRegUserDept = _cursor.getColumnIndexOrThrow("minutesRegUserDept");
      final int _cursorIndexOfMinutesRegUserId = _cursor.getColumnIndexOrThrow("minutesRegUserId");
      final int _cursorIndexOfMinutesRegUserName = _cursor.getColumnIndexOrThrow("minutesRegUserName");
      final int _cursorIndexOfMinutesRegUserTitle = _cursor.getColumnIndexOrThrow("minutesRegUserTitle");
      final int _cursorIndexOfMinutesTitle = _cursor.getColumnIndexOrThrow("minutesTitle");
      final int _cursorIndexOfRegUserDept = _cursor.getColumnIndexOrThrow("regUserDept");
      final int _cursorIndexOfRegUserId = _cursor.getColumnIndexOrThrow("regUserId");
      final int _cursorIndexOfRegUserName = _cursor.getColumnIndexOrThrow("regUserName");
      final int _cursorIndexOfRegUserTitle = _cursor.getColumnIndexOrThrow("regUserTitle");
      final int _cursorIndexOfCreateDateTime = _cursor.getColumnIndexOrThrow("createDateTime");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("updateDateTime");
      final int _cursorIndexOfAlarmList = _cursor.getColumnIndexOrThrow("alarmList");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfFacilities = _cursor.getColumnIndexOrThrow("facilities");
      final int _cursorIndexOfReferences = _cursor.getColumnIndexOrThrow("references");
      final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
      final int _cursorIndexOfCirculators = _cursor.getColumnIndexOrThrow("circulators");
      final int _cursorIndexOfRecurrences = _cursor.getColumnIndexOrThrow("recurrences");
      final int _cursorIndexOfMinuteFiles = _cursor.getColumnIndexOrThrow("minuteFiles");
      final int _cursorIndexOfMeeting = _cursor.getColumnIndexOrThrow("meeting");
      final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("lastSyncTime");
      // Same row-to-event mapping as the other full-row readers; only the WHERE clause and its
      // bindings differ.
      final List<LGUEvent> _result = new ArrayList<LGUEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LGUEvent _item;
        _item = new LGUEvent();
        _item.setItemEndDate(_cursor.getString(_cursorIndexOfItemEndDate));
        _item.setItemEndTime(_cursor.getString(_cursorIndexOfItemEndTime));
        _item.setItemStartDate(_cursor.getString(_cursorIndexOfItemStartDate));
        _item.setItemStartTime(_cursor.getString(_cursorIndexOfItemStartTime));
        _item.setTargetUserId(_cursor.getString(_cursorIndexOfTargetUserId));
        final ZonedDateTime _tmpItemStart;
        final java.lang.Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfItemStart);
        _tmpItemStart = ThreeTenConverter.toZonedDateTime(_tmp);
        _item.setItemStart(_tmpItemStart);
        final ZonedDateTime _tmpItemEnd;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfItemEnd);
        _tmpItemEnd = ThreeTenConverter.toZonedDateTime(_tmp_1);
        _item.setItemEnd(_tmpItemEnd);
        _item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
        _item.setCalendarName(_cursor.getString(_cursorIndexOfCalendarName));
        final boolean _tmpHasReport;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasReport);
        _tmpHasReport = _tmp_2 != 0;
        _item.setHasReport(_tmpHasReport);
        final boolean _tmpIsAttendance;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttendance);
        _tmpIsAttendance = _tmp_3 != 0;
        _item.setAttendance(_tmpIsAttendance);
        final boolean _tmpIsSecret;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSecret);
        _tmpIsSecret = _tmp_4 != 0;
        _item.setSecret(_tmpIsSecret);
        final boolean _tmpIsSecretMinutes;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSecretMinutes);
        _tmpIsSecretMinutes = _tmp_5 != 0;
        _item.setSecretMinutes(_tmpIsSecretMinutes);
        final boolean _tmpIsRepeat;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsRepeat);
        _tmpIsRepeat = _tmp_6 != 0;
        _item.setRepeat(_tmpIsRepeat);
        final boolean _tmpIsSendMail;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSendMail);
        _tmpIsSendMail = _tmp_7 != 0;
        _item.setSendMail(_tmpIsSendMail);
        final boolean _tmpCanDelete;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfCanDelete);
        _tmpCanDelete = _tmp_8 != 0;
        _item.setCanDelete(_tmpCanDelete);
        final boolean _tmpCanModify;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCanModify);
        _tmpCanModify = _tmp_9 != 0;
        _item.setCanModify(_tmpCanModify);
        final boolean _tmpCanView;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfCanView);
        _tmpCanView = _tmp_10 != 0;
        _item.setCanView(_tmpCanView);
        final boolean _tmpIsUnfixedPlan;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUnfixedPlan);
        _tmpIsUnfixedPlan = _tmp_11 != 0;
        _item.setUnfixedPlan(_tmpIsUnfixedPlan);
        final boolean _tmpIsWholeDay;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsWholeDay);
        _tmpIsWholeDay = _tmp_12 != 0;
        _item.setWholeDay(_tmpIsWholeDay);
        _item.setItemCategoryId(_cursor.getString(_cursorIndexOfItemCategoryId));
        _item.setItemCategoryIcon(_cursor.getString(_cursorIndexOfItemCategoryIcon));
        _item.setItemCategoryName(_cursor.getString(_cursorIndexOfItemCategoryName));
        _item.setItemColor(_cursor.getString(_cursorIndexOfItemColor));
        _item.setItemContent(_cursor.getString(_cursorIndexOfItemContent));
        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
        _item.setItemPlace(_cursor.getString(_cursorIndexOfItemPlace));
        _item.setItemTitle(_cursor.getString(_cursorIndexOfItemTitle));
        _item.setMinutesContent(_cursor.getString(_cursorIndexOfMinutesContent));
        _item.setMinutesId(_cursor.getString(_cursorIndexOfMinutesId));
        _item.setMinutesRegUserDept(_cursor.getString(_cursorIndexOfMinutesRegUserDept));
        _item.setMinutesRegUserId(_cursor.getString(_cursorIndexOfMinutesRegUserId));
        _item.setMinutesRegUserName(_cursor.getString(_cursorIndexOfMinutesRegUserName));
        _item.setMinutesRegUserTitle(_cursor.getString(_cursorIndexOfMinutesRegUserTitle));
        _item.setMinutesTitle(_cursor.getString(_cursorIndexOfMinutesTitle));
        _item.setRegUserDept(_cursor.getString(_cursorIndexOfRegUserDept));
        _item.setRegUserId(_cursor.getString(_cursorIndexOfRegUserId));
        _item.setRegUserName(_cursor.getString(_cursorIndexOfRegUserName));
        _item.setRegUserTitle(_cursor.getString(_cursorIndexOfRegUserTitle));
        final LocalDateTime _tmpCreateDateTime;
        final java.lang.Long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _tmpCreateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_13);
        _item.setCreateDateTime(_tmpCreateDateTime);
        final LocalDateTime _tmpUpdateDateTime;
        final java.lang.Long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfUpdateDateTime);
        _tmpUpdateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_14);
        _item.setUpdateDateTime(_tmpUpdateDateTime);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfAlarmList);
        _item.setAlarmList(LGUAlarmListConverter.toObject(_tmp_15));
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfAttachments);
        _item.setAttachments(LGUAttachmentListConverter.toObject(_tmp_16));
        final String _tmp_17;
        _tmp_17 = _cursor.getString(_cursorIndexOfFacilities);
        _item.setFacilities(LGUFacilityListConverter.toObject(_tmp_17));
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfReferences);
        _item.setReferences(LGUReferenceListConverter.toObject(_tmp_18));
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfAttendees);
        _item.setAttendees(LGUAttendeeListConverter.toObject(_tmp_19));
        final String _tmp_20;
        _tmp_20 = _cursor.getString(_cursorIndexOfCirculators);
        _item.setCirculators(LGUCirculatorListConverter.toObject(_tmp_20));
        final String _tmp_21;
        _tmp_21 = _cursor.getString(_cursorIndexOfRecurrences);
        _item.setRecurrences(LGURecurrenceListConverter.toObject(_tmp_21));
        final String _tmp_22;
        _tmp_22 = _cursor.getString(_cursorIndexOfMinuteFiles);
        _item.setMinuteFiles(LGUAttachmentListConverter.toObject(_tmp_22));
        final boolean _tmpMeeting;
        final int _tmp_23;
        _tmp_23 = _cursor.getInt(_cursorIndexOfMeeting);
        _tmpMeeting = _tmp_23 != 0;
        _item.setMeeting(_tmpMeeting);
        _item.setLastSyncTime(_cursor.getLong(_cursorIndexOfLastSyncTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the greatest updateDateTime among one user's events, converted back to a
   * LocalDateTime.
   */
  @Override
  public LocalDateTime selectLatestUpdated(String targetUserId) {
    // The max is taken over the stored longs, so the result is the numerically largest converted
    // value.
    final String _sql = "SELECT max(updateDateTime) FROM lguEvent WHERE targetUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (targetUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetUserId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final LocalDateTime _result;
      // max() always yields exactly one row, so moveToFirst succeeds even when no event matches.
      // In that case the row holds NULL, getLong reads it as 0, and the converter is given 0.
      if(_cursor.moveToFirst()) {
        final LocalDateTime _tmp;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(0);
        _tmp = ThreeTenConverter.toLocalDateTime(_tmp_1);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the latest updateDateTime among one user's events that overlap (startDate, endDate).
   */
  @Override
  public LocalDateTime selectLatestUserTermUpdated(String targetUserId, LocalDateTime startDate,
      LocalDateTime endDate) {
    final String _sql = "SELECT max(updateDateTime) FROM lguEvent WHERE targetUserId = ? AND itemStart < ? AND itemEnd > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (targetUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetUserId);
    }
    _argIndex = 2;
    // Placeholder 2 takes endDate and placeholder 3 takes startDate, so the window matches the one
    // selectAll(targetUserId, startDate, endDate) reads.
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(endDate));
    _argIndex = 3;
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(startDate));
    final Cursor _cursor = __db.query(_statement);
    try {
      final LocalDateTime _result;
      // As in selectLatestUpdated, an empty window still produces one row whose NULL max reads as
      // 0.
      if(_cursor.moveToFirst()) {
        final LocalDateTime _tmp;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(0);
        _tmp = ThreeTenConverter.toLocalDateTime(_tmp_1);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the earliest itemStart strictly later than startTime across all users; an event starting
   * exactly at startTime is skipped. Returns null when no later event exists, since LIMIT 1 over
   * an empty result yields no row.
   */
  @Override
  public ZonedDateTime selectNextStartTimeAfter(ZonedDateTime startTime) {
    final String _sql = "SELECT itemStart FROM lguEvent WHERE itemStart > ? ORDER BY itemStart ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument goes through fromZonedDateTime, the same converter used to write itemStart, so
    // both sides of the comparison share one encoding.
    _statement.bindLong(_argIndex, ThreeTenConverter.fromZonedDateTime(startTime));
    final Cursor _cursor = __db.query(_statement);
    try {
      final ZonedDateTime _result;
      if(_cursor.moveToFirst()) {
        final ZonedDateTime _tmp;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(0);
        _tmp = ThreeTenConverter.toZonedDateTime(_tmp_1);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like the one-argument version, but events whose targetUserId is in userIds are excluded. The
   * SQL is built per call because the number of placeholders follows the list size.
   */
  @Override
  public ZonedDateTime selectNextStartTimeAfter(ZonedDateTime startTime, List<String> userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT itemStart FROM lguEvent WHERE itemStart > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND targetUserId NOT IN (");
    // userIds must be non-null, because its size is read directly.
    final int _inputSize = userIds.size();
    // Appends one placeholder per id, separated by commas. Example: three ids give "NOT IN
    // (?,?,?)" and four arguments in all. An empty list gives "NOT IN ()", which SQLite treats as
    // true for every row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY itemStart ASC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // One argument for startTime plus one per id. SQLite caps host parameters per statement, so a
    // very long list can make the query fail.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // startTime takes position 1 and the ids follow from position 2, in list order.
    _statement.bindLong(_argIndex, ThreeTenConverter.fromZonedDateTime(startTime));
    _argIndex = 2;
    for (String _item : userIds) {
      // A null id binds NULL. A NOT IN list containing NULL is never true in SQL, so a single null
      // makes the query return null.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final ZonedDateTime _result;
      if(_cursor.moveToFirst()) {
        final ZonedDateTime _tmp;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(0);
        _tmp = ThreeTenConverter.toZonedDateTime(_tmp_1);
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every event, of any user, whose itemStart equals startTime exactly. Passing the result
   * of selectNextStartTimeAfter gives all events that begin at that next instant.
   */
  @Override
  public List<LGUEvent> selectAllAtStartTime(ZonedDateTime startTime) {
    // No ORDER BY, so events sharing the instant come back in no guaranteed order.
    final String _sql = "SELECT * FROM lguEvent WHERE itemStart = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Equality on the stored long means startTime must convert to exactly the same value that was
    // written.
    _statement.bindLong(_argIndex, ThreeTenConverter.fromZonedDateTime(startTime));
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfItemEndDate = _cursor.getColumnIndexOrThrow("itemEndDate");
      final int _cursorIndexOfItemEndTime = _cursor.getColumnIndexOrThrow("itemEndTime");
      final int _cursorIndexOfItemStartDate = _cursor.getColumnIndexOrThrow("itemStartDate");
      final int _cursorIndexOfItemStartTime = _cursor.getColumnIndexOrThrow("itemStartTime");
      final int _cursorIndexOfTargetUserId = _cursor.getColumnIndexOrThrow("targetUserId");
      final int _cursorIndexOfItemStart = _cursor.getColumnIndexOrThrow("itemStart");
      final int _cursorIndexOfItemEnd = _cursor.getColumnIndexOrThrow("itemEnd");
      final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
      final int _cursorIndexOfCalendarName = _cursor.getColumnIndexOrThrow("calendarName");
      final int _cursorIndexOfHasReport = _cursor.getColumnIndexOrThrow("hasReport");
      final int _cursorIndexOfIsAttendance = _cursor.getColumnIndexOrThrow("isAttendance");
      final int _cursorIndexOfIsSecret = _cursor.getColumnIndexOrThrow("isSecret");
      final int _cursorIndexOfIsSecretMinutes = _cursor.getColumnIndexOrThrow("isSecretMinutes");
      final int _cursorIndexOfIsRepeat = _cursor.getColumnIndexOrThrow("isRepeat");
      final int _cursorIndexOfIsSendMail = _cursor.getColumnIndexOrThrow("isSendMail");
      final int _cursorIndexOfCanDelete = _cursor.getColumnIndexOrThrow("canDelete");
      final int _cursorIndexOfCanModify = _cursor.getColumnIndexOrThrow("canModify");
      final int _cursorIndexOfCanView = _cursor.getColumnIndexOrThrow("canView");
      final int _cursorIndexOfIsUnfixedPlan = _cursor.getColumnIndexOrThrow("isUnfixedPlan");
      final int _cursorIndexOfIsWholeDay = _cursor.getColumnIndexOrThrow("isWholeDay");
      final int _cursorIndexOfItemCategoryId = _cursor.getColumnIndexOrThrow("itemCategoryId");
      final int _cursorIndexOfItemCategoryIcon = _cursor.getColumnIndexOrThrow("itemCategoryIcon");
      final int _cursorIndexOfItemCategoryName = _cursor.getColumnIndexOrThrow("itemCategoryName");
      final int _cursorIndexOfItemColor = _cursor.getColumnIndexOrThrow("itemColor");
      final int _cursorIndexOfItemContent = _cursor.getColumnIndexOrThrow("itemContent");
      final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("itemId");
      final int _cursorIndexOfItemPlace = _cursor.getColumnIndexOrThrow("itemPlace");
      final int _cursorIndexOfItemTitle = _cursor.getColumnIndexOrThrow("itemTitle");
      final int _cursorIndexOfMinutesContent = _cursor.getColumnIndexOrThrow("minutesContent");
      final int _cursorIndexOfMinutesId = _cursor.getColumnIndexOrThrow("minutesId");
      final int _cursorIndexOfMinutesRegUserDept = _cursor.getColumnIndexOrThrow("minutesRegUserDept");
      final int _cursorIndexOfMinutesRegUserId = _cursor.getColumnIndexOrThrow("minutesRegUserId");
      final int _cursorIndexOfMinutesRegUserName = _cursor.getColumnIndexOrThrow("minutesRegUserName");
      final int _cursorIndexOfMinutesRegUserTitle = _cursor.getColumnIndexOrThrow("minutesRegUserTitle");
      final int _cursorIndexOfMinutesTitle = _cursor.getColumnIndexOrThrow("minutesTitle");
      final int _cursorIndexOfRegUserDept = _cursor.getColumnIndexOrThrow("regUserDept");
      final int _cursorIndexOfRegUserId = _cursor.getColumnIndexOrThrow("regUserId");
      final int _cursorIndexOfRegUserName = _cursor.getColumnIndexOrThrow("regUserName");
      final int _cursorIndexOfRegUserTitle = _cursor.getColumnIndexOrThrow("regUserTitle");
      final int _cursorIndexOfCreateDateTime = _cursor.getColumnIndexOrThrow("createDateTime");
      final int _cursorIndexOfUpdateDateTime = _cursor.getColumnIndexOrThrow("updateDateTime");
      final int _cursorIndexOfAlarmList = _cursor.getColumnIndexOrThrow("alarmList");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
      final int _cursorIndexOfFacilities = _cursor.getColumnIndexOrThrow("facilities");
      final int _cursorIndexOfReferences = _cursor.getColumnIndexOrThrow("references");
      final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
      final int _cursorIndexOfCirculators = _cursor.getColumnIndexOrThrow("circulators");
      final int _cursorIndexOfRecurrences = _cursor.getColumnIndexOrThrow("recurrences");
      final int _cursorIndexOfMinuteFiles = _cursor.getColumnIndexOrThrow("minuteFiles");
      final int _cursorIndexOfMeeting = _cursor.getColumnIndexOrThrow("meeting");
      final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("lastSyncTime");
      // An empty list is returned when nothing starts at that instant.
      final List<LGUEvent> _result = new ArrayList<LGUEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LGUEvent _item;
        _item = new LGUEvent();
        _item.setItemEndDate(_cursor.getString(_cursorIndexOfItemEndDate));
        _item.setItemEndTime(_cursor.getString(_cursorIndexOfItemEndTime));
        _item.setItemStartDate(_cursor.getString(_cursorIndexOfItemStartDate));
        _item.setItemStartTime(_cursor.getString(_cursorIndexOfItemStartTime));
        _item.setTargetUserId(_cursor.getString(_cursorIndexOfTargetUserId));
        final ZonedDateTime _tmpItemStart;
        final java.lang.Long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfItemStart);
        _tmpItemStart = ThreeTenConverter.toZonedDateTime(_tmp);
        _item.setItemStart(_tmpItemStart);
        final ZonedDateTime _tmpItemEnd;
        final java.lang.Long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfItemEnd);
        _tmpItemEnd = ThreeTenConverter.toZonedDateTime(_tmp_1);
        _item.setItemEnd(_tmpItemEnd);
        _item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
        _item.setCalendarName(_cursor.getString(_cursorIndexOfCalendarName));
        final boolean _tmpHasReport;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasReport);
        _tmpHasReport = _tmp_2 != 0;
        _item.setHasReport(_tmpHasReport);
        final boolean _tmpIsAttendance;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttendance);
        _tmpIsAttendance = _tmp_3 != 0;
        _item.setAttendance(_tmpIsAttendance);
        final boolean _tmpIsSecret;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSecret);
        _tmpIsSecret = _tmp_4 != 0;
        _item.setSecret(_tmpIsSecret);
        final boolean _tmpIsSecretMinutes;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSecretMinutes);
        _tmpIsSecretMinutes = _tmp_5 != 0;
        _item.setSecretMinutes(_tmpIsSecretMinutes);
        final boolean _tmpIsRepeat;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsRepeat);
        _tmpIsRepeat = _tmp_6 != 0;
        _item.setRepeat(_tmpIsRepeat);
        final boolean _tmpIsSendMail;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsSendMail);
        _tmpIsSendMail = _tmp_7 != 0;
        _item.setSendMail(_tmpIsSendMail);
        final boolean _tmpCanDelete;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfCanDelete);
        _tmpCanDelete = _tmp_8 != 0;
        _item.setCanDelete(_tmpCanDelete);
        final boolean _tmpCanModify;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCanModify);
        _tmpCanModify = _tmp_9 != 0;
        _item.setCanModify(_tmpCanModify);
        final boolean _tmpCanView;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfCanView);
        _tmpCanView = _tmp_10 != 0;
        _item.setCanView(_tmpCanView);
        final boolean _tmpIsUnfixedPlan;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfIsUnfixedPlan);
        _tmpIsUnfixedPlan = _tmp_11 != 0;
        _item.setUnfixedPlan(_tmpIsUnfixedPlan);
        final boolean _tmpIsWholeDay;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsWholeDay);
        _tmpIsWholeDay = _tmp_12 != 0;
        _item.setWholeDay(_tmpIsWholeDay);
        _item.setItemCategoryId(_cursor.getString(_cursorIndexOfItemCategoryId));
        _item.setItemCategoryIcon(_cursor.getString(_cursorIndexOfItemCategoryIcon));
        _item.setItemCategoryName(_cursor.getString(_cursorIndexOfItemCategoryName));
        _item.setItemColor(_cursor.getString(_cursorIndexOfItemColor));
        _item.setItemContent(_cursor.getString(_cursorIndexOfItemContent));
        _item.setItemId(_cursor.getString(_cursorIndexOfItemId));
        _item.setItemPlace(_cursor.getString(_cursorIndexOfItemPlace));
        _item.setItemTitle(_cursor.getString(_cursorIndexOfItemTitle));
        _item.setMinutesContent(_cursor.getString(_cursorIndexOfMinutesContent));
        _item.setMinutesId(_cursor.getString(_cursorIndexOfMinutesId));
        _item.setMinutesRegUserDept(_cursor.getString(_cursorIndexOfMinutesRegUserDept));
        _item.setMinutesRegUserId(_cursor.getString(_cursorIndexOfMinutesRegUserId));
        _item.setMinutesRegUserName(_cursor.getString(_cursorIndexOfMinutesRegUserName));
        _item.setMinutesRegUserTitle(_cursor.getString(_cursorIndexOfMinutesRegUserTitle));
        _item.setMinutesTitle(_cursor.getString(_cursorIndexOfMinutesTitle));
        _item.setRegUserDept(_cursor.getString(_cursorIndexOfRegUserDept));
        _item.setRegUserId(_cursor.getString(_cursorIndexOfRegUserId));
        _item.setRegUserName(_cursor.getString(_cursorIndexOfRegUserName));
        _item.setRegUserTitle(_cursor.getString(_cursorIndexOfRegUserTitle));
        final LocalDateTime _tmpCreateDateTime;
        final java.lang.Long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _tmpCreateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_13);
        _item.setCreateDateTime(_tmpCreateDateTime);
        final LocalDateTime _tmpUpdateDateTime;
        final java.lang.Long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfUpdateDateTime);
        _tmpUpdateDateTime = ThreeTenConverter.toLocalDateTime(_tmp_14);
        _item.setUpdateDateTime(_tmpUpdateDateTime);
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfAlarmList);
        _item.setAlarmList(LGUAlarmListConverter.toObject(_tmp_15));
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfAttachments);
        _item.setAttachments(LGUAttachmentListConverter.toObject(_tmp_16));
        final String _tmp_17;
        _tmp_17 = _cursor.getString(_cursorIndexOfFacilities);
        _item.setFacilities(LGUFacilityListConverter.toObject(_tmp_17));
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfReferences);
        _item.setReferences(LGUReferenceListConverter.toObject(_tmp_18));
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfAttendees);
        _item.setAttendees(LGUAttendeeListConverter.toObject(_tmp_19));
        final String _tmp_20;
        _tmp_20 = _cursor.getString(_cursorIndexOfCirculators);
        _item.setCirculators(LGUCirculatorListConverter.toObject(_tmp_20));
        final String _tmp_21;
        _tmp_21 = _cursor.getString(_cursorIndexOfRecurrences);
        _item.setRecurrences(LGURecurrenceListConverter.toObject(_tmp_21));
        final String _tmp_22;
        _tmp_22 = _cursor.getString(_cursorIndexOfMinuteFiles);
        _item.setMinuteFiles(LGUAttachmentListConverter.toObject(_tmp_22));
        final boolean _tmpMeeting;
        final int _tmp_23;
        _tmp_23 = _cursor.getInt(_cursorIndexOfMeeting);
        _tmpMeeting = _tmp_23 != 0;
        _item.setMeeting(_tmpMeeting);
        _item.setLastSyncTime(_cursor.getLong(_cursorIndexOfLastSyncTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest lastSyncTime among events of all users that overlap (targetStart,
   * targetEnd).
   */
  @Override
  public long selectLastSyncTime(LocalDateTime targetStart, LocalDateTime targetEnd) {
    final String _sql = "SELECT max(lastSyncTime) FROM lguEvent WHERE itemStart < ? AND itemEnd > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // targetEnd fills the itemStart test and targetStart the itemEnd test, the same pairing as the
    // other overlap queries.
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(targetEnd));
    _argIndex = 2;
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(targetStart));
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // The aggregate always yields one row. A NULL max, meaning no overlapping events, reads as
      // 0, so 0 is returned both when nothing overlaps and when the stored maximum is 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as selectLastSyncTime but limited to one user. A null userId matches nothing and gives 0.
   */
  @Override
  public long selectLastSyncTimeId(LocalDateTime targetStart, LocalDateTime targetEnd,
      String userId) {
    final String _sql = "SELECT max(lastSyncTime) FROM lguEvent WHERE itemStart < ? AND itemEnd > ? AND targetUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The user id comes third here because its condition is last in the WHERE clause, unlike the
    // queries that filter by user first.
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(targetEnd));
    _argIndex = 2;
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(targetStart));
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the itemIds of one user's events that overlap (startTime, endTime).
   */
  @Override
  public List<String> selectEventIds(LocalDateTime startTime, LocalDateTime endTime,
      String userId) {
    // No ORDER BY, so the ids come in no guaranteed order. Since rows are keyed with calendarId as
    // well, the same itemId stored under two calendars appears twice.
    final String _sql = "SELECT itemId FROM lguEvent WHERE itemStart < ? AND itemEnd > ? AND  targetUserId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(endTime));
    _argIndex = 2;
    _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(startTime));
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only column 0, itemId, is read; a NULL itemId is added to the list as null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes one user's events whose itemId is not in itemIds and returns the count. Example: with
   * stored ids a, b and c and a list of [a, c], only b is deleted and 1 is returned. An empty list
   * deletes all of that user's events.
   */
  @Override
  public int deleteWithout(String targetUserId, List<String> itemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM lguevent WHERE targetUserId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND itemId NOT IN (");
    // itemIds must be non-null, because its size is read directly.
    final int _inputSize = itemIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled anew on each call rather than shared, since the number of placeholders changes with
    // the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (targetUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetUserId);
    }
    _argIndex = 2;
    // A null entry binds NULL. A NOT IN list containing NULL is never true, so a single null makes
    // the call delete nothing.
    for (String _item : itemIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens before the transaction begins; only the execution runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one user's events whose itemId is in itemIds and returns the count. Example: stored a,
   * b and c with a list of [b, x] removes b only and returns 1, since x matches no row. An empty
   * list gives IN (), which matches nothing.
   */
  @Override
  public int deleteWith(String targetUserId, List<String> itemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM lguevent WHERE targetUserId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND itemId IN (");
    // One placeholder per id, after the user id at position 1. SQLite caps host parameters, so a
    // very long list can make compilation fail.
    final int _inputSize = itemIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (targetUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetUserId);
    }
    _argIndex = 2;
    for (String _item : itemIds) {
      // A null entry binds NULL, which never equals a stored itemId. The other entries are still
      // matched and deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // A failure in executeUpdateDelete skips setTransactionSuccessful, so endTransaction leaves
    // the table unchanged.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
