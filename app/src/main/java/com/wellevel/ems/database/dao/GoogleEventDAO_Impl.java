/*
 * Stores calendar events in the googleEvent SQLite table through Room's adapter and statement
 * classes. Every entity field maps onto one of 56 columns, including the conference, creator,
 * organizer and reminder sub-objects, which are flattened into column groups. The constructor
 * builds one insertion, deletion or update adapter or one shared statement per write query. Each
 * write method opens a transaction on the shared RoomDatabase, runs its adapter or statement,
 * marks success and ends the transaction in a finally block, so a throw rolls the whole call back.
 * Read methods bind arguments to a pooled RoomSQLiteQuery, walk the cursor and rebuild each entity
 * column by column, passing list and date columns back through the converters used on write.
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

import com.wellevel.ems.database.converter.AttachmentListConverter;
import com.wellevel.ems.database.converter.DateTimeConverter;
import com.wellevel.ems.database.converter.GoogleConferenceEntryPointListConverter;
import com.wellevel.ems.database.converter.ListStringConverter;
import com.wellevel.ems.database.converter.PersonListConverter;
import com.wellevel.ems.database.converter.ReminderListConverter;
import com.wellevel.ems.database.converter.ThreeTenConverter;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.model.calendar.Person;
import com.wellevel.ems.model.calendar.google.GoogleConferenceData;
import com.wellevel.ems.model.calendar.google.GoogleConferenceSolution;
import com.wellevel.ems.model.calendar.google.GoogleCreator;
import com.wellevel.ems.model.calendar.google.GoogleReminders;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;

/**
 * Implements GoogleEventDAO over a single RoomDatabase. Apart from the database handle, its only
 * state is the reusable adapters and shared statements built once in the constructor, so one
 * instance can serve every call for the life of that database. Bind positions and the column lists
 * in the SQL strings are coupled purely by index. Adding, removing or reordering a column means
 * changing the query text, all three full-row bind methods and all four read loops together;
 * otherwise values land in the wrong columns without any error.
 */
@SuppressWarnings("unchecked")
public class GoogleEventDAO_Impl extends GoogleEventDAO {
    /**
     * Every method goes through this database. Writes use its beginTransaction,
     * setTransactionSuccessful and endTransaction trio, and reads use its query method. The
     * adapters and shared statements below are all created against this same instance.
     */
    private final RoomDatabase __db;

    /**
     * Used only by the two insert overloads. Its INSERT OR ABORT query makes a conflicting row
     * fail the statement instead of overwriting the stored one.
     */
    private final EntityInsertionAdapter __insertionAdapterOfGoogleEventEntity;

    /**
     * Used only by the two insertOrUpdate overloads. It has the same column list and bind order as
     * the plain insertion adapter and differs only in the OR REPLACE conflict clause.
     */
    private final EntityInsertionAdapter __insertOrReplaceAdapterOfGoogleEventEntity;

