/*
 * Posts user notifications: a plain title/text alert, a prompt to resolve a Google calendar
 * authorization problem, and event reminders with a custom layout. On API 26+ every post first
 * goes through checkChannel, which makes sure the no-badge channel exists and removes the older
 * channel id. Notification ids come from a process-wide counter, so alerts posted in one process
 * run don't replace each other. For pushes and reminders, while roaming, the text or summary is
 * recorded through ReminderUtils and a repeat of the same text is dropped.
 */
package com.wellevel.ems.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.wellevel.ems.R;
import com.wellevel.ems.firebase.FirebaseSignInActivity;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.util.Identifier;
import com.wellevel.ems.util.IntentUtil;
import com.wellevel.ems.util.ReminderUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

public class NotiUtil {
    private static final String TAG = NotiUtil.class.getSimpleName();
    /**
     * Starts at 0 on every process start, so after a restart new ids can match notifications still
     * on screen, and those are replaced.
     */
    private static final AtomicInteger ID_ISSUER = new AtomicInteger(0);


    private static final String CHANNEL_NAME = "U+ Calendar";
    private static final String CHANNEL_ID_OLD = "calendar_channel";
    /**
     * The only channel created; CHANNEL_ID_OLD is only ever deleted.
     */
    private static final String CHANNEL_ID_NEW = "calendar_channel_no_badge";
    /**
     * Request code for the auth PendingIntent. With the same code and target, Android reuses one
     * PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras, so every auth notification
     * opens with the latest recoverable intent.
     */
    public static final int RC_RESOLVE_GOOGLE_AUTH = 10;

    /**
     * Requires API 26; the only caller in this class is checkChannel, which is reached only on the
     * O branch.
     */
    static public void deleteChannel(final Context context, final String channelID) {
        Log.e(TAG, "deleteChannel(Context context, String channelID) = " + channelID);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.deleteNotificationChannel(channelID);
    }

    static public void createChannel(final Context context, final String channelID, final String channelName) {
        // Defaults to high importance and full content on the lock screen.
        createChannel(context, channelID, channelName, NotificationManager.IMPORTANCE_HIGH, Notification.VISIBILITY_PUBLIC);
    }

    static public void createChannel(final Context context, final String channelID, final String channelName, int importance, int lockScreenVisibility) {
        NotificationChannel notificationChannel = newNotificationChannel(context, channelID, channelName, importance, lockScreenVisibility);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Android ignores importance and badge changes when an existing channel id is created again,
     * so these settings only take effect the first time the id is created.
     */
    private static NotificationChannel newNotificationChannel(final Context context, final String channelID, final String channelName, int importance, int lockScreenVisibility) {
        NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
        channel.setLightColor(ContextCompat.getColor(context, R.color.colorPrimary));
        channel.setLockscreenVisibility(lockScreenVisibility);
        channel.setShowBadge(false);
        return channel;
    }

    /**
     * The roaming check is keyed by contentText. Any exception from it, including from isRoaming,
     * is swallowed, and the notification is still posted.
     */
    static public void notifyCalendarKind(Context context, String contentTitle, String contentText) {
        try {
            if (ReminderUtils.isRoaming(context)) {
                if (ReminderUtils.isSavedPushID(contentText, context)) return;
                else ReminderUtils.savePushID(contentText, context);
            }
        } catch (Exception e) {
        }

        // The id is taken after the duplicate check, so dropped pushes do not use up ids.
        int notificationID = ID_ISSUER.getAndIncrement();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelID = checkChannel(context);
            builder = new Notification.Builder(context, channelID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ic_notification);
        // No content intent is set, so a tap only dismisses the notification.
        builder.setAutoCancel(true); // for clicking action
        notificationManager.notify(notificationID, builder.build());
    }

    /**
     * A tap opens FirebaseSignInActivity with the given intent stored in the "recoverableIntent"
     * extra. The text names the account.
     */
    static public void notifyUserRecoverableAuthException(String account, final Context context, Intent intent) {
        Intent intentResolution = new Intent(context, FirebaseSignInActivity.class);
        intentResolution.putExtra("recoverableIntent", intent);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                NotiUtil.RC_RESOLVE_GOOGLE_AUTH,
                intentResolution,
                PendingIntent.FLAG_UPDATE_CURRENT);

        int notificationID = ID_ISSUER.getAndIncrement();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelID = checkChannel(context);
            builder = new Notification.Builder(context, channelID);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentIntent(pendingIntent);
        builder.setContentTitle("구글 캘린더 권한 오류");
        builder.setContentText("구글 계정 " + account + "의 캘린더 접근 권한에 문제가 있습니다. 알림을 터치해서 해결하세요.");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(true); // for clicking action
        notificationManager.notify(notificationID, builder.build());
    }

