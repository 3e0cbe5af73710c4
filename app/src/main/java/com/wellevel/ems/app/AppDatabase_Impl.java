/*
 * Builds and manages, through Room, a SQLite database of eight tables: sync bookkeeping, external
 * accounts, the googleCalendar/googleEvent pair, and the lgu calendar, event, favorite-user and
 * holiday tables. createOpenHelper hands Room an open callback whose delegate creates the schema
 * on a fresh database, drops it on a destructive reset, checks each table against its expected
 * shape after a migration, and on every open turns on foreign keys and starts invalidation
 * tracking. The table DDL, the validation blocks, the invalidation tracker, dropAllTables and
 * clearAllTables each list the same eight tables, so a schema change needs matching edits in each.
 * DAO implementations are built lazily, at most once per database instance, and each receives this
 * database so its queries share one open helper.
 */
package com.wellevel.ems.app;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.wellevel.ems.database.dao.ExternalAccountDAO;
import com.wellevel.ems.database.dao.ExternalAccountDAO_Impl;
import com.wellevel.ems.database.dao.GoogleCalendarDAO;
import com.wellevel.ems.database.dao.GoogleCalendarDAO_Impl;
import com.wellevel.ems.database.dao.GoogleEventDAO;
import com.wellevel.ems.database.dao.GoogleEventDAO_Impl;
import com.wellevel.ems.database.dao.LGUCalendarDAO;
import com.wellevel.ems.database.dao.LGUCalendarDAO_Impl;
import com.wellevel.ems.database.dao.LGUEventDAO;
import com.wellevel.ems.database.dao.LGUEventDAO_Impl;
import com.wellevel.ems.database.dao.LGUFavoriteUserDAO;
import com.wellevel.ems.database.dao.LGUFavoriteUserDAO_Impl;
import com.wellevel.ems.database.dao.LGUHolidayDAO;
import com.wellevel.ems.database.dao.LGUHolidayDAO_Impl;
import com.wellevel.ems.database.dao.SyncInfoDAO;
import com.wellevel.ems.database.dao.SyncInfoDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class: supplies the schema and open callback the base class needs, and caches
 * one DAO object per table group; the DAO getters and clearAllTables depend on getOpenHelper
 * returning the helper built by createOpenHelper.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO, null until its getter first runs; volatile so a thread that reads it outside the
   * lock sees a fully constructed object, which the unlocked fast path in each getter depends on.
   */
  private volatile SyncInfoDAO _syncInfoDAO;

  /**
   * Same lazy, volatile caching rule as the field above; written only inside the synchronized
   * block of its getter.
   */
  private volatile ExternalAccountDAO _externalAccountDAO;

  /**
   * Lazily built DAO for the googleCalendar table; see the caching rule on the first field.
   */
  private volatile GoogleCalendarDAO _googleCalendarDAO;

  /**
   * Lazily built DAO for the googleEvent table; see the caching rule on the first field.
   */
  private volatile GoogleEventDAO _googleEventDAO;

  /**
   * Lazily built DAO for the lguCalendar table; the odd leading lowercase letter in the field name
   * is kept as it stands.
   */
  private volatile LGUCalendarDAO _lGUCalendarDAO;

  /**
   * Lazily built DAO for the lguFavoriteUser table; see the caching rule on the first field.
   */
  private volatile LGUFavoriteUserDAO _lGUFavoriteUserDAO;

  /**
   * Lazily built DAO for the lguEvent table; see the caching rule on the first field.
   */
  private volatile LGUEventDAO _lGUEventDAO;

  /**
   * Lazily built DAO for the lguHoliday table; see the caching rule on the first field.
   */
  private volatile LGUHolidayDAO _lGUHolidayDAO;

  /**
   * Called by the base class while the database is initialised; builds a RoomOpenHelper callback
   * holding the schema logic, then asks the configured factory for the helper that opens the file.
   * Nothing touches disk here; the callback runs when a readable or writable database is first
   * requested.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6 goes to the delegate; RoomOpenHelper compares it with the file's stored
    // version to choose between create, migrate, or open. The two hash strings passed at the end
    // are identity hashes that RoomOpenHelper checks against the row kept in room_master_table, so
    // a schema edit without a version change is reported when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs only for a database that has no tables yet, or after dropAllTables during a
      // destructive reset; issues every CREATE statement and then records the identity hash.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // syncInfo uses a two-column key, so the same key string may exist once per type;
        // rangeMin, rangeMax and token may be null, while created and updated are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `syncInfo` (`type` TEXT NOT NULL, `key` TEXT NOT NULL, `rangeMin` INTEGER, `rangeMax` INTEGER, `token` TEXT, `created` INTEGER NOT NULL, `updated` INTEGER NOT NULL, PRIMARY KEY(`type`, `key`))");
        // externalAccount rows are keyed by name alone, and googleCalendar.accountName refers to
        // that name, so deleting an account cascades to its calendars.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `externalAccount` (`name` TEXT NOT NULL, `type` TEXT NOT NULL, `signedIn` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lguCalendar` (`calendarId` TEXT NOT NULL, `calendarName` TEXT, `seq` INTEGER NOT NULL, `color` TEXT, `isMyCalendar` INTEGER NOT NULL, `isShow` INTEGER NOT NULL, `isListView` INTEGER NOT NULL, `isMgr` INTEGER NOT NULL, PRIMARY KEY(`calendarId`))");
        // The composite key lists itemId first and calendarId second, so the same item may be
        // stored once per calendar; the validation block later gives itemId key position 1 and
        // calendarId position 2 to match this order, even though calendarId appears earlier in the
        // column list.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lguEvent` (`itemEndDate` TEXT, `itemEndTime` TEXT, `itemStartDate` TEXT, `itemStartTime` TEXT, `targetUserId` TEXT NOT NULL, `itemStart` INTEGER, `itemEnd` INTEGER, `calendarId` TEXT NOT NULL, `calendarName` TEXT, `hasReport` INTEGER NOT NULL, `isAttendance` INTEGER NOT NULL, `isSecret` INTEGER NOT NULL, `isSecretMinutes` INTEGER NOT NULL, `isRepeat` INTEGER NOT NULL, `isSendMail` INTEGER NOT NULL, `canDelete` INTEGER NOT NULL, `canModify` INTEGER NOT NULL, `canView` INTEGER NOT NULL, `isUnfixedPlan` INTEGER NOT NULL, `isWholeDay` INTEGER NOT NULL, `itemCategoryId` TEXT, `itemCategoryIcon` TEXT, `itemCategoryName` TEXT, `itemColor` TEXT, `itemContent` TEXT, `itemId` TEXT NOT NULL, `itemPlace` TEXT, `itemTitle` TEXT, `minutesContent` TEXT, `minutesId` TEXT, `minutesRegUserDept` TEXT, `minutesRegUserId` TEXT, `minutesRegUserName` TEXT, `minutesRegUserTitle` TEXT, `minutesTitle` TEXT, `regUserDept` TEXT, `regUserId` TEXT, `regUserName` TEXT, `regUserTitle` TEXT, `createDateTime` INTEGER NOT NULL, `updateDateTime` INTEGER NOT NULL, `alarmList` TEXT, `attachments` TEXT, `facilities` TEXT, `references` TEXT, `attendees` TEXT, `circulators` TEXT, `recurrences` TEXT, `minuteFiles` TEXT, `meeting` INTEGER NOT NULL, `lastSyncTime` INTEGER NOT NULL, PRIMARY KEY(`itemId`, `calendarId`))");
        // Plain, non-unique index used for lookups by target user; these CREATE INDEX statements
        // lack IF NOT EXISTS, so they rely on running only against a database with no such index
        // yet.
        _db.execSQL("CREATE  INDEX `index_lguEvent_targetUserId` ON `lguEvent` (`targetUserId`)");
        _db.execSQL("CREATE  INDEX `index_lguEvent_itemId` ON `lguEvent` (`itemId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lguFavoriteUser` (`color` TEXT, `empNo` TEXT, `favoriteId` TEXT NOT NULL, `hitCount` INTEGER NOT NULL, `isShow` INTEGER NOT NULL, `itemSeq` INTEGER NOT NULL, `linereplyCount` INTEGER NOT NULL, `mail` TEXT, `jobTitleName` TEXT, `recommendCount` INTEGER NOT NULL, `targetId` TEXT, `teamName` TEXT, `title` TEXT, PRIMARY KEY(`favoriteId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lguHoliday` (`id` TEXT NOT NULL, `nationCode` TEXT, `nationName` TEXT, `holidayDate` INTEGER, `holidayName` TEXT, PRIMARY KEY(`id`))");
        // Each calendar belongs to one externalAccount through accountName; ON DELETE CASCADE
        // removes a calendar when its account row is deleted, which only takes effect while
        // foreign keys are on (see onOpen).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `googleCalendar` (`id` TEXT NOT NULL, `accountName` TEXT NOT NULL, `summary` TEXT, `primary` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `description` TEXT, `accessRole` TEXT, `backgroundColor` TEXT, `colorId` TEXT, `deleted` INTEGER NOT NULL, `etag` TEXT, `foregroundColor` TEXT, `hidden` INTEGER NOT NULL, `kind` TEXT, `location` TEXT, `summaryOverride` TEXT, `timeZone` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`accountName`) REFERENCES `externalAccount`(`name`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_googleCalendar_accountName` ON `googleCalendar` (`accountName`)");
        // googleEvent.calendarId refers to googleCalendar.id with cascade on delete, giving the
        // chain account, calendar, event: deleting one account row can remove its calendars and
        // then their events. calendarId is nullable, and SQLite does not check a foreign key whose
        // column is null, so an event with no calendar is still accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `googleEvent` (`calendarId` TEXT, `accountName` TEXT, `attachments` TEXT, `attendees` TEXT, `attendeesOmitted` INTEGER NOT NULL, `colorId` TEXT, `created` INTEGER, `description` TEXT, `end` INTEGER, `endTimeUnspecified` INTEGER NOT NULL, `etag` TEXT, `guestsCanInviteOthers` INTEGER NOT NULL, `guestsCanModify` INTEGER NOT NULL, `guestsCanSeeOtherGuests` INTEGER NOT NULL, `hangoutLink` TEXT, `htmlLink` TEXT, `iCalUID` TEXT, `id` TEXT NOT NULL, `kind` TEXT, `location` TEXT, `locked` INTEGER NOT NULL, `originalStartTime` INTEGER, `privateCopy` INTEGER NOT NULL, `recurrence` TEXT, `recurringEventId` TEXT, `sequence` INTEGER NOT NULL, `start` INTEGER, `status` TEXT, `summary` TEXT, `transparency` TEXT, `updated` INTEGER, `visibility` TEXT, `isDateOnly` INTEGER NOT NULL, `isRecurrenceMaster` INTEGER NOT NULL, `recurrenceStart` INTEGER, `recurrenceEnd` INTEGER, `conferenceId` TEXT, `entryPoints` TEXT, `conferenceSolutionId` TEXT, `name` TEXT, `type` TEXT, `displayName` TEXT, `email` TEXT, `profileId` TEXT, `self` INTEGER, `organizer_userId` TEXT, `organizer_company` TEXT, `organizer_department` TEXT, `organizer_jobTitle` TEXT, `organizer_name` TEXT, `organizer_email` TEXT, `organizer_attendance` TEXT, `organizer_attendanceM` TEXT, `eventId` TEXT, `useDefault` INTEGER, `overrides` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`calendarId`) REFERENCES `googleCalendar`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_googleEvent_accountName` ON `googleEvent` (`accountName`)");
        _db.execSQL("CREATE  INDEX `index_googleEvent_calendarId` ON `googleEvent` (`calendarId`)");
        _db.execSQL("CREATE  INDEX `index_googleEvent_isRecurrenceMaster` ON `googleEvent` (`isRecurrenceMaster`)");
        // Room's bookkeeping table holds a single row with id 42 that stores the schema identity
        // hash checked on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row under id 42, so rerunning this after a
        // destructive reset overwrites the old hash instead of failing on the key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b245a03dc243da1b289ce004b0afc1d1\")");
      }

      // Used by RoomOpenHelper when a destructive fallback is chosen; drops the eight entity
      // tables but leaves room_master_table, whose row createAllTables then replaces.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this run against a partly built or older schema without failing on a
        // missing table.
        _db.execSQL("DROP TABLE IF EXISTS `syncInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `externalAccount`");
        _db.execSQL("DROP TABLE IF EXISTS `lguCalendar`");
        _db.execSQL("DROP TABLE IF EXISTS `lguEvent`");
        _db.execSQL("DROP TABLE IF EXISTS `lguFavoriteUser`");
        _db.execSQL("DROP TABLE IF EXISTS `lguHoliday`");
        _db.execSQL("DROP TABLE IF EXISTS `googleCalendar`");
        _db.execSQL("DROP TABLE IF EXISTS `googleEvent`");
      }

      // Called once after the tables of a new database are created; forwards the event to any
      // callbacks registered on the database builder, in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder registered no callbacks, so the loop is guarded
        // rather than run on an empty list.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle in the base class before anything else, so the invalidation
        // tracker and user callbacks below can reach it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker's bookkeeping on this connection so later writes to the eight
        // tracked tables can notify observers.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last, when foreign keys and invalidation tracking are already
        // active on the database they receive.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations reach version 6; for each table it builds the expected TableInfo
      // (columns, foreign keys, indices), reads the real one with TableInfo.read, and throws on
      // the first mismatch, so a migration that leaves a wrong column type, nullability, key
      // order, foreign key or index stops the open with an IllegalStateException.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The number passed to HashMap is only a capacity hint matching the column count; it has
        // no effect on what is compared.
        final HashMap<String, TableInfo.Column> _columnsSyncInfo = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, SQL type affinity, notNull and primary-key position, where 0
        // means not in the key; here type is key column 1 and key is column 2, mirroring PRIMARY
        // KEY(`type`, `key`).
        _columnsSyncInfo.put("type", new TableInfo.Column("type", "TEXT", true, 1));
        _columnsSyncInfo.put("key", new TableInfo.Column("key", "TEXT", true, 2));
        _columnsSyncInfo.put("rangeMin", new TableInfo.Column("rangeMin", "INTEGER", false, 0));
        _columnsSyncInfo.put("rangeMax", new TableInfo.Column("rangeMax", "INTEGER", false, 0));
        _columnsSyncInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsSyncInfo.put("created", new TableInfo.Column("created", "INTEGER", true, 0));
        _columnsSyncInfo.put("updated", new TableInfo.Column("updated", "INTEGER", true, 0));
        // Empty sets still have to be present: TableInfo.equals compares foreign keys and indices
        // too, so an extra foreign key or index on the real table causes a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncInfo = new HashSet<TableInfo.Index>(0);
        // Expected shape of syncInfo; must stay in step with its CREATE TABLE statement in
        // createAllTables.
        final TableInfo _infoSyncInfo = new TableInfo("syncInfo", _columnsSyncInfo, _foreignKeysSyncInfo, _indicesSyncInfo);
        // Reads the table as it actually exists in the migrated file, which is what the expected
        // shape is compared against.
        final TableInfo _existingSyncInfo = TableInfo.read(_db, "syncInfo");
        // On mismatch the message prints both Expected and Found descriptions, which is the
        // quickest way to see which column, key or index a migration got wrong.
        if (! _infoSyncInfo.equals(_existingSyncInfo)) {
          throw new IllegalStateException("Migration didn't properly handle syncInfo(com.wellevel.ems.database.entity.SyncInfo).\n"
                  + " Expected:\n" + _infoSyncInfo + "\n"
                  + " Found:\n" + _existingSyncInfo);
        }
        // externalAccount: name is the sole key column (position 1); type and signedIn are
        // required.
        final HashMap<String, TableInfo.Column> _columnsExternalAccount = new HashMap<String, TableInfo.Column>(3);
        _columnsExternalAccount.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsExternalAccount.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsExternalAccount.put("signedIn", new TableInfo.Column("signedIn", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExternalAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExternalAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExternalAccount = new TableInfo("externalAccount", _columnsExternalAccount, _foreignKeysExternalAccount, _indicesExternalAccount);
        final TableInfo _existingExternalAccount = TableInfo.read(_db, "externalAccount");
        if (! _infoExternalAccount.equals(_existingExternalAccount)) {
          throw new IllegalStateException("Migration didn't properly handle externalAccount(com.wellevel.ems.database.entity.ExternalAccountEntity).\n"
                  + " Expected:\n" + _infoExternalAccount + "\n"
                  + " Found:\n" + _existingExternalAccount);
        }
        // lguCalendar: calendarId is the only key column; calendarName and color may be null, and
        // the flag and seq columns are required integers.
        final HashMap<String, TableInfo.Column> _columnsLguCalendar = new HashMap<String, TableInfo.Column>(8);
        _columnsLguCalendar.put("calendarId", new TableInfo.Column("calendarId", "TEXT", true, 1));
        _columnsLguCalendar.put("calendarName", new TableInfo.Column("calendarName", "TEXT", false, 0));
        _columnsLguCalendar.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0));
        _columnsLguCalendar.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        _columnsLguCalendar.put("isMyCalendar", new TableInfo.Column("isMyCalendar", "INTEGER", true, 0));
        _columnsLguCalendar.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0));
        _columnsLguCalendar.put("isListView", new TableInfo.Column("isListView", "INTEGER", true, 0));
        _columnsLguCalendar.put("isMgr", new TableInfo.Column("isMgr", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLguCalendar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLguCalendar = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLguCalendar = new TableInfo("lguCalendar", _columnsLguCalendar, _foreignKeysLguCalendar, _indicesLguCalendar);
        final TableInfo _existingLguCalendar = TableInfo.read(_db, "lguCalendar");
        if (! _infoLguCalendar.equals(_existingLguCalendar)) {
          throw new IllegalStateException("Migration didn't properly handle lguCalendar(com.wellevel.ems.model.calendar.uplus.LGUCalendar).\n"
                  + " Expected:\n" + _infoLguCalendar + "\n"
                  + " Found:\n" + _existingLguCalendar);
        }
        // lguEvent carries 51 columns; list entries, attachments, attendees and similar list
        // fields are stored as single TEXT columns, so each one is one column here rather than a
        // separate table.
        final HashMap<String, TableInfo.Column> _columnsLguEvent = new HashMap<String, TableInfo.Column>(51);
        _columnsLguEvent.put("itemEndDate", new TableInfo.Column("itemEndDate", "TEXT", false, 0));
        _columnsLguEvent.put("itemEndTime", new TableInfo.Column("itemEndTime", "TEXT", false, 0));
        _columnsLguEvent.put("itemStartDate", new TableInfo.Column("itemStartDate", "TEXT", false, 0));
        _columnsLguEvent.put("itemStartTime", new TableInfo.Column("itemStartTime", "TEXT", false, 0));
        _columnsLguEvent.put("targetUserId", new TableInfo.Column("targetUserId", "TEXT", true, 0));
        _columnsLguEvent.put("itemStart", new TableInfo.Column("itemStart", "INTEGER", false, 0));
        _columnsLguEvent.put("itemEnd", new TableInfo.Column("itemEnd", "INTEGER", false, 0));
        // Key position 2 even though calendarId is listed before itemId, because position follows
        // the PRIMARY KEY clause order, not column order.
        _columnsLguEvent.put("calendarId", new TableInfo.Column("calendarId", "TEXT", true, 2));
        _columnsLguEvent.put("calendarName", new TableInfo.Column("calendarName", "TEXT", false, 0));
        _columnsLguEvent.put("hasReport", new TableInfo.Column("hasReport", "INTEGER", true, 0));
        _columnsLguEvent.put("isAttendance", new TableInfo.Column("isAttendance", "INTEGER", true, 0));
        _columnsLguEvent.put("isSecret", new TableInfo.Column("isSecret", "INTEGER", true, 0));
        _columnsLguEvent.put("isSecretMinutes", new TableInfo.Column("isSecretMinutes", "INTEGER", true, 0));
        _columnsLguEvent.put("isRepeat", new TableInfo.Column("isRepeat", "INTEGER", true, 0));
        _columnsLguEvent.put("isSendMail", new TableInfo.Column("isSendMail", "INTEGER", true, 0));
        _columnsLguEvent.put("canDelete", new TableInfo.Column("canDelete", "INTEGER", true, 0));
        _columnsLguEvent.put("canModify", new TableInfo.Column("canModify", "INTEGER", true, 0));
        _columnsLguEvent.put("canView", new TableInfo.Column("canView", "INTEGER", true, 0));
        _columnsLguEvent.put("isUnfixedPlan", new TableInfo.Column("isUnfixedPlan", "INTEGER", true, 0));
        _columnsLguEvent.put("isWholeDay", new TableInfo.Column("isWholeDay", "INTEGER", true, 0));
        _columnsLguEvent.put("itemCategoryId", new TableInfo.Column("itemCategoryId", "TEXT", false, 0));
        _columnsLguEvent.put("itemCategoryIcon", new TableInfo.Column("itemCategoryIcon", "TEXT", false, 0));
        _columnsLguEvent.put("itemCategoryName", new TableInfo.Column("itemCategoryName", "TEXT", false, 0));
        _columnsLguEvent.put("itemColor", new TableInfo.Column("itemColor", "TEXT", false, 0));
        _columnsLguEvent.put("itemContent", new TableInfo.Column("itemContent", "TEXT", false, 0));
        // itemId is key column 1 and also has its own index, both of which must be present for the
        // comparison to pass.
        _columnsLguEvent.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 1));
        _columnsLguEvent.put("itemPlace", new TableInfo.Column("itemPlace", "TEXT", false, 0));
        _columnsLguEvent.put("itemTitle", new TableInfo.Column("itemTitle", "TEXT", false, 0));
        _columnsLguEvent.put("minutesContent", new TableInfo.Column("minutesContent", "TEXT", false, 0));
        _columnsLguEvent.put("minutesId", new TableInfo.Column("minutesId", "TEXT", false, 0));
        _columnsLguEvent.put("minutesRegUserDept", new TableInfo.Column("minutesRegUserDept", "TEXT", false, 0));
        _columnsLguEvent.put("minutesRegUserId", new TableInfo.Column("minutesRegUserId", "TEXT", false, 0));
        _columnsLguEvent.put("minutesRegUserName", new TableInfo.Column("minutesRegUserName", "TEXT", false, 0));
        _columnsLguEvent.put("minutesRegUserTitle", new TableInfo.Column("minutesRegUserTitle", "TEXT", false, 0));
        _columnsLguEvent.put("minutesTitle", new TableInfo.Column("minutesTitle", "TEXT", false, 0));
        _columnsLguEvent.put("regUserDept", new TableInfo.Column("regUserDept", "TEXT", false, 0));
        _columnsLguEvent.put("regUserId", new TableInfo.Column("regUserId", "TEXT", false, 0));
        _columnsLguEvent.put("regUserName", new TableInfo.Column("regUserName", "TEXT", false, 0));
        _columnsLguEvent.put("regUserTitle", new TableInfo.Column("regUserTitle", "TEXT", false, 0));
        _columnsLguEvent.put("createDateTime", new TableInfo.Column("createDateTime", "INTEGER", true, 0));
        _columnsLguEvent.put("updateDateTime", new TableInfo.Column("updateDateTime", "INTEGER", true, 0));
        _columnsLguEvent.put("alarmList", new TableInfo.Column("alarmList", "TEXT", false, 0));
        _columnsLguEvent.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0));
        _columnsLguEvent.put("facilities", new TableInfo.Column("facilities", "TEXT", false, 0));
        _columnsLguEvent.put("references", new TableInfo.Column("references", "TEXT", false, 0));
        _columnsLguEvent.put("attendees", new TableInfo.Column("attendees", "TEXT", false, 0));
        _columnsLguEvent.put("circulators", new TableInfo.Column("circulators", "TEXT", false, 0));
        _columnsLguEvent.put("recurrences", new TableInfo.Column("recurrences", "TEXT", false, 0));
        _columnsLguEvent.put("minuteFiles", new TableInfo.Column("minuteFiles", "TEXT", false, 0));
        _columnsLguEvent.put("meeting", new TableInfo.Column("meeting", "INTEGER", true, 0));
        _columnsLguEvent.put("lastSyncTime", new TableInfo.Column("lastSyncTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLguEvent = new HashSet<TableInfo.ForeignKey>(0);
        // Both lguEvent indices are non-unique, matching the plain CREATE INDEX statements; an
        // index created as UNIQUE by a migration would fail this check.
        final HashSet<TableInfo.Index> _indicesLguEvent = new HashSet<TableInfo.Index>(2);
        _indicesLguEvent.add(new TableInfo.Index("index_lguEvent_targetUserId", false, Arrays.asList("targetUserId")));
        _indicesLguEvent.add(new TableInfo.Index("index_lguEvent_itemId", false, Arrays.asList("itemId")));
        final TableInfo _infoLguEvent = new TableInfo("lguEvent", _columnsLguEvent, _foreignKeysLguEvent, _indicesLguEvent);
        final TableInfo _existingLguEvent = TableInfo.read(_db, "lguEvent");
        if (! _infoLguEvent.equals(_existingLguEvent)) {
          throw new IllegalStateException("Migration didn't properly handle lguEvent(com.wellevel.ems.model.calendar.uplus.LGUEvent).\n"
                  + " Expected:\n" + _infoLguEvent + "\n"
                  + " Found:\n" + _existingLguEvent);
        }
        // lguFavoriteUser: favoriteId is the only key; the count columns and isShow and itemSeq
        // are required integers, the rest nullable text.
        final HashMap<String, TableInfo.Column> _columnsLguFavoriteUser = new HashMap<String, TableInfo.Column>(13);
        _columnsLguFavoriteUser.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        _columnsLguFavoriteUser.put("empNo", new TableInfo.Column("empNo", "TEXT", false, 0));
        _columnsLguFavoriteUser.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", true, 1));
        _columnsLguFavoriteUser.put("hitCount", new TableInfo.Column("hitCount", "INTEGER", true, 0));
        _columnsLguFavoriteUser.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0));
        _columnsLguFavoriteUser.put("itemSeq", new TableInfo.Column("itemSeq", "INTEGER", true, 0));
        _columnsLguFavoriteUser.put("linereplyCount", new TableInfo.Column("linereplyCount", "INTEGER", true, 0));
        _columnsLguFavoriteUser.put("mail", new TableInfo.Column("mail", "TEXT", false, 0));
        _columnsLguFavoriteUser.put("jobTitleName", new TableInfo.Column("jobTitleName", "TEXT", false, 0));
        _columnsLguFavoriteUser.put("recommendCount", new TableInfo.Column("recommendCount", "INTEGER", true, 0));
        _columnsLguFavoriteUser.put("targetId", new TableInfo.Column("targetId", "TEXT", false, 0));
        _columnsLguFavoriteUser.put("teamName", new TableInfo.Column("teamName", "TEXT", false, 0));
        _columnsLguFavoriteUser.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLguFavoriteUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLguFavoriteUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLguFavoriteUser = new TableInfo("lguFavoriteUser", _columnsLguFavoriteUser, _foreignKeysLguFavoriteUser, _indicesLguFavoriteUser);
        final TableInfo _existingLguFavoriteUser = TableInfo.read(_db, "lguFavoriteUser");
        if (! _infoLguFavoriteUser.equals(_existingLguFavoriteUser)) {
          throw new IllegalStateException("Migration didn't properly handle lguFavoriteUser(com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser).\n"
                  + " Expected:\n" + _infoLguFavoriteUser + "\n"
                  + " Found:\n" + _existingLguFavoriteUser);
        }
        // lguHoliday: id is the key; holidayDate is a nullable INTEGER, so an absent date is
        // stored as null rather than zero.
        final HashMap<String, TableInfo.Column> _columnsLguHoliday = new HashMap<String, TableInfo.Column>(5);
        _columnsLguHoliday.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsLguHoliday.put("nationCode", new TableInfo.Column("nationCode", "TEXT", false, 0));
        _columnsLguHoliday.put("nationName", new TableInfo.Column("nationName", "TEXT", false, 0));
        _columnsLguHoliday.put("holidayDate", new TableInfo.Column("holidayDate", "INTEGER", false, 0));
        _columnsLguHoliday.put("holidayName", new TableInfo.Column("holidayName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLguHoliday = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLguHoliday = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLguHoliday = new TableInfo("lguHoliday", _columnsLguHoliday, _foreignKeysLguHoliday, _indicesLguHoliday);
        final TableInfo _existingLguHoliday = TableInfo.read(_db, "lguHoliday");
        if (! _infoLguHoliday.equals(_existingLguHoliday)) {
          throw new IllegalStateException("Migration didn't properly handle lguHoliday(com.wellevel.ems.model.calendar.uplus.LGUHoliday).\n"
                  + " Expected:\n" + _infoLguHoliday + "\n"
                  + " Found:\n" + _existingLguHoliday);
        }
        // googleCalendar: id is the key, and accountName is required because it carries the
        // foreign key to externalAccount.
        final HashMap<String, TableInfo.Column> _columnsGoogleCalendar = new HashMap<String, TableInfo.Column>(17);
        _columnsGoogleCalendar.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsGoogleCalendar.put("accountName", new TableInfo.Column("accountName", "TEXT", true, 0));
        _columnsGoogleCalendar.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsGoogleCalendar.put("primary", new TableInfo.Column("primary", "INTEGER", true, 0));
        _columnsGoogleCalendar.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0));
        _columnsGoogleCalendar.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsGoogleCalendar.put("accessRole", new TableInfo.Column("accessRole", "TEXT", false, 0));
        _columnsGoogleCalendar.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0));
        _columnsGoogleCalendar.put("colorId", new TableInfo.Column("colorId", "TEXT", false, 0));
        _columnsGoogleCalendar.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        _columnsGoogleCalendar.put("etag", new TableInfo.Column("etag", "TEXT", false, 0));
        _columnsGoogleCalendar.put("foregroundColor", new TableInfo.Column("foregroundColor", "TEXT", false, 0));
        _columnsGoogleCalendar.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0));
        _columnsGoogleCalendar.put("kind", new TableInfo.Column("kind", "TEXT", false, 0));
        _columnsGoogleCalendar.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsGoogleCalendar.put("summaryOverride", new TableInfo.Column("summaryOverride", "TEXT", false, 0));
        _columnsGoogleCalendar.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0));
        // Exactly one foreign key is expected; a migration that adds another or drops this one
        // fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoogleCalendar = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments run referenced table, on-delete, on-update, local columns,
        // referenced columns; "CASCADE" and "NO ACTION" here mirror ON DELETE CASCADE and ON
        // UPDATE NO ACTION in the DDL.
        _foreignKeysGoogleCalendar.add(new TableInfo.ForeignKey("externalAccount", "CASCADE", "NO ACTION", Arrays.asList("accountName"), Arrays.asList("name")));
        final HashSet<TableInfo.Index> _indicesGoogleCalendar = new HashSet<TableInfo.Index>(1);
        _indicesGoogleCalendar.add(new TableInfo.Index("index_googleCalendar_accountName", false, Arrays.asList("accountName")));
        final TableInfo _infoGoogleCalendar = new TableInfo("googleCalendar", _columnsGoogleCalendar, _foreignKeysGoogleCalendar, _indicesGoogleCalendar);
        final TableInfo _existingGoogleCalendar = TableInfo.read(_db, "googleCalendar");
        if (! _infoGoogleCalendar.equals(_existingGoogleCalendar)) {
          throw new IllegalStateException("Migration didn't properly handle googleCalendar(com.wellevel.ems.database.entity.GoogleCalendarEntity).\n"
                  + " Expected:\n" + _infoGoogleCalendar + "\n"
                  + " Found:\n" + _existingGoogleCalendar);
        }
        // googleEvent: 56 columns, with id as the only key; organizer details are flattened into
        // organizer_ prefixed columns of this same table.
        final HashMap<String, TableInfo.Column> _columnsGoogleEvent = new HashMap<String, TableInfo.Column>(56);
        // calendarId is nullable here, matching the DDL; changing it to NOT NULL in a migration
        // without changing this expectation would fail validation.
        _columnsGoogleEvent.put("calendarId", new TableInfo.Column("calendarId", "TEXT", false, 0));
        _columnsGoogleEvent.put("accountName", new TableInfo.Column("accountName", "TEXT", false, 0));
        _columnsGoogleEvent.put("attachments", new TableInfo.Column("attachments", "TEXT", false, 0));
        _columnsGoogleEvent.put("attendees", new TableInfo.Column("attendees", "TEXT", false, 0));
        _columnsGoogleEvent.put("attendeesOmitted", new TableInfo.Column("attendeesOmitted", "INTEGER", true, 0));
        _columnsGoogleEvent.put("colorId", new TableInfo.Column("colorId", "TEXT", false, 0));
        _columnsGoogleEvent.put("created", new TableInfo.Column("created", "INTEGER", false, 0));
        _columnsGoogleEvent.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsGoogleEvent.put("end", new TableInfo.Column("end", "INTEGER", false, 0));
        _columnsGoogleEvent.put("endTimeUnspecified", new TableInfo.Column("endTimeUnspecified", "INTEGER", true, 0));
        _columnsGoogleEvent.put("etag", new TableInfo.Column("etag", "TEXT", false, 0));
        _columnsGoogleEvent.put("guestsCanInviteOthers", new TableInfo.Column("guestsCanInviteOthers", "INTEGER", true, 0));
        _columnsGoogleEvent.put("guestsCanModify", new TableInfo.Column("guestsCanModify", "INTEGER", true, 0));
        _columnsGoogleEvent.put("guestsCanSeeOtherGuests", new TableInfo.Column("guestsCanSeeOtherGuests", "INTEGER", true, 0));
        _columnsGoogleEvent.put("hangoutLink", new TableInfo.Column("hangoutLink", "TEXT", false, 0));
        _columnsGoogleEvent.put("htmlLink", new TableInfo.Column("htmlLink", "TEXT", false, 0));
        _columnsGoogleEvent.put("iCalUID", new TableInfo.Column("iCalUID", "TEXT", false, 0));
        _columnsGoogleEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsGoogleEvent.put("kind", new TableInfo.Column("kind", "TEXT", false, 0));
        _columnsGoogleEvent.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsGoogleEvent.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
        _columnsGoogleEvent.put("originalStartTime", new TableInfo.Column("originalStartTime", "INTEGER", false, 0));
        _columnsGoogleEvent.put("privateCopy", new TableInfo.Column("privateCopy", "INTEGER", true, 0));
        _columnsGoogleEvent.put("recurrence", new TableInfo.Column("recurrence", "TEXT", false, 0));
        _columnsGoogleEvent.put("recurringEventId", new TableInfo.Column("recurringEventId", "TEXT", false, 0));
        _columnsGoogleEvent.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0));
        _columnsGoogleEvent.put("start", new TableInfo.Column("start", "INTEGER", false, 0));
        _columnsGoogleEvent.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsGoogleEvent.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsGoogleEvent.put("transparency", new TableInfo.Column("transparency", "TEXT", false, 0));
        _columnsGoogleEvent.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0));
        _columnsGoogleEvent.put("visibility", new TableInfo.Column("visibility", "TEXT", false, 0));
        _columnsGoogleEvent.put("isDateOnly", new TableInfo.Column("isDateOnly", "INTEGER", true, 0));
        _columnsGoogleEvent.put("isRecurrenceMaster", new TableInfo.Column("isRecurrenceMaster", "INTEGER", true, 0));
        _columnsGoogleEvent.put("recurrenceStart", new TableInfo.Column("recurrenceStart", "INTEGER", false, 0));
        _columnsGoogleEvent.put("recurrenceEnd", new TableInfo.Column("recurrenceEnd", "INTEGER", false, 0));
        _columnsGoogleEvent.put("conferenceId", new TableInfo.Column("conferenceId", "TEXT", false, 0));
        _columnsGoogleEvent.put("entryPoints", new TableInfo.Column("entryPoints", "TEXT", false, 0));
        _columnsGoogleEvent.put("conferenceSolutionId", new TableInfo.Column("conferenceSolutionId", "TEXT", false, 0));
        _columnsGoogleEvent.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsGoogleEvent.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsGoogleEvent.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0));
        _columnsGoogleEvent.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsGoogleEvent.put("profileId", new TableInfo.Column("profileId", "TEXT", false, 0));
        _columnsGoogleEvent.put("self", new TableInfo.Column("self", "INTEGER", false, 0));
        _columnsGoogleEvent.put("organizer_userId", new TableInfo.Column("organizer_userId", "TEXT", false, 0));
        _columnsGoogleEvent.put("organizer_company", new TableInfo.Column("organizer_company", "TEXT", false, 0));
        _columnsGoogleEvent.put("organizer_department", new TableInfo.Column("organizer_department", "TEXT", false, 0));
        _columnsGoogleEvent.put("organizer_jobTitle", new TableInfo.Column("organizer_jobTitle", "TEXT", false, 0));
        _columnsGoogleEvent.put("organizer_name", new TableInfo.Column("organizer_name", "TEXT", false, 0));
        _columnsGoogleEvent.put("organizer_email", new TableInfo.Column("organizer_email", "TEXT", false, 0));
        _columnsGoogleEvent.put("organizer_attendance", new TableInfo.Column("organizer_attendance", "TEXT", false, 0));
        _columnsGoogleEvent.put("organizer_attendanceM", new TableInfo.Column("organizer_attendanceM", "TEXT", false, 0));
        _columnsGoogleEvent.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0));
        _columnsGoogleEvent.put("useDefault", new TableInfo.Column("useDefault", "INTEGER", false, 0));
        _columnsGoogleEvent.put("overrides", new TableInfo.Column("overrides", "TEXT", false, 0));
        // Only calendarId carries a foreign key; accountName on this table is indexed but not
        // linked to externalAccount.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoogleEvent = new HashSet<TableInfo.ForeignKey>(1);
        // Referenced table googleCalendar, deletes cascade, updates take no action, linking local
        // calendarId to remote id.
        _foreignKeysGoogleEvent.add(new TableInfo.ForeignKey("googleCalendar", "CASCADE", "NO ACTION", Arrays.asList("calendarId"), Arrays.asList("id")));
        // Three non-unique single-column indices are expected, matching the three CREATE INDEX
        // statements for this table.
        final HashSet<TableInfo.Index> _indicesGoogleEvent = new HashSet<TableInfo.Index>(3);
        _indicesGoogleEvent.add(new TableInfo.Index("index_googleEvent_accountName", false, Arrays.asList("accountName")));
        _indicesGoogleEvent.add(new TableInfo.Index("index_googleEvent_calendarId", false, Arrays.asList("calendarId")));
        _indicesGoogleEvent.add(new TableInfo.Index("index_googleEvent_isRecurrenceMaster", false, Arrays.asList("isRecurrenceMaster")));
        final TableInfo _infoGoogleEvent = new TableInfo("googleEvent", _columnsGoogleEvent, _foreignKeysGoogleEvent, _indicesGoogleEvent);
        final TableInfo _existingGoogleEvent = TableInfo.read(_db, "googleEvent");
        if (! _infoGoogleEvent.equals(_existingGoogleEvent)) {
          throw new IllegalStateException("Migration didn't properly handle googleEvent(com.wellevel.ems.database.entity.GoogleEventEntity).\n"
                  + " Expected:\n" + _infoGoogleEvent + "\n"
                  + " Found:\n" + _existingGoogleEvent);
        }
      }
    }, "b245a03dc243da1b289ce004b0afc1d1", "ec46e61559dd59168cd946e517272ef8");
    // Wraps the callback in a helper configuration using the builder's context and database file
    // name, so the delegate above runs whenever that file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the database builder configuration, so the SQLite implementation used
    // is chosen there, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes the tracker watches; a table left out here would not notify
   * observers when it changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the SQL table names exactly, as they are looked up in the schema by
    // string.
    return new InvalidationTracker(this, "syncInfo","externalAccount","lguCalendar","lguEvent","lguFavoriteUser","lguHoliday","googleCalendar","googleEvent");
  }

  /**
   * Empties every entity table in one transaction, then checkpoints the write-ahead log and
   * vacuums so freed pages are returned to the file system.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below do
    // blocking disk work.
    super.assertNotMainThread();
    // Opens, or reuses, the writable database; this triggers the open callback and any migration
    // if the database was not opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the base class transaction helpers, so the delete batch is committed only if
      // setTransactionSuccessful is reached.
      super.beginTransaction();
      // Postpones foreign-key checks until commit, so the delete order below cannot fail on a row
      // whose parent or child is removed later in the same batch.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // The table order matters less because of the deferred checks; by commit every table is
      // empty, so no reference is left dangling.
      _db.execSQL("DELETE FROM `syncInfo`");
      // With foreign keys on, deleting externalAccount cascades into googleCalendar and from there
      // into googleEvent, so the later deletes on those tables may find them already empty.
      _db.execSQL("DELETE FROM `externalAccount`");
      _db.execSQL("DELETE FROM `lguCalendar`");
      _db.execSQL("DELETE FROM `lguEvent`");
      _db.execSQL("DELETE FROM `lguFavoriteUser`");
      _db.execSQL("DELETE FROM `lguHoliday`");
      // Also removes any googleCalendar rows whose accountName cascade did not reach, such as rows
      // inserted while foreign keys were off.
      _db.execSQL("DELETE FROM `googleCalendar`");
      _db.execSQL("DELETE FROM `googleEvent`");
      // If any delete throws, this line is skipped and endTransaction in the finally block rolls
      // the whole batch back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, ending the transaction before the checkpoint and vacuum
      // below.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped if a caller still holds an
      // enclosing transaction on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy getter: the unlocked read serves the common case, and only the first
   * callers take the lock. Example: two threads arrive while the field is null; both reach
   * synchronized, the first creates the DAO, the second sees it non-null inside the lock and
   * returns the same object.
   */
  @Override
  public SyncInfoDAO getSyncInfoDAO() {
    // Fast path without locking; correct only because the field is volatile.
    if (_syncInfoDAO != null) {
      return _syncInfoDAO;
    } else {
      // Locks on this database instance, the same monitor used by all eight getters, so building
      // one DAO briefly blocks first-time calls to the others.
      synchronized(this) {
        // Second check inside the lock stops a thread that waited on the monitor from building a
        // second instance.
        if(_syncInfoDAO == null) {
          _syncInfoDAO = new SyncInfoDAO_Impl(this);
        }
        return _syncInfoDAO;
      }
    }
  }

  /**
   * Same double-checked pattern as getSyncInfoDAO, producing one ExternalAccountDAO_Impl per
   * database instance.
   */
  @Override
  public ExternalAccountDAO getExternalAccountDAO() {
    if (_externalAccountDAO != null) {
      return _externalAccountDAO;
    } else {
      synchronized(this) {
        if(_externalAccountDAO == null) {
          _externalAccountDAO = new ExternalAccountDAO_Impl(this);
        }
        return _externalAccountDAO;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one GoogleCalendarDAO_Impl per database instance.
   */
  @Override
  public GoogleCalendarDAO getGoogleCalendarDAO() {
    if (_googleCalendarDAO != null) {
      return _googleCalendarDAO;
    } else {
      synchronized(this) {
        if(_googleCalendarDAO == null) {
          _googleCalendarDAO = new GoogleCalendarDAO_Impl(this);
        }
        return _googleCalendarDAO;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one GoogleEventDAO_Impl per database instance.
   */
  @Override
  public GoogleEventDAO getGoogleEventDAO() {
    if (_googleEventDAO != null) {
      return _googleEventDAO;
    } else {
      synchronized(this) {
        if(_googleEventDAO == null) {
          _googleEventDAO = new GoogleEventDAO_Impl(this);
        }
        return _googleEventDAO;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one LGUCalendarDAO_Impl per database instance.
   */
  @Override
  public LGUCalendarDAO getLGUCalendarDAO() {
    if (_lGUCalendarDAO != null) {
      return _lGUCalendarDAO;
    } else {
      synchronized(this) {
        if(_lGUCalendarDAO == null) {
          _lGUCalendarDAO = new LGUCalendarDAO_Impl(this);
        }
        return _lGUCalendarDAO;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one LGUFavoriteUserDAO_Impl per database instance.
   */
  @Override
  public LGUFavoriteUserDAO getLGUFavoriteUserDAO() {
    if (_lGUFavoriteUserDAO != null) {
      return _lGUFavoriteUserDAO;
    } else {
      synchronized(this) {
        if(_lGUFavoriteUserDAO == null) {
          _lGUFavoriteUserDAO = new LGUFavoriteUserDAO_Impl(this);
        }
        return _lGUFavoriteUserDAO;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one LGUEventDAO_Impl per database instance.
   */
  @Override
  public LGUEventDAO getLGUEventDAO() {
    if (_lGUEventDAO != null) {
      return _lGUEventDAO;
    } else {
      synchronized(this) {
        if(_lGUEventDAO == null) {
          _lGUEventDAO = new LGUEventDAO_Impl(this);
        }
        return _lGUEventDAO;
      }
    }
  }

  /**
   * Same double-checked pattern, producing one LGUHolidayDAO_Impl per database instance; this DAO,
   * like the others, is handed this database so its queries go through the helper built in
   * createOpenHelper.
   */
  @Override
  public LGUHolidayDAO getLGUHolidayDAO() {
    if (_lGUHolidayDAO != null) {
      return _lGUHolidayDAO;
    } else {
      synchronized(this) {
        if(_lGUHolidayDAO == null) {
          _lGUHolidayDAO = new LGUHolidayDAO_Impl(this);
        }
        return _lGUHolidayDAO;
      }
    }
  }
}