    /**
     * Backs delete(entity) and delete(list). It keys on the entity's id alone, and no other field
     * of the passed entity is read.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGoogleEventEntity;

    /**
     * Backs both update overloads. It rewrites all 56 columns of the row whose id equals the
     * entity's id, binding 57 arguments in total, the last being the WHERE key.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfGoogleEventEntity;

    /**
     * Reusable statement that changes only recurrenceEnd, for rows matched by account name,
     * calendar id and the eventId column.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateRecurrenceFinalDate;

    /**
     * Reusable statement with no arguments that empties the whole table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Reusable statement that removes every row belonging to one account name.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllByAccountName;

    /**
     * Reusable statement that removes rows by a bare id string, without needing an entity object.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Wires every write path to the given database. Each adapter and shared statement only records
     * the database here and supplies its SQL through createQuery; the library compiles that SQL
     * when the statement is first acquired. All eight objects exist before any DAO method can run,
     * and the DAO methods never replace them.
     */
    public GoogleEventDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGoogleEventEntity = new EntityInsertionAdapter<GoogleEventEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the meaning of bind indices 1 to 56 in bind below,
                // for example calendarId is 1, id is 18, start is 27 and overrides is 56. OR ABORT
                // makes a constraint violation, such as a second row with the same key, throw and
                // undo this statement. The enclosing transaction in insert is then never marked
                // successful.
                return "INSERT OR ABORT INTO `googleEvent`(`calendarId`,`accountName`,`attachments`,`attendees`,`attendeesOmitted`,`colorId`,`created`,`description`,`end`,`endTimeUnspecified`,`etag`,`guestsCanInviteOthers`,`guestsCanModify`,`guestsCanSeeOtherGuests`,`hangoutLink`,`htmlLink`,`iCalUID`,`id`,`kind`,`location`,`locked`,`originalStartTime`,`privateCopy`,`recurrence`,`recurringEventId`,`sequence`,`start`,`status`,`summary`,`transparency`,`updated`,`visibility`,`isDateOnly`,`isRecurrenceMaster`,`recurrenceStart`,`recurrenceEnd`,`conferenceId`,`entryPoints`,`conferenceSolutionId`,`name`,`type`,`displayName`,`email`,`profileId`,`self`,`organizer_userId`,`organizer_company`,`organizer_department`,`organizer_jobTitle`,`organizer_name`,`organizer_email`,`organizer_attendance`,`organizer_attendanceM`,`eventId`,`useDefault`,`overrides`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GoogleEventEntity value) {
                // Each nullable string is tested and bound with bindNull when absent, because
                // bindString refuses a null value. The same test repeats for every nullable text
                // column in all three full-row bind methods.
                if (value.getCalendarId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCalendarId());
                }
                if (value.getAccountName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountName());
                }
                final String _tmp;
                // The attachment list is serialised into one text column through
                // AttachmentListConverter. A null result from the converter is stored as NULL, and
                // the read loops pass the stored text back through
                // AttachmentListConverter.toObject, so both directions must agree on the format.
                _tmp = AttachmentListConverter.fromObject(value.getAttachments());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1;
                // Attendees are stored the same way as attachments, as a single text value
                // produced by PersonListConverter. This is separate from the organizer, which gets
                // its own group of typed columns further down.
                _tmp_1 = PersonListConverter.fromObject(value.getAttendees());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                final int _tmp_2;
                // Booleans are stored as 1 for true and 0 for false in integer columns. The read
                // loops turn them back with a non-zero test, so any non-zero value stored by other
                // code also reads as true.
                _tmp_2 = value.isAttendeesOmitted() ? 1 : 0;
                stmt.bindLong(5, _tmp_2);
                if (value.getColorId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getColorId());
                }
                // The created timestamp goes through DateTimeConverter, whereas start, end,
                // originalStartTime and the recurrence bounds use ThreeTenConverter. Whichever
                // converter writes a column must be the one that reads it back, and the read loops
                // pair them the same way. The value is bound with bindLong, so this column has no
                // NULL branch.
                stmt.bindLong(7, DateTimeConverter.fromLocalDate(value.getCreated()));
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                // The event end is stored as a number from ThreeTenConverter.fromLocalDateTime.
                // The ranged selectAll compares this stored number directly against its window
                // start, so the ordering of these numbers must follow the ordering of the times.
                stmt.bindLong(9, ThreeTenConverter.fromLocalDateTime(value.getEnd()));
                final int _tmp_5;
                _tmp_5 = value.isEndTimeUnspecified() ? 1 : 0;
                stmt.bindLong(10, _tmp_5);
                if (value.getEtag() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getEtag());
                }
                final int _tmp_6;
                _tmp_6 = value.isGuestsCanInviteOthers() ? 1 : 0;
                // Each guest permission flag is bound separately as 0 or 1, at indices 12, 13 and
                // 14, in the same order as its column in the INSERT list.
                stmt.bindLong(12, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isGuestsCanModify() ? 1 : 0;
                stmt.bindLong(13, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.isGuestsCanSeeOtherGuests() ? 1 : 0;
                stmt.bindLong(14, _tmp_8);
                if (value.getHangoutLink() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getHangoutLink());
                }
                if (value.getHtmlLink() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getHtmlLink());
                }
                if (value.getICalUID() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getICalUID());
                }
                // The id goes to index 18 like any other column. Here it is just data, whereas the
                // deletion and update adapters also use it as the key in their WHERE clauses.
                if (value.getId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getId());
                }
                if (value.getKind() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getKind());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLocation());
                }
                final int _tmp_9;
                _tmp_9 = value.isLocked() ? 1 : 0;
                stmt.bindLong(21, _tmp_9);
                // originalStartTime uses the same numeric conversion as start and end. It has no
                // NULL branch, so the stored value is always the converter's number.
                stmt.bindLong(22, ThreeTenConverter.fromLocalDateTime(value.getOriginalStartTime()));
                final int _tmp_11;
                _tmp_11 = value.isPrivateCopy() ? 1 : 0;
                stmt.bindLong(23, _tmp_11);
                final String _tmp_12;
                // The recurrence rule list is serialised into one text column by
                // ListStringConverter. A null serialisation becomes NULL, and the read loops
                // restore the list with ListStringConverter.toObject.
                _tmp_12 = ListStringConverter.fromObject(value.getRecurrence());
                if (_tmp_12 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, _tmp_12);
                }
                if (value.getRecurringEventId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getRecurringEventId());
                }
                // The sequence number is a primitive int read through getSequence. It is widened
                // to long for bindLong, and the read loops narrow it back with getInt.
                stmt.bindLong(26, value.getSequence());
                // start is stored as a number at index 27. Every ORDER BY start clause and the
                // start comparisons in the select methods sort and compare these numbers, not
                // text.
                stmt.bindLong(27, ThreeTenConverter.fromLocalDateTime(value.getStart()));
                if (value.getStatus() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getStatus());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getSummary());
                }
                if (value.getTransparency() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getTransparency());
                }
                // updated pairs with DateTimeConverter, the same converter used for created,
                // rather than ThreeTenConverter.
                stmt.bindLong(31, DateTimeConverter.fromLocalDate(value.getUpdated()));
                if (value.getVisibility() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getVisibility());
                }
                final int _tmp_15;
                _tmp_15 = value.isDateOnly() ? 1 : 0;
                stmt.bindLong(33, _tmp_15);
                final int _tmp_16;
                _tmp_16 = value.isRecurrenceMaster() ? 1 : 0;
                // The master flag is written as 0 or 1. The ranged selectAll excludes rows equal
                // to 1 and selectAllRecurrence keeps only rows equal to 1, so those queries depend
                // on exactly this encoding.
                stmt.bindLong(34, _tmp_16);
                // The recurrence bounds at indices 35 and 36 are the values that
                // selectAllRecurrence compares and that updateRecurrenceFinalDate overwrites for
                // recurrenceEnd.
                stmt.bindLong(35, ThreeTenConverter.fromLocalDateTime(value.getRecurrenceStart()));
                stmt.bindLong(36, ThreeTenConverter.fromLocalDateTime(value.getRecurrenceEnd()));
                // Conference data is flattened into columns 37 to 41, and its nested solution
                // takes 39 to 41. A null parent binds NULL to all five; a present parent with a
                // null solution binds NULL to the last three only. The read loops rebuild the
                // object only when at least one of its columns is non-NULL. For example,
                // conferenceId null, entry points converting to null and solution null give five
                // NULLs, which read back as a null conferenceData.
                final GoogleConferenceData _tmpConferenceData = value.getConferenceData();
                if (_tmpConferenceData != null) {
                    if (_tmpConferenceData.getConferenceId() == null) {
                        stmt.bindNull(37);
                    } else {
                        stmt.bindString(37, _tmpConferenceData.getConferenceId());
                    }
                    final String _tmp_19;
                    // Entry points become one text value through
                    // GoogleConferenceEntryPointListConverter. A null conversion stores NULL,
                    // which also counts toward the all-NULL test that decides on read whether
                    // conference data exists at all.
                    _tmp_19 = GoogleConferenceEntryPointListConverter.fromObject(_tmpConferenceData.getEntryPoints());
                    if (_tmp_19 == null) {
                        stmt.bindNull(38);
                    } else {
                        stmt.bindString(38, _tmp_19);
                    }
                    // The solution is read once into a local so that its three getters are called
                    // on the same object. When it is null, all three of its columns are filled
                    // with NULL explicitly, so no placeholder is left with an old binding.
                    final GoogleConferenceSolution _tmpConferenceSolution = _tmpConferenceData.getConferenceSolution();
                    if (_tmpConferenceSolution != null) {
                        if (_tmpConferenceSolution.getConferenceSolutionId() == null) {
                            stmt.bindNull(39);
                        } else {
                            stmt.bindString(39, _tmpConferenceSolution.getConferenceSolutionId());
                        }
                        if (_tmpConferenceSolution.getName() == null) {
                            stmt.bindNull(40);
                        } else {
                            stmt.bindString(40, _tmpConferenceSolution.getName());
                        }
                        if (_tmpConferenceSolution.getType() == null) {
                            stmt.bindNull(41);
                        } else {
                            stmt.bindString(41, _tmpConferenceSolution.getType());
                        }
                    } else {
                        stmt.bindNull(39);
                        stmt.bindNull(40);
                        stmt.bindNull(41);
                    }
                } else {
                    // Every placeholder of the group is bound even when the parent object is
                    // absent. A reused statement would otherwise keep the previous entity's values
                    // in the unbound slots.
                    stmt.bindNull(37);
                    stmt.bindNull(38);
                    stmt.bindNull(39);
                    stmt.bindNull(40);
                    stmt.bindNull(41);
                }
                // The creator fills columns 42 to 45. Because self is a primitive boolean, it
                // always binds 0 or 1 when a creator is present. A present creator therefore
                // always leaves a non-NULL self column and is recreated on read even if its three
                // strings are null.
                final GoogleCreator _tmpCreator = value.getCreator();
                if (_tmpCreator != null) {
                    if (_tmpCreator.getDisplayName() == null) {
                        stmt.bindNull(42);
                    } else {
                        stmt.bindString(42, _tmpCreator.getDisplayName());
                    }
                    if (_tmpCreator.getEmail() == null) {
                        stmt.bindNull(43);
                    } else {
                        stmt.bindString(43, _tmpCreator.getEmail());
                    }
                    if (_tmpCreator.getProfileId() == null) {
                        stmt.bindNull(44);
                    } else {
                        stmt.bindString(44, _tmpCreator.getProfileId());
                    }
                    final int _tmp_20;
                    _tmp_20 = _tmpCreator.isSelf() ? 1 : 0;
                    stmt.bindLong(45, _tmp_20);
                } else {
                    stmt.bindNull(42);
                    stmt.bindNull(43);
                    stmt.bindNull(44);
                    // An absent creator binds NULL to self as well. This is the only way the self
                    // column can be NULL, and it is what lets the read loops tell an absent
                    // creator from one whose self flag is false.
                    stmt.bindNull(45);
                }
                // The organizer occupies the organizer_ prefixed columns 46 to 53. The prefix
                // keeps its email and name apart from the creator's email column and the
                // conference solution's name column. All eight fields are strings, so an organizer
                // whose fields are all null is stored as eight NULLs and comes back as a null
                // organizer.
                final Person _tmpOrganizer = value.getOrganizer();
                if (_tmpOrganizer != null) {
                    if (_tmpOrganizer.getUserId() == null) {
                        stmt.bindNull(46);
                    } else {
                        stmt.bindString(46, _tmpOrganizer.getUserId());
                    }
                    if (_tmpOrganizer.getCompany() == null) {
                        stmt.bindNull(47);
                    } else {
                        stmt.bindString(47, _tmpOrganizer.getCompany());
                    }
                    if (_tmpOrganizer.getDepartment() == null) {
                        stmt.bindNull(48);
                    } else {
                        stmt.bindString(48, _tmpOrganizer.getDepartment());
                    }
                    if (_tmpOrganizer.getJobTitle() == null) {
                        stmt.bindNull(49);
                    } else {
                        stmt.bindString(49, _tmpOrganizer.getJobTitle());
                    }
                    if (_tmpOrganizer.getName() == null) {
                        stmt.bindNull(50);
                    } else {
                        stmt.bindString(50, _tmpOrganizer.getName());
                    }
                    if (_tmpOrganizer.getEmail() == null) {
                        stmt.bindNull(51);
                    } else {
                        stmt.bindString(51, _tmpOrganizer.getEmail());
                    }
                    if (_tmpOrganizer.getAttendance() == null) {
                        stmt.bindNull(52);
                    } else {
                        stmt.bindString(52, _tmpOrganizer.getAttendance());
                    }
                    if (_tmpOrganizer.getAttendanceM() == null) {
                        stmt.bindNull(53);
                    } else {
                        stmt.bindString(53, _tmpOrganizer.getAttendanceM());
                    }
                } else {
                    stmt.bindNull(46);
                    stmt.bindNull(47);
                    stmt.bindNull(48);
                    stmt.bindNull(49);
                    stmt.bindNull(50);
                    stmt.bindNull(51);
                    stmt.bindNull(52);
                    stmt.bindNull(53);
                }
                // Reminders fill columns 54 to 56. As with the creator, useDefault always binds 0
                // or 1, so a present reminders object is still present when read back. Overrides
                // are serialised through ReminderListConverter. The eventId column written here is
                // the one that updateRecurrenceFinalDate matches on.
                final GoogleReminders _tmpReminders = value.getReminders();
                if (_tmpReminders != null) {
                    if (_tmpReminders.getEventId() == null) {
                        stmt.bindNull(54);
                    } else {
                        stmt.bindString(54, _tmpReminders.getEventId());
                    }
                    final int _tmp_21;
                    _tmp_21 = _tmpReminders.isUseDefault() ? 1 : 0;
                    stmt.bindLong(55, _tmp_21);
                    final String _tmp_22;
                    _tmp_22 = ReminderListConverter.fromObject(_tmpReminders.getOverrides());
                    if (_tmp_22 == null) {
                        stmt.bindNull(56);
                    } else {
                        stmt.bindString(56, _tmp_22);
                    }
                } else {
                    stmt.bindNull(54);
                    stmt.bindNull(55);
                    stmt.bindNull(56);
                }
            }
        };
        // Binds position for position exactly like the plain insertion adapter; only the SQL
        // differs. Any change to one of the three full-row bind methods has to be mirrored in the
        // other two.
        this.__insertOrReplaceAdapterOfGoogleEventEntity = new EntityInsertionAdapter<GoogleEventEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE resolves a key or unique conflict by deleting the existing row and
                // inserting this one. Every column therefore takes the new values, including ones
                // the caller left null or false. For example, upserting an event whose reminders
                // are null overwrites stored reminder columns 54 to 56 with NULL.
                return "INSERT OR REPLACE INTO `googleEvent`(`calendarId`,`accountName`,`attachments`,`attendees`,`attendeesOmitted`,`colorId`,`created`,`description`,`end`,`endTimeUnspecified`,`etag`,`guestsCanInviteOthers`,`guestsCanModify`,`guestsCanSeeOtherGuests`,`hangoutLink`,`htmlLink`,`iCalUID`,`id`,`kind`,`location`,`locked`,`originalStartTime`,`privateCopy`,`recurrence`,`recurringEventId`,`sequence`,`start`,`status`,`summary`,`transparency`,`updated`,`visibility`,`isDateOnly`,`isRecurrenceMaster`,`recurrenceStart`,`recurrenceEnd`,`conferenceId`,`entryPoints`,`conferenceSolutionId`,`name`,`type`,`displayName`,`email`,`profileId`,`self`,`organizer_userId`,`organizer_company`,`organizer_department`,`organizer_jobTitle`,`organizer_name`,`organizer_email`,`organizer_attendance`,`organizer_attendanceM`,`eventId`,`useDefault`,`overrides`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GoogleEventEntity value) {
                // Indices 1 to 56 follow the column list of the query above. The null rules and
                // the nested-object rules are identical to the plain insertion adapter.
                if (value.getCalendarId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCalendarId());
                }
                if (value.getAccountName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountName());
                }
                final String _tmp;
                _tmp = AttachmentListConverter.fromObject(value.getAttachments());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = PersonListConverter.fromObject(value.getAttendees());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                final int _tmp_2;
                _tmp_2 = value.isAttendeesOmitted() ? 1 : 0;
                stmt.bindLong(5, _tmp_2);
                if (value.getColorId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getColorId());
                }
                // As in the plain insert, created goes through DateTimeConverter. Under OR REPLACE
                // this number overwrites the stored value on every upsert, whether or not the
                // caller changed the field.
                stmt.bindLong(7, DateTimeConverter.fromLocalDate(value.getCreated()));
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                stmt.bindLong(9, ThreeTenConverter.fromLocalDateTime(value.getEnd()));
                final int _tmp_5;
                _tmp_5 = value.isEndTimeUnspecified() ? 1 : 0;
                stmt.bindLong(10, _tmp_5);
                if (value.getEtag() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getEtag());
                }
                final int _tmp_6;
                _tmp_6 = value.isGuestsCanInviteOthers() ? 1 : 0;
                stmt.bindLong(12, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isGuestsCanModify() ? 1 : 0;
                stmt.bindLong(13, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.isGuestsCanSeeOtherGuests() ? 1 : 0;
                stmt.bindLong(14, _tmp_8);
                if (value.getHangoutLink() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getHangoutLink());
                }
                if (value.getHtmlLink() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getHtmlLink());
                }
                if (value.getICalUID() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getICalUID());
                }
                if (value.getId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getId());
                }
                if (value.getKind() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getKind());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLocation());
                }
                final int _tmp_9;
                _tmp_9 = value.isLocked() ? 1 : 0;
                stmt.bindLong(21, _tmp_9);
                // originalStartTime is bound unconditionally as a number here too. An upsert
                // therefore always refreshes it from the entity.
                stmt.bindLong(22, ThreeTenConverter.fromLocalDateTime(value.getOriginalStartTime()));
                final int _tmp_11;
                _tmp_11 = value.isPrivateCopy() ? 1 : 0;
                stmt.bindLong(23, _tmp_11);
                final String _tmp_12;
                _tmp_12 = ListStringConverter.fromObject(value.getRecurrence());
                if (_tmp_12 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, _tmp_12);
                }
                if (value.getRecurringEventId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getRecurringEventId());
                }
                stmt.bindLong(26, value.getSequence());
                stmt.bindLong(27, ThreeTenConverter.fromLocalDateTime(value.getStart()));
                if (value.getStatus() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getStatus());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getSummary());
                }
                if (value.getTransparency() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getTransparency());
                }
                stmt.bindLong(31, DateTimeConverter.fromLocalDate(value.getUpdated()));
                if (value.getVisibility() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getVisibility());
                }
                final int _tmp_15;
                _tmp_15 = value.isDateOnly() ? 1 : 0;
                stmt.bindLong(33, _tmp_15);
                final int _tmp_16;
                _tmp_16 = value.isRecurrenceMaster() ? 1 : 0;
                stmt.bindLong(34, _tmp_16);
                // On an upsert the recurrence bounds come from the entity. A recurrenceEnd that
                // was changed earlier through updateRecurrenceFinalDate is lost unless the entity
                // carries the same value.
                stmt.bindLong(35, ThreeTenConverter.fromLocalDateTime(value.getRecurrenceStart()));
                stmt.bindLong(36, ThreeTenConverter.fromLocalDateTime(value.getRecurrenceEnd()));
                // The conference group follows the same five-column layout as in the plain insert,
                // with the solution nested inside it. A null parent or a null solution binds NULL
                // across its columns.
                final GoogleConferenceData _tmpConferenceData = value.getConferenceData();
                if (_tmpConferenceData != null) {
                    if (_tmpConferenceData.getConferenceId() == null) {
                        stmt.bindNull(37);
                    } else {
                        stmt.bindString(37, _tmpConferenceData.getConferenceId());
                    }
                    final String _tmp_19;
                    _tmp_19 = GoogleConferenceEntryPointListConverter.fromObject(_tmpConferenceData.getEntryPoints());
                    if (_tmp_19 == null) {
                        stmt.bindNull(38);
                    } else {
                        stmt.bindString(38, _tmp_19);
                    }
                    final GoogleConferenceSolution _tmpConferenceSolution = _tmpConferenceData.getConferenceSolution();
                    if (_tmpConferenceSolution != null) {
                        if (_tmpConferenceSolution.getConferenceSolutionId() == null) {
                            stmt.bindNull(39);
                        } else {
                            stmt.bindString(39, _tmpConferenceSolution.getConferenceSolutionId());
                        }
                        if (_tmpConferenceSolution.getName() == null) {
                            stmt.bindNull(40);
                        } else {
                            stmt.bindString(40, _tmpConferenceSolution.getName());
                        }
                        if (_tmpConferenceSolution.getType() == null) {
                            stmt.bindNull(41);
                        } else {
                            stmt.bindString(41, _tmpConferenceSolution.getType());
                        }
                    } else {
                        stmt.bindNull(39);
                        stmt.bindNull(40);
                        stmt.bindNull(41);
                    }
                } else {
                    stmt.bindNull(37);
                    stmt.bindNull(38);
                    stmt.bindNull(39);
                    stmt.bindNull(40);
                    stmt.bindNull(41);
                }
                // The creator group is identical to the plain insert: four columns, with self
                // present whenever the creator is.
                final GoogleCreator _tmpCreator = value.getCreator();
                if (_tmpCreator != null) {
                    if (_tmpCreator.getDisplayName() == null) {
                        stmt.bindNull(42);
                    } else {
                        stmt.bindString(42, _tmpCreator.getDisplayName());
                    }
                    if (_tmpCreator.getEmail() == null) {
                        stmt.bindNull(43);
                    } else {
                        stmt.bindString(43, _tmpCreator.getEmail());
                    }
                    if (_tmpCreator.getProfileId() == null) {
                        stmt.bindNull(44);
                    } else {
                        stmt.bindString(44, _tmpCreator.getProfileId());
                    }
                    final int _tmp_20;
                    _tmp_20 = _tmpCreator.isSelf() ? 1 : 0;
                    stmt.bindLong(45, _tmp_20);
                } else {
                    stmt.bindNull(42);
                    stmt.bindNull(43);
                    stmt.bindNull(44);
                    stmt.bindNull(45);
                }
                // The organizer group is identical to the plain insert: eight string columns
                // carrying the organizer_ prefix.
                final Person _tmpOrganizer = value.getOrganizer();
                if (_tmpOrganizer != null) {
                    if (_tmpOrganizer.getUserId() == null) {
                        stmt.bindNull(46);
                    } else {
                        stmt.bindString(46, _tmpOrganizer.getUserId());
                    }
                    if (_tmpOrganizer.getCompany() == null) {
                        stmt.bindNull(47);
                    } else {
                        stmt.bindString(47, _tmpOrganizer.getCompany());
                    }
                    if (_tmpOrganizer.getDepartment() == null) {
                        stmt.bindNull(48);
                    } else {
                        stmt.bindString(48, _tmpOrganizer.getDepartment());
                    }
                    if (_tmpOrganizer.getJobTitle() == null) {
                        stmt.bindNull(49);
                    } else {
                        stmt.bindString(49, _tmpOrganizer.getJobTitle());
                    }
                    if (_tmpOrganizer.getName() == null) {
                        stmt.bindNull(50);
                    } else {
                        stmt.bindString(50, _tmpOrganizer.getName());
                    }
                    if (_tmpOrganizer.getEmail() == null) {
                        stmt.bindNull(51);
                    } else {
                        stmt.bindString(51, _tmpOrganizer.getEmail());
                    }
                    if (_tmpOrganizer.getAttendance() == null) {
                        stmt.bindNull(52);
                    } else {
                        stmt.bindString(52, _tmpOrganizer.getAttendance());
                    }
                    if (_tmpOrganizer.getAttendanceM() == null) {
                        stmt.bindNull(53);
                    } else {
                        stmt.bindString(53, _tmpOrganizer.getAttendanceM());
                    }
                } else {
                    stmt.bindNull(46);
                    stmt.bindNull(47);
                    stmt.bindNull(48);
                    stmt.bindNull(49);
                    stmt.bindNull(50);
                    stmt.bindNull(51);
                    stmt.bindNull(52);
                    stmt.bindNull(53);
                }
                // The reminders group is identical to the plain insert. useDefault is 0 or 1
                // whenever reminders are present.
                final GoogleReminders _tmpReminders = value.getReminders();
                if (_tmpReminders != null) {
                    if (_tmpReminders.getEventId() == null) {
                        stmt.bindNull(54);
                    } else {
                        stmt.bindString(54, _tmpReminders.getEventId());
                    }
                    final int _tmp_21;
                    _tmp_21 = _tmpReminders.isUseDefault() ? 1 : 0;
                    stmt.bindLong(55, _tmp_21);
                    final String _tmp_22;
                    _tmp_22 = ReminderListConverter.fromObject(_tmpReminders.getOverrides());
                    if (_tmp_22 == null) {
                        stmt.bindNull(56);
                    } else {
                        stmt.bindString(56, _tmp_22);
                    }
                } else {
                    stmt.bindNull(54);
                    stmt.bindNull(55);
                    stmt.bindNull(56);
                }
            }
        };
        // Deletes by key using just the entity's id. handle and handleMultiple both reuse this one
        // compiled statement.
        this.__deletionAdapterOfGoogleEventEntity = new EntityDeletionOrUpdateAdapter<GoogleEventEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the id is compared. Deleting with an entity object removes whatever stored
                // row has that id, even if its other fields differ from the stored ones.
                return "DELETE FROM `googleEvent` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GoogleEventEntity value) {
                // A null id binds NULL, and since id = NULL is never true in SQL, no row is
                // deleted in that case.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Full-row update adapter. It shares the bind layout of the insertion adapters and adds
        // one trailing key argument.
        this.__updateAdapterOfGoogleEventEntity = new EntityDeletionOrUpdateAdapter<GoogleEventEntity>(__db) {
            @Override
            public String createQuery() {
                // Sets all 56 columns, including id to its own current value, and matches the row
                // through the 57th placeholder. OR ABORT makes a constraint failure throw. When no
                // row has a matching id, nothing changes and no error is raised.
                return "UPDATE OR ABORT `googleEvent` SET `calendarId` = ?,`accountName` = ?,`attachments` = ?,`attendees` = ?,`attendeesOmitted` = ?,`colorId` = ?,`created` = ?,`description` = ?,`end` = ?,`endTimeUnspecified` = ?,`etag` = ?,`guestsCanInviteOthers` = ?,`guestsCanModify` = ?,`guestsCanSeeOtherGuests` = ?,`hangoutLink` = ?,`htmlLink` = ?,`iCalUID` = ?,`id` = ?,`kind` = ?,`location` = ?,`locked` = ?,`originalStartTime` = ?,`privateCopy` = ?,`recurrence` = ?,`recurringEventId` = ?,`sequence` = ?,`start` = ?,`status` = ?,`summary` = ?,`transparency` = ?,`updated` = ?,`visibility` = ?,`isDateOnly` = ?,`isRecurrenceMaster` = ?,`recurrenceStart` = ?,`recurrenceEnd` = ?,`conferenceId` = ?,`entryPoints` = ?,`conferenceSolutionId` = ?,`name` = ?,`type` = ?,`displayName` = ?,`email` = ?,`profileId` = ?,`self` = ?,`organizer_userId` = ?,`organizer_company` = ?,`organizer_department` = ?,`organizer_jobTitle` = ?,`organizer_name` = ?,`organizer_email` = ?,`organizer_attendance` = ?,`organizer_attendanceM` = ?,`eventId` = ?,`useDefault` = ?,`overrides` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GoogleEventEntity value) {
                // Indices 1 to 56 mirror the insert bind exactly. The extra key binding comes
                // after the reminders group, at the very end of the method.
                if (value.getCalendarId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCalendarId());
                }
                if (value.getAccountName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccountName());
                }
                final String _tmp;
                _tmp = AttachmentListConverter.fromObject(value.getAttachments());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = PersonListConverter.fromObject(value.getAttendees());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                final int _tmp_2;
                _tmp_2 = value.isAttendeesOmitted() ? 1 : 0;
                stmt.bindLong(5, _tmp_2);
                if (value.getColorId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getColorId());
                }
                stmt.bindLong(7, DateTimeConverter.fromLocalDate(value.getCreated()));
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                stmt.bindLong(9, ThreeTenConverter.fromLocalDateTime(value.getEnd()));
                final int _tmp_5;
                _tmp_5 = value.isEndTimeUnspecified() ? 1 : 0;
                stmt.bindLong(10, _tmp_5);
                if (value.getEtag() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getEtag());
                }
                final int _tmp_6;
                _tmp_6 = value.isGuestsCanInviteOthers() ? 1 : 0;
                stmt.bindLong(12, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.isGuestsCanModify() ? 1 : 0;
                stmt.bindLong(13, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.isGuestsCanSeeOtherGuests() ? 1 : 0;
                stmt.bindLong(14, _tmp_8);
                if (value.getHangoutLink() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getHangoutLink());
                }
                if (value.getHtmlLink() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getHtmlLink());
                }
                if (value.getICalUID() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getICalUID());
                }
                // id is written back to itself at index 18 from the same getter that supplies the
                // key at index 57. The update therefore never moves a row to a different id.
                if (value.getId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getId());
                }
                if (value.getKind() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getKind());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLocation());
                }
                final int _tmp_9;
                _tmp_9 = value.isLocked() ? 1 : 0;
                stmt.bindLong(21, _tmp_9);
                stmt.bindLong(22, ThreeTenConverter.fromLocalDateTime(value.getOriginalStartTime()));
                final int _tmp_11;
                _tmp_11 = value.isPrivateCopy() ? 1 : 0;
                stmt.bindLong(23, _tmp_11);
                final String _tmp_12;
                _tmp_12 = ListStringConverter.fromObject(value.getRecurrence());
                if (_tmp_12 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, _tmp_12);
                }
                if (value.getRecurringEventId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getRecurringEventId());
                }
                stmt.bindLong(26, value.getSequence());
                stmt.bindLong(27, ThreeTenConverter.fromLocalDateTime(value.getStart()));
                if (value.getStatus() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getStatus());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getSummary());
                }
                if (value.getTransparency() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getTransparency());
                }
                stmt.bindLong(31, DateTimeConverter.fromLocalDate(value.getUpdated()));
                if (value.getVisibility() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getVisibility());
                }
                final int _tmp_15;
                _tmp_15 = value.isDateOnly() ? 1 : 0;
                stmt.bindLong(33, _tmp_15);
                final int _tmp_16;
                _tmp_16 = value.isRecurrenceMaster() ? 1 : 0;
                stmt.bindLong(34, _tmp_16);
                stmt.bindLong(35, ThreeTenConverter.fromLocalDateTime(value.getRecurrenceStart()));
                stmt.bindLong(36, ThreeTenConverter.fromLocalDateTime(value.getRecurrenceEnd()));
                // The conference group follows the same five-column layout as the insertion
                // adapters.
                final GoogleConferenceData _tmpConferenceData = value.getConferenceData();
                if (_tmpConferenceData != null) {
                    if (_tmpConferenceData.getConferenceId() == null) {
                        stmt.bindNull(37);
                    } else {
                        stmt.bindString(37, _tmpConferenceData.getConferenceId());
                    }
                    final String _tmp_19;
                    _tmp_19 = GoogleConferenceEntryPointListConverter.fromObject(_tmpConferenceData.getEntryPoints());
                    if (_tmp_19 == null) {
                        stmt.bindNull(38);
                    } else {
                        stmt.bindString(38, _tmp_19);
                    }
                    final GoogleConferenceSolution _tmpConferenceSolution = _tmpConferenceData.getConferenceSolution();
                    if (_tmpConferenceSolution != null) {
                        if (_tmpConferenceSolution.getConferenceSolutionId() == null) {
                            stmt.bindNull(39);
                        } else {
                            stmt.bindString(39, _tmpConferenceSolution.getConferenceSolutionId());
                        }
                        if (_tmpConferenceSolution.getName() == null) {
                            stmt.bindNull(40);
                        } else {
                            stmt.bindString(40, _tmpConferenceSolution.getName());
                        }
                        if (_tmpConferenceSolution.getType() == null) {
                            stmt.bindNull(41);
                        } else {
                            stmt.bindString(41, _tmpConferenceSolution.getType());
                        }
                    } else {
                        stmt.bindNull(39);
                        stmt.bindNull(40);
                        stmt.bindNull(41);
                    }
                } else {
                    stmt.bindNull(37);
                    stmt.bindNull(38);
                    stmt.bindNull(39);
                    stmt.bindNull(40);
                    stmt.bindNull(41);
                }
                // The creator group follows the same layout, with the self flag present whenever
                // the creator is present.
                final GoogleCreator _tmpCreator = value.getCreator();
                if (_tmpCreator != null) {
                    if (_tmpCreator.getDisplayName() == null) {
                        stmt.bindNull(42);
                    } else {
                        stmt.bindString(42, _tmpCreator.getDisplayName());
                    }
                    if (_tmpCreator.getEmail() == null) {
                        stmt.bindNull(43);
                    } else {
                        stmt.bindString(43, _tmpCreator.getEmail());
                    }
                    if (_tmpCreator.getProfileId() == null) {
                        stmt.bindNull(44);
                    } else {
                        stmt.bindString(44, _tmpCreator.getProfileId());
                    }
                    final int _tmp_20;
                    _tmp_20 = _tmpCreator.isSelf() ? 1 : 0;
                    stmt.bindLong(45, _tmp_20);
                } else {
                    stmt.bindNull(42);
                    stmt.bindNull(43);
                    stmt.bindNull(44);
                    stmt.bindNull(45);
                }
                // The organizer group follows the same eight-column layout.
                final Person _tmpOrganizer = value.getOrganizer();
                if (_tmpOrganizer != null) {
                    if (_tmpOrganizer.getUserId() == null) {
                        stmt.bindNull(46);
                    } else {
                        stmt.bindString(46, _tmpOrganizer.getUserId());
                    }
                    if (_tmpOrganizer.getCompany() == null) {
                        stmt.bindNull(47);
                    } else {
                        stmt.bindString(47, _tmpOrganizer.getCompany());
                    }
                    if (_tmpOrganizer.getDepartment() == null) {
                        stmt.bindNull(48);
                    } else {
                        stmt.bindString(48, _tmpOrganizer.getDepartment());
                    }
                    if (_tmpOrganizer.getJobTitle() == null) {
                        stmt.bindNull(49);
                    } else {
                        stmt.bindString(49, _tmpOrganizer.getJobTitle());
                    }
                    if (_tmpOrganizer.getName() == null) {
                        stmt.bindNull(50);
                    } else {
                        stmt.bindString(50, _tmpOrganizer.getName());
                    }
                    if (_tmpOrganizer.getEmail() == null) {
                        stmt.bindNull(51);
                    } else {
                        stmt.bindString(51, _tmpOrganizer.getEmail());
                    }
                    if (_tmpOrganizer.getAttendance() == null) {
                        stmt.bindNull(52);
                    } else {
                        stmt.bindString(52, _tmpOrganizer.getAttendance());
                    }
                    if (_tmpOrganizer.getAttendanceM() == null) {
                        stmt.bindNull(53);
                    } else {
                        stmt.bindString(53, _tmpOrganizer.getAttendanceM());
                    }
                } else {
                    stmt.bindNull(46);
                    stmt.bindNull(47);
                    stmt.bindNull(48);
                    stmt.bindNull(49);
                    stmt.bindNull(50);
                    stmt.bindNull(51);
                    stmt.bindNull(52);
                    stmt.bindNull(53);
                }
                // The reminders group follows the same layout as the insertion adapters.
                final GoogleReminders _tmpReminders = value.getReminders();
                if (_tmpReminders != null) {
                    if (_tmpReminders.getEventId() == null) {
                        stmt.bindNull(54);
                    } else {
                        stmt.bindString(54, _tmpReminders.getEventId());
                    }
                    final int _tmp_21;
                    _tmp_21 = _tmpReminders.isUseDefault() ? 1 : 0;
                    stmt.bindLong(55, _tmp_21);
                    final String _tmp_22;
                    _tmp_22 = ReminderListConverter.fromObject(_tmpReminders.getOverrides());
                    if (_tmp_22 == null) {
                        stmt.bindNull(56);
                    } else {
                        stmt.bindString(56, _tmp_22);
                    }
                } else {
                    stmt.bindNull(54);
                    stmt.bindNull(55);
                    stmt.bindNull(56);
                }
                // The 57th argument is the WHERE key. A null id binds NULL, which matches no row,
                // so updating an entity without an id changes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(57);
                } else {
                    stmt.bindString(57, value.getId());
                }
            }
        };
        // The SQL is fixed and bound afresh on each call. The statement object is acquired and
        // released around every use so it can be reused across calls.
        this.__preparedStmtOfUpdateRecurrenceFinalDate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches rows by account, calendar and the eventId column, which the bind methods
                // fill from the reminders object. Several rows can match, which is why the method
                // reports a count. Placeholder order is recurrenceEnd first, then the three keys.
                return "UPDATE googleEvent SET recurrenceEnd = ? WHERE accountName = ? AND calendarId = ? AND eventId = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so this removes every row of every account and
                // calendar.
                return "DELETE FROM googleEvent";
            }
        };
        this.__preparedStmtOfDeleteAllByAccountName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Passing a null account name binds NULL, and accountName = NULL is never true, so
                // nothing is removed in that case.
                return "DELETE FROM googleEvent WHERE accountName = ?";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has the same effect as the deletion adapter's query but takes a bare id string
                // and returns how many rows were removed.
                return "DELETE FROM googleEvent WHERE id = ?";
            }
        };
    }

    /**
     * Runs the insert inside its own transaction. setTransactionSuccessful is reached only if the
     * insert returns, so a conflict thrown under OR ABORT leaves the transaction unmarked.
     * endTransaction then rolls it back before the exception reaches the caller.
     */
    @Override
    public void insert(final GoogleEventEntity googleEvent) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfGoogleEventEntity.insert(googleEvent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts all rows in one transaction. A single conflicting entity aborts and rolls back every
     * row of the list, not only itself. An empty list inserts nothing and commits an empty
     * transaction.
     */
    @Override
    public void insert(final List<GoogleEventEntity> googleEventList) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfGoogleEventEntity.insert(googleEventList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Upserts one entity through the OR REPLACE adapter. The stored row is replaced as a whole, so
     * a field left null in the entity overwrites the stored value with NULL.
     */
    @Override
    public void insertOrUpdate(final GoogleEventEntity googleEvent) {
        __db.beginTransaction();
        try {
            __insertOrReplaceAdapterOfGoogleEventEntity.insert(googleEvent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Upserts every entity inside one transaction. Within the list, a later entity with the same
     * key replaces an earlier one, so the last duplicate wins.
     */
    @Override
    public void insertOrUpdate(final List<GoogleEventEntity> googleEventList) {
        __db.beginTransaction();
        try {
            __insertOrReplaceAdapterOfGoogleEventEntity.insert(googleEventList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row keyed by the entity's id inside a transaction. An entity whose id matches no
     * row changes nothing and raises no error.
     */
    @Override
    public void delete(final GoogleEventEntity googleEvent) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfGoogleEventEntity.handle(googleEvent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handleMultiple runs the id-keyed delete once per element within one transaction. A failure
     * part way through rolls back the deletions already made in this call.
     */
    @Override
    public void delete(final List<GoogleEventEntity> googleEventList) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfGoogleEventEntity.handleMultiple(googleEventList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one row by id. OR ABORT plus the transaction mean that a constraint failure leaves
     * the row as it was before the call.
     */
    @Override
    public void update(final GoogleEventEntity googleEvent) {
        __db.beginTransaction();
        try {
            __updateAdapterOfGoogleEventEntity.handle(googleEvent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates each entity in the list by its id within one transaction. Entities whose ids match
     * no row are passed over without error.
     */
    @Override
    public void update(final List<GoogleEventEntity> googleEvents) {
        __db.beginTransaction();
        try {
            __updateAdapterOfGoogleEventEntity.handleMultiple(googleEvents);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Acquires the shared statement before opening the transaction and releases it in finally
     * after endTransaction, so the statement is returned whether execution succeeds or throws.
     * Returns the number of rows whose recurrenceEnd changed; zero means no row matched all three
     * keys.
     */
    @Override
    public int updateRecurrenceFinalDate(final String accountName, final String calendarId,
                                         final String eventId, final ZonedDateTime recurrenceEnd) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecurrenceFinalDate.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The new end value fills the first placeholder because SET precedes WHERE in the SQL.
            // It is converted with ThreeTenConverter.fromZonedDateTime and bound as a number, so
            // it cannot be NULL.
            _stmt.bindLong(_argIndex, ThreeTenConverter.fromZonedDateTime(recurrenceEnd));
            _argIndex = 2;
            // Each key that is null binds NULL. Because equality with NULL is never true, a null
            // account, calendar or event id makes the update match nothing and return 0.
            if (accountName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, accountName);
            }
            _argIndex = 3;
            if (calendarId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, calendarId);
            }
            _argIndex = 4;
            if (eventId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, eventId);
            }
            // executeUpdateDelete returns the count of changed rows. That count is captured before
            // the transaction is marked successful, so a throw here returns nothing and rolls
            // back.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateRecurrenceFinalDate.release(_stmt);
        }
    }

    /**
     * Empties the table inside a transaction and returns how many rows were removed across all
     * accounts.
     */
    @Override
    public int deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Removes one account's rows inside a transaction and returns the count. A null account name
     * removes nothing.
     */
    @Override
    public int deleteAll(final String accountName) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByAccountName.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (accountName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, accountName);
            }
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllByAccountName.release(_stmt);
        }
    }

    /**
     * Removes rows whose id equals the argument and returns the count. A null id binds NULL and
     * removes nothing.
     */
    @Override
    public int delete(final String id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Returns every stored event except cancelled ones, across all accounts and calendars,
     * earliest start first. The test status <> 'cancelled' evaluates to NULL for rows whose status
     * is NULL, so those rows are left out too. Unlike the ranged overload, recurrence masters are
     * not excluded here.
     */
    @Override
    public List<GoogleEventEntity> selectAll() {
        final String _sql = "SELECT * FROM googleEvent WHERE status <> 'cancelled' ORDER BY start ASC";
        // Takes a query object from Room's pool with room for zero arguments. It goes back to the
        // pool in finally, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs outside any transaction. The cursor is closed in finally even if mapping
        // a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws if the table lacks a column, so a schema mismatch shows up at the first read
            // rather than as misplaced data.
            final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
            final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("accountName");
            final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
            final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
            final int _cursorIndexOfAttendeesOmitted = _cursor.getColumnIndexOrThrow("attendeesOmitted");
            final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
            final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
            final int _cursorIndexOfEndTimeUnspecified = _cursor.getColumnIndexOrThrow("endTimeUnspecified");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfGuestsCanInviteOthers = _cursor.getColumnIndexOrThrow("guestsCanInviteOthers");
            final int _cursorIndexOfGuestsCanModify = _cursor.getColumnIndexOrThrow("guestsCanModify");
            final int _cursorIndexOfGuestsCanSeeOtherGuests = _cursor.getColumnIndexOrThrow("guestsCanSeeOtherGuests");
            final int _cursorIndexOfHangoutLink = _cursor.getColumnIndexOrThrow("hangoutLink");
            final int _cursorIndexOfHtmlLink = _cursor.getColumnIndexOrThrow("htmlLink");
            final int _cursorIndexOfICalUID = _cursor.getColumnIndexOrThrow("iCalUID");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
            final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
            final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
            final int _cursorIndexOfOriginalStartTime = _cursor.getColumnIndexOrThrow("originalStartTime");
            final int _cursorIndexOfPrivateCopy = _cursor.getColumnIndexOrThrow("privateCopy");
            final int _cursorIndexOfRecurrence = _cursor.getColumnIndexOrThrow("recurrence");
            final int _cursorIndexOfRecurringEventId = _cursor.getColumnIndexOrThrow("recurringEventId");
            final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("sequence");
            final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfTransparency = _cursor.getColumnIndexOrThrow("transparency");
            final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
            final int _cursorIndexOfVisibility = _cursor.getColumnIndexOrThrow("visibility");
            final int _cursorIndexOfIsDateOnly = _cursor.getColumnIndexOrThrow("isDateOnly");
            final int _cursorIndexOfIsRecurrenceMaster = _cursor.getColumnIndexOrThrow("isRecurrenceMaster");
            final int _cursorIndexOfRecurrenceStart = _cursor.getColumnIndexOrThrow("recurrenceStart");
            final int _cursorIndexOfRecurrenceEnd = _cursor.getColumnIndexOrThrow("recurrenceEnd");
            final int _cursorIndexOfConferenceId = _cursor.getColumnIndexOrThrow("conferenceId");
            final int _cursorIndexOfEntryPoints = _cursor.getColumnIndexOrThrow("entryPoints");
            final int _cursorIndexOfConferenceSolutionId = _cursor.getColumnIndexOrThrow("conferenceSolutionId");
            // The conference solution's name column is plain name, while the organizer's is
            // organizer_name. The second lookup carries the _1 suffix so the two positions stay
            // distinct.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
            final int _cursorIndexOfSelf = _cursor.getColumnIndexOrThrow("self");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("organizer_userId");
            final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("organizer_company");
            final int _cursorIndexOfDepartment = _cursor.getColumnIndexOrThrow("organizer_department");
            final int _cursorIndexOfJobTitle = _cursor.getColumnIndexOrThrow("organizer_jobTitle");
            final int _cursorIndexOfName_1 = _cursor.getColumnIndexOrThrow("organizer_name");
            final int _cursorIndexOfEmail_1 = _cursor.getColumnIndexOrThrow("organizer_email");
            final int _cursorIndexOfAttendance = _cursor.getColumnIndexOrThrow("organizer_attendance");
            final int _cursorIndexOfAttendanceM = _cursor.getColumnIndexOrThrow("organizer_attendanceM");
            final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
            final int _cursorIndexOfUseDefault = _cursor.getColumnIndexOrThrow("useDefault");
            final int _cursorIndexOfOverrides = _cursor.getColumnIndexOrThrow("overrides");
            // The list is presized to the cursor's row count, so adding one entity per row never
            // forces it to grow.
            final List<GoogleEventEntity> _result = new ArrayList<GoogleEventEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GoogleEventEntity item;
                final GoogleConferenceData _tmpConferenceData;
                // Conference data is rebuilt only when at least one of its five columns holds a
                // value. A row with all five NULL yields a null conferenceData, matching how a
                // null object was written.
                if (!(_cursor.isNull(_cursorIndexOfConferenceId) && _cursor.isNull(_cursorIndexOfEntryPoints) && _cursor.isNull(_cursorIndexOfConferenceSolutionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType))) {
                    final GoogleConferenceSolution _tmpConferenceSolution;
                    // The nested solution has its own test over its three columns. A conference
                    // with only an id and entry points therefore gets a null solution rather than
                    // one with three null fields.
                    if (!(_cursor.isNull(_cursorIndexOfConferenceSolutionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType))) {
                        final String _tmpConferenceSolutionId;
                        _tmpConferenceSolutionId = _cursor.getString(_cursorIndexOfConferenceSolutionId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _tmpConferenceSolution = new GoogleConferenceSolution(_tmpConferenceSolutionId,_tmpName,_tmpType);
                    } else {
                        _tmpConferenceSolution = null;
                    }
                    _tmpConferenceData = new GoogleConferenceData();
                    _tmpConferenceData.setConferenceId(_cursor.getString(_cursorIndexOfConferenceId));
                    // Entry points pass back through
                    // GoogleConferenceEntryPointListConverter.toObject, the reverse of the
                    // write-side fromObject.
                    _tmpConferenceData.setEntryPoints(GoogleConferenceEntryPointListConverter.toObject(_cursor.getString(_cursorIndexOfEntryPoints)));
                    _tmpConferenceData.setConferenceSolution(_tmpConferenceSolution);
                } else {
                    _tmpConferenceData = null;
                }
                final GoogleCreator _tmpCreator;
                // The creator test includes the self column. Because present creators always store
                // 0 or 1 there, a creator written with all-null strings is still recreated.
                if (!(_cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfProfileId) && _cursor.isNull(_cursorIndexOfSelf))) {
                    _tmpCreator = new GoogleCreator();
                    _tmpCreator.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                    _tmpCreator.setEmail(_cursor.getString(_cursorIndexOfEmail));
                    _tmpCreator.setProfileId(_cursor.getString(_cursorIndexOfProfileId));
                    final int _tmp;
                    // self is read as an int and mapped to true for any non-zero value.
                    _tmp = _cursor.getInt(_cursorIndexOfSelf);
                    _tmpCreator.setSelf(_tmp != 0);
                } else {
                    _tmpCreator = null;
                }
                final Person _tmpOrganizer;
                // The organizer is recreated only if any of its eight prefixed columns is
                // non-NULL. An organizer stored with all fields null comes back as null.
                if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfJobTitle) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfEmail_1) && _cursor.isNull(_cursorIndexOfAttendance) && _cursor.isNull(_cursorIndexOfAttendanceM))) {
                    _tmpOrganizer = new Person();
                    _tmpOrganizer.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    _tmpOrganizer.setCompany(_cursor.getString(_cursorIndexOfCompany));
                    _tmpOrganizer.setDepartment(_cursor.getString(_cursorIndexOfDepartment));
                    _tmpOrganizer.setJobTitle(_cursor.getString(_cursorIndexOfJobTitle));
                    _tmpOrganizer.setName(_cursor.getString(_cursorIndexOfName_1));
                    _tmpOrganizer.setEmail(_cursor.getString(_cursorIndexOfEmail_1));
                    _tmpOrganizer.setAttendance(_cursor.getString(_cursorIndexOfAttendance));
                    _tmpOrganizer.setAttendanceM(_cursor.getString(_cursorIndexOfAttendanceM));
                } else {
                    _tmpOrganizer = null;
                }
                final GoogleReminders _tmpReminders;
                // Reminders are recreated when any of eventId, useDefault or overrides is
                // non-NULL. Since useDefault is written as 0 or 1 for present reminders, those
                // reminders always return.
                if (!(_cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfUseDefault) && _cursor.isNull(_cursorIndexOfOverrides))) {
                    _tmpReminders = new GoogleReminders();
                    _tmpReminders.setEventId(_cursor.getString(_cursorIndexOfEventId));
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfUseDefault);
                    _tmpReminders.setUseDefault(_tmp_1 != 0);
                    _tmpReminders.setOverrides(ReminderListConverter.toObject(_cursor.getString(_cursorIndexOfOverrides)));
                } else {
                    _tmpReminders = null;
                }
                // The top-level entity is filled through setters after its nested parts are ready.
                // The nested parts are attached at the end of the row.
                item = new GoogleEventEntity();
                item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
                item.setAccountName(_cursor.getString(_cursorIndexOfAccountName));
                item.setAttachments(AttachmentListConverter.toObject(_cursor.getString(_cursorIndexOfAttachments)));
                item.setAttendees(PersonListConverter.toObject(_cursor.getString(_cursorIndexOfAttendees)));
                final boolean _tmpAttendeesOmitted;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAttendeesOmitted);
                _tmpAttendeesOmitted = _tmp_2 != 0;
                item.setAttendeesOmitted(_tmpAttendeesOmitted);
                item.setColorId(_cursor.getString(_cursorIndexOfColorId));
                // created is decoded with DateTimeConverter.toLocalDate, the counterpart of the
                // converter used for this column on write.
                item.setCreated(DateTimeConverter.toLocalDate(_cursor.getLong(_cursorIndexOfCreated)));
                item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                final LocalDateTime _tmpEnd;
                // end is decoded from its stored number with ThreeTenConverter.toLocalDateTime,
                // pairing with fromLocalDateTime in the bind methods.
                _tmpEnd = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfEnd));
                item.setEnd(_tmpEnd);
                final boolean _tmpEndTimeUnspecified;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfEndTimeUnspecified);
                _tmpEndTimeUnspecified = _tmp_3 != 0;
                item.setEndTimeUnspecified(_tmpEndTimeUnspecified);
                item.setEtag(_cursor.getString(_cursorIndexOfEtag));
                final boolean _tmpGuestsCanInviteOthers;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfGuestsCanInviteOthers);
                _tmpGuestsCanInviteOthers = _tmp_4 != 0;
                item.setGuestsCanInviteOthers(_tmpGuestsCanInviteOthers);
                final boolean _tmpGuestsCanModify;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfGuestsCanModify);
                _tmpGuestsCanModify = _tmp_5 != 0;
                item.setGuestsCanModify(_tmpGuestsCanModify);
                final boolean _tmpGuestsCanSeeOtherGuests;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfGuestsCanSeeOtherGuests);
                _tmpGuestsCanSeeOtherGuests = _tmp_6 != 0;
                item.setGuestsCanSeeOtherGuests(_tmpGuestsCanSeeOtherGuests);
                item.setHangoutLink(_cursor.getString(_cursorIndexOfHangoutLink));
                item.setHtmlLink(_cursor.getString(_cursorIndexOfHtmlLink));
                item.setICalUID(_cursor.getString(_cursorIndexOfICalUID));
                // The stored id is restored as read. It is the key that later delete and update
                // calls on this entity will match.
                item.setId(_cursor.getString(_cursorIndexOfId));
                item.setKind(_cursor.getString(_cursorIndexOfKind));
                item.setLocation(_cursor.getString(_cursorIndexOfLocation));
                final boolean _tmpLocked;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfLocked);
                _tmpLocked = _tmp_7 != 0;
                item.setLocked(_tmpLocked);
                final LocalDateTime _tmpOriginalStartTime;
                _tmpOriginalStartTime = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfOriginalStartTime));
                item.setOriginalStartTime(_tmpOriginalStartTime);
                final boolean _tmpPrivateCopy;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfPrivateCopy);
                _tmpPrivateCopy = _tmp_8 != 0;
                item.setPrivateCopy(_tmpPrivateCopy);
                // The recurrence list is restored through ListStringConverter.toObject from its
                // single text column.
                item.setRecurrence(ListStringConverter.toObject(_cursor.getString(_cursorIndexOfRecurrence)));
                item.setRecurringEventId(_cursor.getString(_cursorIndexOfRecurringEventId));
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                item.setSequence(_tmpSequence);
                final LocalDateTime _tmpStart;
                _tmpStart = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfStart));
                item.setStart(_tmpStart);
                item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                item.setTransparency(_cursor.getString(_cursorIndexOfTransparency));
                item.setUpdated(DateTimeConverter.toLocalDate(_cursor.getLong(_cursorIndexOfUpdated)));
                item.setVisibility(_cursor.getString(_cursorIndexOfVisibility));
                final boolean _tmpIsDateOnly;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsDateOnly);
                _tmpIsDateOnly = _tmp_9 != 0;
                item.setDateOnly(_tmpIsDateOnly);
                final boolean _tmpIsRecurrenceMaster;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRecurrenceMaster);
                _tmpIsRecurrenceMaster = _tmp_10 != 0;
                item.setRecurrenceMaster(_tmpIsRecurrenceMaster);
                final LocalDateTime _tmpRecurrenceStart;
                _tmpRecurrenceStart = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfRecurrenceStart));
                item.setRecurrenceStart(_tmpRecurrenceStart);
                final LocalDateTime _tmpRecurrenceEnd;
                _tmpRecurrenceEnd = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfRecurrenceEnd));
                item.setRecurrenceEnd(_tmpRecurrenceEnd);
                // The nested objects built above are attached last. Each is null when its column
                // group was entirely NULL.
                item.setConferenceData(_tmpConferenceData);
                item.setCreator(_tmpCreator);
                item.setOrganizer(_tmpOrganizer);
                item.setReminders(_tmpReminders);
                _result.add(item);
            }
            // Returns an empty list, never null, when no row passes the filter.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns non-master, non-cancelled events of one account and calendar that overlap the window
     * from start to end, earliest first. An event overlaps when it starts before the window ends
     * and ends after the window starts. For example, a window 10:00 to 12:00 keeps an event 11:00
     * to 13:00, since 11:00 < 12:00 and 13:00 > 10:00, but drops one from 12:00 to 13:00, whose
     * start is not before 12:00.
     */
    @Override
    public List<GoogleEventEntity> selectAll(final String accountName, final String calendarId,
                                             final LocalDateTime start, final LocalDateTime end) {
        // end is back-quoted because END is an SQLite keyword. isRecurrenceMaster <> 1 keeps rows
        // stored with 0, the value the bind methods write for false. As in the unfiltered
        // selectAll, rows with a NULL status are dropped by the <> test.
        final String _sql = "SELECT * FROM googleEvent WHERE isRecurrenceMaster <> 1 AND status <> 'cancelled' AND accountName =? AND calendarId = ? AND start < ? AND `end` > ? ORDER BY start ASC";
        final int _argCount = 4;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (accountName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountName);
        }
        _argIndex = 2;
        if (calendarId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, calendarId);
        }
        _argIndex = 3;
        // The window's end fills placeholder 3, which the SQL compares against each event's start.
        _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(end));
        _argIndex = 4;
        // The window's start fills placeholder 4, which the SQL compares against each event's end.
        // The swapped order relative to the parameters is what forms the overlap test.
        _statement.bindLong(_argIndex, ThreeTenConverter.fromLocalDateTime(start));
        // Arguments are bound before the query runs. The finally block below closes the cursor and
        // returns the pooled query object even if mapping fails.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
            final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("accountName");
            final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
            final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
            final int _cursorIndexOfAttendeesOmitted = _cursor.getColumnIndexOrThrow("attendeesOmitted");
            final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
            final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
            final int _cursorIndexOfEndTimeUnspecified = _cursor.getColumnIndexOrThrow("endTimeUnspecified");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfGuestsCanInviteOthers = _cursor.getColumnIndexOrThrow("guestsCanInviteOthers");
            final int _cursorIndexOfGuestsCanModify = _cursor.getColumnIndexOrThrow("guestsCanModify");
            final int _cursorIndexOfGuestsCanSeeOtherGuests = _cursor.getColumnIndexOrThrow("guestsCanSeeOtherGuests");
            final int _cursorIndexOfHangoutLink = _cursor.getColumnIndexOrThrow("hangoutLink");
            final int _cursorIndexOfHtmlLink = _cursor.getColumnIndexOrThrow("htmlLink");
            final int _cursorIndexOfICalUID = _cursor.getColumnIndexOrThrow("iCalUID");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
            final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
            final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
            final int _cursorIndexOfOriginalStartTime = _cursor.getColumnIndexOrThrow("originalStartTime");
            final int _cursorIndexOfPrivateCopy = _cursor.getColumnIndexOrThrow("privateCopy");
            final int _cursorIndexOfRecurrence = _cursor.getColumnIndexOrThrow("recurrence");
            final int _cursorIndexOfRecurringEventId = _cursor.getColumnIndexOrThrow("recurringEventId");
            final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("sequence");
            final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfTransparency = _cursor.getColumnIndexOrThrow("transparency");
            final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
            final int _cursorIndexOfVisibility = _cursor.getColumnIndexOrThrow("visibility");
            final int _cursorIndexOfIsDateOnly = _cursor.getColumnIndexOrThrow("isDateOnly");
            final int _cursorIndexOfIsRecurrenceMaster = _cursor.getColumnIndexOrThrow("isRecurrenceMaster");
            final int _cursorIndexOfRecurrenceStart = _cursor.getColumnIndexOrThrow("recurrenceStart");
            final int _cursorIndexOfRecurrenceEnd = _cursor.getColumnIndexOrThrow("recurrenceEnd");
            final int _cursorIndexOfConferenceId = _cursor.getColumnIndexOrThrow("conferenceId");
            final int _cursorIndexOfEntryPoints = _cursor.getColumnIndexOrThrow("entryPoints");
            final int _cursorIndexOfConferenceSolutionId = _cursor.getColumnIndexOrThrow("conferenceSolutionId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
            final int _cursorIndexOfSelf = _cursor.getColumnIndexOrThrow("self");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("organizer_userId");
            final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("organizer_company");
            final int _cursorIndexOfDepartment = _cursor.getColumnIndexOrThrow("organizer_department");
            final int _cursorIndexOfJobTitle = _cursor.getColumnIndexOrThrow("organizer_jobTitle");
            final int _cursorIndexOfName_1 = _cursor.getColumnIndexOrThrow("organizer_name");
            final int _cursorIndexOfEmail_1 = _cursor.getColumnIndexOrThrow("organizer_email");
            final int _cursorIndexOfAttendance = _cursor.getColumnIndexOrThrow("organizer_attendance");
            final int _cursorIndexOfAttendanceM = _cursor.getColumnIndexOrThrow("organizer_attendanceM");
            final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
            final int _cursorIndexOfUseDefault = _cursor.getColumnIndexOrThrow("useDefault");
            final int _cursorIndexOfOverrides = _cursor.getColumnIndexOrThrow("overrides");
            // Presized to the number of rows in the window, as in the unfiltered selectAll.
            final List<GoogleEventEntity> _result = new ArrayList<GoogleEventEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GoogleEventEntity item;
                final GoogleConferenceData _tmpConferenceData;
                // Same all-NULL test as elsewhere: conference data exists only if one of its five
                // columns has a value.
                if (!(_cursor.isNull(_cursorIndexOfConferenceId) && _cursor.isNull(_cursorIndexOfEntryPoints) && _cursor.isNull(_cursorIndexOfConferenceSolutionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType))) {
                    final GoogleConferenceSolution _tmpConferenceSolution;
                    if (!(_cursor.isNull(_cursorIndexOfConferenceSolutionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType))) {
                        final String _tmpConferenceSolutionId;
                        _tmpConferenceSolutionId = _cursor.getString(_cursorIndexOfConferenceSolutionId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _tmpConferenceSolution = new GoogleConferenceSolution(_tmpConferenceSolutionId,_tmpName,_tmpType);
                    } else {
                        _tmpConferenceSolution = null;
                    }
                    _tmpConferenceData = new GoogleConferenceData();
                    _tmpConferenceData.setConferenceId(_cursor.getString(_cursorIndexOfConferenceId));
                    _tmpConferenceData.setEntryPoints(GoogleConferenceEntryPointListConverter.toObject(_cursor.getString(_cursorIndexOfEntryPoints)));
                    _tmpConferenceData.setConferenceSolution(_tmpConferenceSolution);
                } else {
                    _tmpConferenceData = null;
                }
                final GoogleCreator _tmpCreator;
                // Creator recreation follows the same rule, with the self column deciding presence
                // when all three strings are NULL.
                if (!(_cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfProfileId) && _cursor.isNull(_cursorIndexOfSelf))) {
                    _tmpCreator = new GoogleCreator();
                    _tmpCreator.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                    _tmpCreator.setEmail(_cursor.getString(_cursorIndexOfEmail));
                    _tmpCreator.setProfileId(_cursor.getString(_cursorIndexOfProfileId));
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSelf);
                    _tmpCreator.setSelf(_tmp_1 != 0);
                } else {
                    _tmpCreator = null;
                }
                final Person _tmpOrganizer;
                // The organizer is rebuilt from the eight organizer_ columns only if any of them
                // holds a value.
                if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfJobTitle) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfEmail_1) && _cursor.isNull(_cursorIndexOfAttendance) && _cursor.isNull(_cursorIndexOfAttendanceM))) {
                    _tmpOrganizer = new Person();
                    _tmpOrganizer.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    _tmpOrganizer.setCompany(_cursor.getString(_cursorIndexOfCompany));
                    _tmpOrganizer.setDepartment(_cursor.getString(_cursorIndexOfDepartment));
                    _tmpOrganizer.setJobTitle(_cursor.getString(_cursorIndexOfJobTitle));
                    _tmpOrganizer.setName(_cursor.getString(_cursorIndexOfName_1));
                    _tmpOrganizer.setEmail(_cursor.getString(_cursorIndexOfEmail_1));
                    _tmpOrganizer.setAttendance(_cursor.getString(_cursorIndexOfAttendance));
                    _tmpOrganizer.setAttendanceM(_cursor.getString(_cursorIndexOfAttendanceM));
                } else {
                    _tmpOrganizer = null;
                }
                final GoogleReminders _tmpReminders;
                // The reminders group is rebuilt under the same any-non-NULL rule over its three
                // columns.
                if (!(_cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfUseDefault) && _cursor.isNull(_cursorIndexOfOverrides))) {
                    _tmpReminders = new GoogleReminders();
                    _tmpReminders.setEventId(_cursor.getString(_cursorIndexOfEventId));
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfUseDefault);
                    _tmpReminders.setUseDefault(_tmp_2 != 0);
                    _tmpReminders.setOverrides(ReminderListConverter.toObject(_cursor.getString(_cursorIndexOfOverrides)));
                } else {
                    _tmpReminders = null;
                }
                // The entity is assembled field by field in the same order as the column lookups
                // above.
                item = new GoogleEventEntity();
                item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
                item.setAccountName(_cursor.getString(_cursorIndexOfAccountName));
                item.setAttachments(AttachmentListConverter.toObject(_cursor.getString(_cursorIndexOfAttachments)));
                item.setAttendees(PersonListConverter.toObject(_cursor.getString(_cursorIndexOfAttendees)));
                final boolean _tmpAttendeesOmitted;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAttendeesOmitted);
                _tmpAttendeesOmitted = _tmp_3 != 0;
                item.setAttendeesOmitted(_tmpAttendeesOmitted);
                item.setColorId(_cursor.getString(_cursorIndexOfColorId));
                item.setCreated(DateTimeConverter.toLocalDate(_cursor.getLong(_cursorIndexOfCreated)));
                item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                final LocalDateTime _tmpEnd;
                // The stored end number is decoded back to a LocalDateTime; this is the same value
                // the query compared against the window start.
                _tmpEnd = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfEnd));
                item.setEnd(_tmpEnd);
                final boolean _tmpEndTimeUnspecified;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfEndTimeUnspecified);
                _tmpEndTimeUnspecified = _tmp_4 != 0;
                item.setEndTimeUnspecified(_tmpEndTimeUnspecified);
                item.setEtag(_cursor.getString(_cursorIndexOfEtag));
                final boolean _tmpGuestsCanInviteOthers;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfGuestsCanInviteOthers);
                _tmpGuestsCanInviteOthers = _tmp_5 != 0;
                item.setGuestsCanInviteOthers(_tmpGuestsCanInviteOthers);
                final boolean _tmpGuestsCanModify;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfGuestsCanModify);
                _tmpGuestsCanModify = _tmp_6 != 0;
                item.setGuestsCanModify(_tmpGuestsCanModify);
                final boolean _tmpGuestsCanSeeOtherGuests;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfGuestsCanSeeOtherGuests);
                _tmpGuestsCanSeeOtherGuests = _tmp_7 != 0;
                item.setGuestsCanSeeOtherGuests(_tmpGuestsCanSeeOtherGuests);
                item.setHangoutLink(_cursor.getString(_cursorIndexOfHangoutLink));
                item.setHtmlLink(_cursor.getString(_cursorIndexOfHtmlLink));
                item.setICalUID(_cursor.getString(_cursorIndexOfICalUID));
                item.setId(_cursor.getString(_cursorIndexOfId));
                item.setKind(_cursor.getString(_cursorIndexOfKind));
                item.setLocation(_cursor.getString(_cursorIndexOfLocation));
                final boolean _tmpLocked;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfLocked);
                _tmpLocked = _tmp_8 != 0;
                item.setLocked(_tmpLocked);
                final LocalDateTime _tmpOriginalStartTime;
                // originalStartTime is decoded with the same converter that wrote it.
                _tmpOriginalStartTime = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfOriginalStartTime));
                item.setOriginalStartTime(_tmpOriginalStartTime);
                final boolean _tmpPrivateCopy;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfPrivateCopy);
                _tmpPrivateCopy = _tmp_9 != 0;
                item.setPrivateCopy(_tmpPrivateCopy);
                item.setRecurrence(ListStringConverter.toObject(_cursor.getString(_cursorIndexOfRecurrence)));
                item.setRecurringEventId(_cursor.getString(_cursorIndexOfRecurringEventId));
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                item.setSequence(_tmpSequence);
                final LocalDateTime _tmpStart;
                _tmpStart = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfStart));
                item.setStart(_tmpStart);
                item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                item.setTransparency(_cursor.getString(_cursorIndexOfTransparency));
                item.setUpdated(DateTimeConverter.toLocalDate(_cursor.getLong(_cursorIndexOfUpdated)));
                item.setVisibility(_cursor.getString(_cursorIndexOfVisibility));
                final boolean _tmpIsDateOnly;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsDateOnly);
                _tmpIsDateOnly = _tmp_10 != 0;
                item.setDateOnly(_tmpIsDateOnly);
                final boolean _tmpIsRecurrenceMaster;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsRecurrenceMaster);
                _tmpIsRecurrenceMaster = _tmp_11 != 0;
                item.setRecurrenceMaster(_tmpIsRecurrenceMaster);
                final LocalDateTime _tmpRecurrenceStart;
                _tmpRecurrenceStart = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfRecurrenceStart));
                item.setRecurrenceStart(_tmpRecurrenceStart);
                final LocalDateTime _tmpRecurrenceEnd;
                _tmpRecurrenceEnd = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfRecurrenceEnd));
                item.setRecurrenceEnd(_tmpRecurrenceEnd);
                item.setConferenceData(_tmpConferenceData);
                item.setCreator(_tmpCreator);
                item.setOrganizer(_tmpOrganizer);
                item.setReminders(_tmpReminders);
                _result.add(item);
            }
            // An empty list results when no event overlaps the window.
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the earliest start strictly later than calculationDate across the whole table, or
     * null when none exists. No account, calendar, status or master filter applies, so cancelled
     * events and recurrence masters count as well. For example, stored starts 09:00, 10:00 and
     * 10:00 with calculationDate 09:00 give 10:00, and LIMIT 1 keeps just one of the two equal
     * rows.
     */
    @Override
    public ZonedDateTime selectNextStartTimeAfter(final ZonedDateTime calculationDate) {
        final String _sql = "SELECT start FROM googleEvent WHERE start > ? ORDER BY start ASC LIMIT 1";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // calculationDate is turned into the stored numeric form with
        // ThreeTenConverter.fromZonedDateTime, so the > comparison is numeric.
        _statement.bindLong(_argIndex, ThreeTenConverter.fromZonedDateTime(calculationDate));
        final Cursor _cursor = __db.query(_statement);
        try {
            final ZonedDateTime _result;
            // moveToFirst returns false on an empty result, which gives null. Otherwise column 0
            // is read, because start is the only selected column, and decoded back to a
            // ZonedDateTime.
            if(_cursor.moveToFirst()) {
                _result = ThreeTenConverter.toZonedDateTime(_cursor.getLong(0));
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
     * Returns all rows of one account and calendar whose start equals startTime exactly, with no
     * status or master filter and no ORDER BY. The match is on the stored number, so startTime has
     * to convert through ThreeTenConverter.fromZonedDateTime to the same value that the row's
     * start converted to when written. A null account or calendar matches nothing.
     */
    @Override
    public List<GoogleEventEntity> selectAllAtStartTime(final String accountName,
                                                        final String calendarId,
                                                        final ZonedDateTime startTime) {
        final String _sql = "SELECT * FROM googleEvent WHERE accountName = ? AND calendarId = ? AND start = ?";
        final int _argCount = 3;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (accountName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountName);
        }
        _argIndex = 2;
        if (calendarId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, calendarId);
        }
        _argIndex = 3;
        // The start time fills the third placeholder and is compared with = against the stored
        // number.
        _statement.bindLong(_argIndex, ThreeTenConverter.fromZonedDateTime(startTime));
        // Runs without a transaction, like the other reads; the cursor is released in finally.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
            final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("accountName");
            final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
            final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
            final int _cursorIndexOfAttendeesOmitted = _cursor.getColumnIndexOrThrow("attendeesOmitted");
            final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
            final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
            final int _cursorIndexOfEndTimeUnspecified = _cursor.getColumnIndexOrThrow("endTimeUnspecified");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfGuestsCanInviteOthers = _cursor.getColumnIndexOrThrow("guestsCanInviteOthers");
            final int _cursorIndexOfGuestsCanModify = _cursor.getColumnIndexOrThrow("guestsCanModify");
            final int _cursorIndexOfGuestsCanSeeOtherGuests = _cursor.getColumnIndexOrThrow("guestsCanSeeOtherGuests");
            final int _cursorIndexOfHangoutLink = _cursor.getColumnIndexOrThrow("hangoutLink");
            final int _cursorIndexOfHtmlLink = _cursor.getColumnIndexOrThrow("htmlLink");
            final int _cursorIndexOfICalUID = _cursor.getColumnIndexOrThrow("iCalUID");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
            final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
            final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
            final int _cursorIndexOfOriginalStartTime = _cursor.getColumnIndexOrThrow("originalStartTime");
            final int _cursorIndexOfPrivateCopy = _cursor.getColumnIndexOrThrow("privateCopy");
            final int _cursorIndexOfRecurrence = _cursor.getColumnIndexOrThrow("recurrence");
            final int _cursorIndexOfRecurringEventId = _cursor.getColumnIndexOrThrow("recurringEventId");
            final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("sequence");
            final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfTransparency = _cursor.getColumnIndexOrThrow("transparency");
            final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
            final int _cursorIndexOfVisibility = _cursor.getColumnIndexOrThrow("visibility");
            final int _cursorIndexOfIsDateOnly = _cursor.getColumnIndexOrThrow("isDateOnly");
            final int _cursorIndexOfIsRecurrenceMaster = _cursor.getColumnIndexOrThrow("isRecurrenceMaster");
            final int _cursorIndexOfRecurrenceStart = _cursor.getColumnIndexOrThrow("recurrenceStart");
            final int _cursorIndexOfRecurrenceEnd = _cursor.getColumnIndexOrThrow("recurrenceEnd");
            final int _cursorIndexOfConferenceId = _cursor.getColumnIndexOrThrow("conferenceId");
            final int _cursorIndexOfEntryPoints = _cursor.getColumnIndexOrThrow("entryPoints");
            final int _cursorIndexOfConferenceSolutionId = _cursor.getColumnIndexOrThrow("conferenceSolutionId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
            final int _cursorIndexOfSelf = _cursor.getColumnIndexOrThrow("self");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("organizer_userId");
            final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("organizer_company");
            final int _cursorIndexOfDepartment = _cursor.getColumnIndexOrThrow("organizer_department");
            final int _cursorIndexOfJobTitle = _cursor.getColumnIndexOrThrow("organizer_jobTitle");
            final int _cursorIndexOfName_1 = _cursor.getColumnIndexOrThrow("organizer_name");
            final int _cursorIndexOfEmail_1 = _cursor.getColumnIndexOrThrow("organizer_email");
            final int _cursorIndexOfAttendance = _cursor.getColumnIndexOrThrow("organizer_attendance");
            final int _cursorIndexOfAttendanceM = _cursor.getColumnIndexOrThrow("organizer_attendanceM");
            final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
            final int _cursorIndexOfUseDefault = _cursor.getColumnIndexOrThrow("useDefault");
            final int _cursorIndexOfOverrides = _cursor.getColumnIndexOrThrow("overrides");
            // Typically small, since only events sharing one exact start are returned, but the
            // list is presized from the cursor all the same.
            final List<GoogleEventEntity> _result = new ArrayList<GoogleEventEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GoogleEventEntity item;
                final GoogleConferenceData _tmpConferenceData;
                // Conference data is rebuilt only when one of its columns is non-NULL, the same
                // rule as the other read loops.
                if (!(_cursor.isNull(_cursorIndexOfConferenceId) && _cursor.isNull(_cursorIndexOfEntryPoints) && _cursor.isNull(_cursorIndexOfConferenceSolutionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType))) {
                    final GoogleConferenceSolution _tmpConferenceSolution;
                    if (!(_cursor.isNull(_cursorIndexOfConferenceSolutionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType))) {
                        final String _tmpConferenceSolutionId;
                        _tmpConferenceSolutionId = _cursor.getString(_cursorIndexOfConferenceSolutionId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _tmpConferenceSolution = new GoogleConferenceSolution(_tmpConferenceSolutionId,_tmpName,_tmpType);
                    } else {
                        _tmpConferenceSolution = null;
                    }
                    _tmpConferenceData = new GoogleConferenceData();
                    _tmpConferenceData.setConferenceId(_cursor.getString(_cursorIndexOfConferenceId));
                    _tmpConferenceData.setEntryPoints(GoogleConferenceEntryPointListConverter.toObject(_cursor.getString(_cursorIndexOfEntryPoints)));
                    _tmpConferenceData.setConferenceSolution(_tmpConferenceSolution);
                } else {
                    _tmpConferenceData = null;
                }
                final GoogleCreator _tmpCreator;
                // The creator is present whenever self or any of its strings is non-NULL.
                if (!(_cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfProfileId) && _cursor.isNull(_cursorIndexOfSelf))) {
                    _tmpCreator = new GoogleCreator();
                    _tmpCreator.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                    _tmpCreator.setEmail(_cursor.getString(_cursorIndexOfEmail));
                    _tmpCreator.setProfileId(_cursor.getString(_cursorIndexOfProfileId));
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfSelf);
                    _tmpCreator.setSelf(_tmp != 0);
                } else {
                    _tmpCreator = null;
                }
                final Person _tmpOrganizer;
                // The organizer is rebuilt only from non-empty organizer_ column groups.
                if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfJobTitle) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfEmail_1) && _cursor.isNull(_cursorIndexOfAttendance) && _cursor.isNull(_cursorIndexOfAttendanceM))) {
                    _tmpOrganizer = new Person();
                    _tmpOrganizer.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    _tmpOrganizer.setCompany(_cursor.getString(_cursorIndexOfCompany));
                    _tmpOrganizer.setDepartment(_cursor.getString(_cursorIndexOfDepartment));
                    _tmpOrganizer.setJobTitle(_cursor.getString(_cursorIndexOfJobTitle));
                    _tmpOrganizer.setName(_cursor.getString(_cursorIndexOfName_1));
                    _tmpOrganizer.setEmail(_cursor.getString(_cursorIndexOfEmail_1));
                    _tmpOrganizer.setAttendance(_cursor.getString(_cursorIndexOfAttendance));
                    _tmpOrganizer.setAttendanceM(_cursor.getString(_cursorIndexOfAttendanceM));
                } else {
                    _tmpOrganizer = null;
                }
                final GoogleReminders _tmpReminders;
                // Reminders follow the any-non-NULL rule over eventId, useDefault and overrides.
                if (!(_cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfUseDefault) && _cursor.isNull(_cursorIndexOfOverrides))) {
                    _tmpReminders = new GoogleReminders();
                    _tmpReminders.setEventId(_cursor.getString(_cursorIndexOfEventId));
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfUseDefault);
                    _tmpReminders.setUseDefault(_tmp_1 != 0);
                    _tmpReminders.setOverrides(ReminderListConverter.toObject(_cursor.getString(_cursorIndexOfOverrides)));
                } else {
                    _tmpReminders = null;
                }
                // The full entity is rebuilt, so callers get every column, not just the start that
                // matched.
                item = new GoogleEventEntity();
                item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
                item.setAccountName(_cursor.getString(_cursorIndexOfAccountName));
                item.setAttachments(AttachmentListConverter.toObject(_cursor.getString(_cursorIndexOfAttachments)));
                item.setAttendees(PersonListConverter.toObject(_cursor.getString(_cursorIndexOfAttendees)));
                final boolean _tmpAttendeesOmitted;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAttendeesOmitted);
                _tmpAttendeesOmitted = _tmp_2 != 0;
                item.setAttendeesOmitted(_tmpAttendeesOmitted);
                item.setColorId(_cursor.getString(_cursorIndexOfColorId));
                item.setCreated(DateTimeConverter.toLocalDate(_cursor.getLong(_cursorIndexOfCreated)));
                item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                final LocalDateTime _tmpEnd;
                _tmpEnd = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfEnd));
                item.setEnd(_tmpEnd);
                final boolean _tmpEndTimeUnspecified;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfEndTimeUnspecified);
                _tmpEndTimeUnspecified = _tmp_3 != 0;
                item.setEndTimeUnspecified(_tmpEndTimeUnspecified);
                item.setEtag(_cursor.getString(_cursorIndexOfEtag));
                final boolean _tmpGuestsCanInviteOthers;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfGuestsCanInviteOthers);
                _tmpGuestsCanInviteOthers = _tmp_4 != 0;
                item.setGuestsCanInviteOthers(_tmpGuestsCanInviteOthers);
                final boolean _tmpGuestsCanModify;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfGuestsCanModify);
                _tmpGuestsCanModify = _tmp_5 != 0;
                item.setGuestsCanModify(_tmpGuestsCanModify);
                final boolean _tmpGuestsCanSeeOtherGuests;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfGuestsCanSeeOtherGuests);
                _tmpGuestsCanSeeOtherGuests = _tmp_6 != 0;
                item.setGuestsCanSeeOtherGuests(_tmpGuestsCanSeeOtherGuests);
                item.setHangoutLink(_cursor.getString(_cursorIndexOfHangoutLink));
                item.setHtmlLink(_cursor.getString(_cursorIndexOfHtmlLink));
                item.setICalUID(_cursor.getString(_cursorIndexOfICalUID));
                item.setId(_cursor.getString(_cursorIndexOfId));
                item.setKind(_cursor.getString(_cursorIndexOfKind));
                item.setLocation(_cursor.getString(_cursorIndexOfLocation));
                final boolean _tmpLocked;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfLocked);
                _tmpLocked = _tmp_7 != 0;
                item.setLocked(_tmpLocked);
                final LocalDateTime _tmpOriginalStartTime;
                _tmpOriginalStartTime = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfOriginalStartTime));
                item.setOriginalStartTime(_tmpOriginalStartTime);
                final boolean _tmpPrivateCopy;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfPrivateCopy);
                _tmpPrivateCopy = _tmp_8 != 0;
                item.setPrivateCopy(_tmpPrivateCopy);
                item.setRecurrence(ListStringConverter.toObject(_cursor.getString(_cursorIndexOfRecurrence)));
                item.setRecurringEventId(_cursor.getString(_cursorIndexOfRecurringEventId));
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                item.setSequence(_tmpSequence);
                final LocalDateTime _tmpStart;
                _tmpStart = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfStart));
                item.setStart(_tmpStart);
                item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                item.setTransparency(_cursor.getString(_cursorIndexOfTransparency));
                item.setUpdated(DateTimeConverter.toLocalDate(_cursor.getLong(_cursorIndexOfUpdated)));
                item.setVisibility(_cursor.getString(_cursorIndexOfVisibility));
                final boolean _tmpIsDateOnly;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsDateOnly);
                _tmpIsDateOnly = _tmp_9 != 0;
                item.setDateOnly(_tmpIsDateOnly);
                final boolean _tmpIsRecurrenceMaster;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsRecurrenceMaster);
                _tmpIsRecurrenceMaster = _tmp_10 != 0;
                item.setRecurrenceMaster(_tmpIsRecurrenceMaster);
                final LocalDateTime _tmpRecurrenceStart;
                _tmpRecurrenceStart = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfRecurrenceStart));
                item.setRecurrenceStart(_tmpRecurrenceStart);
                final LocalDateTime _tmpRecurrenceEnd;
                _tmpRecurrenceEnd = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfRecurrenceEnd));
                item.setRecurrenceEnd(_tmpRecurrenceEnd);
                item.setConferenceData(_tmpConferenceData);
                item.setCreator(_tmpCreator);
                item.setOrganizer(_tmpOrganizer);
                item.setReminders(_tmpReminders);
                _result.add(item);
            }
            // The result list is never null; it is empty when no row shares the start.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns recurrence-master rows of one account and calendar whose recurrenceStart is greater
     * than start or whose recurrenceEnd is less than end; passing either test is enough. There is
     * no status filter and no ORDER BY. For example, with stored values start 10 and end 20, a
     * master with recurrenceStart 15 passes; one with recurrenceStart 1 and recurrenceEnd 5
     * passes; one with recurrenceStart 1 and recurrenceEnd 25 is left out.
     */
    @Override
    public List<GoogleEventEntity> selectAllRecurrence(final String accountName,
                                                       final String calendarId,
                                                       final ZonedDateTime start,
                                                       final ZonedDateTime end) {
        // isRecurrenceMaster = 1 keeps only rows whose master flag was written as true. The
        // parenthesised OR is needed so that the account and calendar conditions apply to both
        // alternatives.
        final String _sql = "SELECT * FROM googleEvent WHERE isRecurrenceMaster = 1 AND accountName = ? AND calendarId = ? AND (recurrenceStart > ? OR recurrenceEnd < ?)";
        final int _argCount = 4;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (accountName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountName);
        }
        _argIndex = 2;
        if (calendarId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, calendarId);
        }
        _argIndex = 3;
        // start fills placeholder 3 and is compared with recurrenceStart.
        _statement.bindLong(_argIndex, ThreeTenConverter.fromZonedDateTime(start));
        _argIndex = 4;
        // end fills placeholder 4 and is compared with recurrenceEnd.
        _statement.bindLong(_argIndex, ThreeTenConverter.fromZonedDateTime(end));
        // The query runs outside a transaction; the cursor and pooled query are released in
        // finally.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCalendarId = _cursor.getColumnIndexOrThrow("calendarId");
            final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("accountName");
            final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachments");
            final int _cursorIndexOfAttendees = _cursor.getColumnIndexOrThrow("attendees");
            final int _cursorIndexOfAttendeesOmitted = _cursor.getColumnIndexOrThrow("attendeesOmitted");
            final int _cursorIndexOfColorId = _cursor.getColumnIndexOrThrow("colorId");
            final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
            final int _cursorIndexOfEndTimeUnspecified = _cursor.getColumnIndexOrThrow("endTimeUnspecified");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfGuestsCanInviteOthers = _cursor.getColumnIndexOrThrow("guestsCanInviteOthers");
            final int _cursorIndexOfGuestsCanModify = _cursor.getColumnIndexOrThrow("guestsCanModify");
            final int _cursorIndexOfGuestsCanSeeOtherGuests = _cursor.getColumnIndexOrThrow("guestsCanSeeOtherGuests");
            final int _cursorIndexOfHangoutLink = _cursor.getColumnIndexOrThrow("hangoutLink");
            final int _cursorIndexOfHtmlLink = _cursor.getColumnIndexOrThrow("htmlLink");
            final int _cursorIndexOfICalUID = _cursor.getColumnIndexOrThrow("iCalUID");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
            final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
            final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
            final int _cursorIndexOfOriginalStartTime = _cursor.getColumnIndexOrThrow("originalStartTime");
            final int _cursorIndexOfPrivateCopy = _cursor.getColumnIndexOrThrow("privateCopy");
            final int _cursorIndexOfRecurrence = _cursor.getColumnIndexOrThrow("recurrence");
            final int _cursorIndexOfRecurringEventId = _cursor.getColumnIndexOrThrow("recurringEventId");
            final int _cursorIndexOfSequence = _cursor.getColumnIndexOrThrow("sequence");
            final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
            final int _cursorIndexOfTransparency = _cursor.getColumnIndexOrThrow("transparency");
            final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
            final int _cursorIndexOfVisibility = _cursor.getColumnIndexOrThrow("visibility");
            final int _cursorIndexOfIsDateOnly = _cursor.getColumnIndexOrThrow("isDateOnly");
            final int _cursorIndexOfIsRecurrenceMaster = _cursor.getColumnIndexOrThrow("isRecurrenceMaster");
            final int _cursorIndexOfRecurrenceStart = _cursor.getColumnIndexOrThrow("recurrenceStart");
            final int _cursorIndexOfRecurrenceEnd = _cursor.getColumnIndexOrThrow("recurrenceEnd");
            final int _cursorIndexOfConferenceId = _cursor.getColumnIndexOrThrow("conferenceId");
            final int _cursorIndexOfEntryPoints = _cursor.getColumnIndexOrThrow("entryPoints");
            final int _cursorIndexOfConferenceSolutionId = _cursor.getColumnIndexOrThrow("conferenceSolutionId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("displayName");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profileId");
            final int _cursorIndexOfSelf = _cursor.getColumnIndexOrThrow("self");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("organizer_userId");
            final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("organizer_company");
            final int _cursorIndexOfDepartment = _cursor.getColumnIndexOrThrow("organizer_department");
            final int _cursorIndexOfJobTitle = _cursor.getColumnIndexOrThrow("organizer_jobTitle");
            final int _cursorIndexOfName_1 = _cursor.getColumnIndexOrThrow("organizer_name");
            final int _cursorIndexOfEmail_1 = _cursor.getColumnIndexOrThrow("organizer_email");
            final int _cursorIndexOfAttendance = _cursor.getColumnIndexOrThrow("organizer_attendance");
            final int _cursorIndexOfAttendanceM = _cursor.getColumnIndexOrThrow("organizer_attendanceM");
            final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("eventId");
            final int _cursorIndexOfUseDefault = _cursor.getColumnIndexOrThrow("useDefault");
            final int _cursorIndexOfOverrides = _cursor.getColumnIndexOrThrow("overrides");
            // The list is presized to the number of matching masters.
            final List<GoogleEventEntity> _result = new ArrayList<GoogleEventEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GoogleEventEntity item;
                final GoogleConferenceData _tmpConferenceData;
                // Conference data, if any, is rebuilt under the same all-NULL rule as the other
                // reads.
                if (!(_cursor.isNull(_cursorIndexOfConferenceId) && _cursor.isNull(_cursorIndexOfEntryPoints) && _cursor.isNull(_cursorIndexOfConferenceSolutionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType))) {
                    final GoogleConferenceSolution _tmpConferenceSolution;
                    if (!(_cursor.isNull(_cursorIndexOfConferenceSolutionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfType))) {
                        final String _tmpConferenceSolutionId;
                        _tmpConferenceSolutionId = _cursor.getString(_cursorIndexOfConferenceSolutionId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _tmpConferenceSolution = new GoogleConferenceSolution(_tmpConferenceSolutionId,_tmpName,_tmpType);
                    } else {
                        _tmpConferenceSolution = null;
                    }
                    _tmpConferenceData = new GoogleConferenceData();
                    _tmpConferenceData.setConferenceId(_cursor.getString(_cursorIndexOfConferenceId));
                    _tmpConferenceData.setEntryPoints(GoogleConferenceEntryPointListConverter.toObject(_cursor.getString(_cursorIndexOfEntryPoints)));
                    _tmpConferenceData.setConferenceSolution(_tmpConferenceSolution);
                } else {
                    _tmpConferenceData = null;
                }
                final GoogleCreator _tmpCreator;
                // The creator is rebuilt when any of its four columns, including self, is
                // non-NULL.
                if (!(_cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfProfileId) && _cursor.isNull(_cursorIndexOfSelf))) {
                    _tmpCreator = new GoogleCreator();
                    _tmpCreator.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                    _tmpCreator.setEmail(_cursor.getString(_cursorIndexOfEmail));
                    _tmpCreator.setProfileId(_cursor.getString(_cursorIndexOfProfileId));
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfSelf);
                    _tmpCreator.setSelf(_tmp_2 != 0);
                } else {
                    _tmpCreator = null;
                }
                final Person _tmpOrganizer;
                // The organizer is rebuilt only when at least one of its eight columns has a
                // value.
                if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfCompany) && _cursor.isNull(_cursorIndexOfDepartment) && _cursor.isNull(_cursorIndexOfJobTitle) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfEmail_1) && _cursor.isNull(_cursorIndexOfAttendance) && _cursor.isNull(_cursorIndexOfAttendanceM))) {
                    _tmpOrganizer = new Person();
                    _tmpOrganizer.setUserId(_cursor.getString(_cursorIndexOfUserId));
                    _tmpOrganizer.setCompany(_cursor.getString(_cursorIndexOfCompany));
                    _tmpOrganizer.setDepartment(_cursor.getString(_cursorIndexOfDepartment));
                    _tmpOrganizer.setJobTitle(_cursor.getString(_cursorIndexOfJobTitle));
                    _tmpOrganizer.setName(_cursor.getString(_cursorIndexOfName_1));
                    _tmpOrganizer.setEmail(_cursor.getString(_cursorIndexOfEmail_1));
                    _tmpOrganizer.setAttendance(_cursor.getString(_cursorIndexOfAttendance));
                    _tmpOrganizer.setAttendanceM(_cursor.getString(_cursorIndexOfAttendanceM));
                } else {
                    _tmpOrganizer = null;
                }
                final GoogleReminders _tmpReminders;
                // Reminders are rebuilt under the any-non-NULL rule.
                if (!(_cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfUseDefault) && _cursor.isNull(_cursorIndexOfOverrides))) {
                    _tmpReminders = new GoogleReminders();
                    _tmpReminders.setEventId(_cursor.getString(_cursorIndexOfEventId));
                    final int _tmp_3;
                    _tmp_3 = _cursor.getInt(_cursorIndexOfUseDefault);
                    _tmpReminders.setUseDefault(_tmp_3 != 0);
                    _tmpReminders.setOverrides(ReminderListConverter.toObject(_cursor.getString(_cursorIndexOfOverrides)));
                } else {
                    _tmpReminders = null;
                }
                // The master entity is rebuilt in full, including its recurrence list and
                // recurrence bounds.
                item = new GoogleEventEntity();
                item.setCalendarId(_cursor.getString(_cursorIndexOfCalendarId));
                item.setAccountName(_cursor.getString(_cursorIndexOfAccountName));
                item.setAttachments(AttachmentListConverter.toObject(_cursor.getString(_cursorIndexOfAttachments)));
                item.setAttendees(PersonListConverter.toObject(_cursor.getString(_cursorIndexOfAttendees)));
                final boolean _tmpAttendeesOmitted;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAttendeesOmitted);
                _tmpAttendeesOmitted = _tmp_4 != 0;
                item.setAttendeesOmitted(_tmpAttendeesOmitted);
                item.setColorId(_cursor.getString(_cursorIndexOfColorId));
                item.setCreated(DateTimeConverter.toLocalDate(_cursor.getLong(_cursorIndexOfCreated)));
                item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                final LocalDateTime _tmpEnd;
                _tmpEnd = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfEnd));
                item.setEnd(_tmpEnd);
                final boolean _tmpEndTimeUnspecified;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEndTimeUnspecified);
                _tmpEndTimeUnspecified = _tmp_5 != 0;
                item.setEndTimeUnspecified(_tmpEndTimeUnspecified);
                item.setEtag(_cursor.getString(_cursorIndexOfEtag));
                final boolean _tmpGuestsCanInviteOthers;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfGuestsCanInviteOthers);
                _tmpGuestsCanInviteOthers = _tmp_6 != 0;
                item.setGuestsCanInviteOthers(_tmpGuestsCanInviteOthers);
                final boolean _tmpGuestsCanModify;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfGuestsCanModify);
                _tmpGuestsCanModify = _tmp_7 != 0;
                item.setGuestsCanModify(_tmpGuestsCanModify);
                final boolean _tmpGuestsCanSeeOtherGuests;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfGuestsCanSeeOtherGuests);
                _tmpGuestsCanSeeOtherGuests = _tmp_8 != 0;
                item.setGuestsCanSeeOtherGuests(_tmpGuestsCanSeeOtherGuests);
                item.setHangoutLink(_cursor.getString(_cursorIndexOfHangoutLink));
                item.setHtmlLink(_cursor.getString(_cursorIndexOfHtmlLink));
                item.setICalUID(_cursor.getString(_cursorIndexOfICalUID));
                item.setId(_cursor.getString(_cursorIndexOfId));
                item.setKind(_cursor.getString(_cursorIndexOfKind));
                item.setLocation(_cursor.getString(_cursorIndexOfLocation));
                final boolean _tmpLocked;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfLocked);
                _tmpLocked = _tmp_9 != 0;
                item.setLocked(_tmpLocked);
                final LocalDateTime _tmpOriginalStartTime;
                _tmpOriginalStartTime = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfOriginalStartTime));
                item.setOriginalStartTime(_tmpOriginalStartTime);
                final boolean _tmpPrivateCopy;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfPrivateCopy);
                _tmpPrivateCopy = _tmp_10 != 0;
                item.setPrivateCopy(_tmpPrivateCopy);
                item.setRecurrence(ListStringConverter.toObject(_cursor.getString(_cursorIndexOfRecurrence)));
                item.setRecurringEventId(_cursor.getString(_cursorIndexOfRecurringEventId));
                final int _tmpSequence;
                _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
                item.setSequence(_tmpSequence);
                final LocalDateTime _tmpStart;
                _tmpStart = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfStart));
                item.setStart(_tmpStart);
                item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                item.setSummary(_cursor.getString(_cursorIndexOfSummary));
                item.setTransparency(_cursor.getString(_cursorIndexOfTransparency));
                item.setUpdated(DateTimeConverter.toLocalDate(_cursor.getLong(_cursorIndexOfUpdated)));
                item.setVisibility(_cursor.getString(_cursorIndexOfVisibility));
                final boolean _tmpIsDateOnly;
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsDateOnly);
                _tmpIsDateOnly = _tmp_11 != 0;
                item.setDateOnly(_tmpIsDateOnly);
                final boolean _tmpIsRecurrenceMaster;
                final int _tmp_12;
                _tmp_12 = _cursor.getInt(_cursorIndexOfIsRecurrenceMaster);
                _tmpIsRecurrenceMaster = _tmp_12 != 0;
                item.setRecurrenceMaster(_tmpIsRecurrenceMaster);
                final LocalDateTime _tmpRecurrenceStart;
                _tmpRecurrenceStart = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfRecurrenceStart));
                item.setRecurrenceStart(_tmpRecurrenceStart);
                final LocalDateTime _tmpRecurrenceEnd;
                // recurrenceEnd is decoded from the stored number, which updateRecurrenceFinalDate
                // may have changed after the row was inserted.
                _tmpRecurrenceEnd = ThreeTenConverter.toLocalDateTime(_cursor.getLong(_cursorIndexOfRecurrenceEnd));
                item.setRecurrenceEnd(_tmpRecurrenceEnd);
                item.setConferenceData(_tmpConferenceData);
                item.setCreator(_tmpCreator);
                item.setOrganizer(_tmpOrganizer);
                item.setReminders(_tmpReminders);
                _result.add(item);
            }
            // Returns an empty list when no master passes either bound test.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every row whose recurringEventId is one of eventIds and returns the count removed.
     * The IN list gets one placeholder per id, so the SQL text changes with the list size and is
     * compiled on each call instead of using a shared statement. For example, three ids produce IN
     * (?,?,?) and bind to positions 1, 2 and 3 in list order.
     */
    @Override
    public int deleteAllRecurrence(final List<String> eventIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM googleEvent WHERE recurringEventId IN (");
        // size() is called on eventIds before anything else, so a null list throws here before any
        // SQL is built.
        final int _inputSize = eventIds.size();
        // Appends the comma-separated placeholders, as many as the list size, between the
        // parentheses already written. No ids means no placeholders are appended.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before the transaction begins; only execution
        // happens inside it.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : eventIds) {
            // A null element binds NULL. IN never matches NULL, so that element removes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            // The index advances after every element, null or not, keeping each id aligned with
            // its own placeholder.
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // Returns the number of rows removed. A throw here skips setTransactionSuccessful, so
            // endTransaction rolls the deletion back.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