    /**
     * Needs API 26. The first call finds the flag false, skips the delete, creates the new channel
     * and sets the flag. Every later call deletes CHANNEL_ID_OLD and recreates CHANNEL_ID_NEW;
     * both calls have no effect when nothing changes. Returns the id for the builder.
     */
    public static String checkChannel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("notification.prefs", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("channel_has_been_created", false)) {
            deleteChannel(context, CHANNEL_ID_OLD);
        }

        createChannel(context, CHANNEL_ID_NEW, CHANNEL_NAME);
        sharedPreferences.edit().putBoolean("channel_has_been_created", true).apply();
        return CHANNEL_ID_NEW;
    }

    static public void notifyEvent(Context context, Event event,boolean isSound,boolean isVibe) {
        Timber.w("notifyEvent : event.getId() / event.getSummary() / event.getIndex() = " + event.getId()+" / "+ event.getSummary()+" / "+event.getIndex());

        try {
            if (ReminderUtils.isRoaming(context)) {
                // The duplicate key here is the event summary, so two roaming reminders with the
                // same title only notify once.
                if (ReminderUtils.isSavedPushID(event.getSummary(), context)) return;
                else ReminderUtils.savePushID(event.getSummary(), context);
            }
        } catch (Exception e) {
        }

        int notificationID = ID_ISSUER.getAndIncrement();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelID = checkChannel(context);
            builder = new Notification.Builder(context, channelID);
        } else {
            builder = new Notification.Builder(context);
        }
        // DEFAULT_ALL is set first so the sound and vibration calls below override it. On API 26+
        // the channel's own settings control sound and vibration instead.
        builder.setDefaults(Notification.DEFAULT_ALL);

        if(isSound)
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        else
            builder.setSound(null);

        if(isVibe)
            builder.setVibrate(new long[]{250, 250, 250, 250, 1000, 1000});
        else
            builder.setVibrate(null);

        builder.setAutoCancel(true); // for clicking action
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setTicker(event.getSummary());
        builder.setCustomContentView(createEventReminderRemoteViews(context, event));

        PendingIntent pendingIntent;
        // Without a start time, no content text or tap intent is set, and a tap only dismisses.
        // The date handed to the intent comes from the origin start time.
        if (event.getStart() != null) {
            LocalDate date = event.getOriginStartTime().toLocalDate();
            pendingIntent = IntentUtil.newPendingIntent(context, IntentUtil.IntentFrom.NOTIFICATION, date, event, event.getIndex());
            builder.setContentText(event.getSummary());
            builder.setContentIntent(pendingIntent);
        }
        notificationManager.notify(notificationID, builder.build());
    }

    /**
     * Fills the noti_reminder layout. The bullet color is looked up by the resource name
     * "colorType" plus the event's color id. The title falls back to the schedule string when null
     * or empty, and the location row is removed (GONE) when empty. The time shows the all-day
     * label, else start and end in the pattern string, else the unknown string.
     */
    public static RemoteViews createEventReminderRemoteViews(Context context, Event event) {
        Identifier identifier = new Identifier(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.noti_reminder);
        remoteViews.setImageViewResource(R.id.imageViewBullet, identifier.getColorId("colorType" + event.getColorId()));
        if (event.getSummary() != null && !event.getSummary().isEmpty()) {
            remoteViews.setTextViewText(R.id.textViewEventTitle, event.getSummary());
        } else {
            remoteViews.setTextViewText(R.id.textViewEventTitle, context.getString(R.string.schedule));
        }
        if (event.getLocation() != null && !event.getLocation().isEmpty()) {
            remoteViews.setViewVisibility(R.id.textViewEventLocation, View.VISIBLE);
            remoteViews.setTextViewText(R.id.textViewEventLocation, event.getLocation());
        } else {
            remoteViews.setViewVisibility(R.id.textViewEventLocation, View.GONE);
        }
        if (event.isAllDay()) {
            remoteViews.setTextViewText(R.id.textViewEventTime, context.getString(R.string.allday));
        } else if (event.getStart() != null && event.getEnd() != null) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(context.getString(R.string.list_event_time_pattern));
            String time = context.getString(R.string.event_time_format,
                    event.getStart().format(formatter), event.getEnd().format(formatter));
            remoteViews.setTextViewText(R.id.textViewEventTime, time);
        } else {
            remoteViews.setTextViewText(R.id.textViewEventTime, context.getString(R.string.unknown));
        }

        // The attendee count appears only when raw data exists and has required attendees.
        // Otherwise it is INVISIBLE, which keeps its layout space, unlike the location row.
        if (event.getRaw() != null
                && !event.getRaw().getRequiredAttendees().isEmpty()) {
            remoteViews.setViewVisibility(R.id.textViewEventAttendeeCount, View.VISIBLE);
            remoteViews.setTextViewText(R.id.textViewEventAttendeeCount,
                    context.getString(R.string.attendee_count_format, event.getRaw().getRequiredAttendees().size()));
        } else {
            remoteViews.setViewVisibility(R.id.textViewEventAttendeeCount, View.INVISIBLE);
        }
        return remoteViews;
    }
}
