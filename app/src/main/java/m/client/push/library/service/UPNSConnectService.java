/*
 * Keeps the push process in the foreground for a while so the push connection can be restarted,
 * and then takes itself down again. onCreate and onStartCommand each post a minimal notification
 * through startForeground. On Android 8.0 and later they use the nested O helper, which first
 * creates the notification channel. The UPNSJobService singleton holds the shared foreground flag
 * and the screen-lock state. The flag is set when the service goes foreground and cleared in
 * onDestroy, so a later start goes foreground again. A restart request schedules its own stop
 * intent after a stored run time and then asks UPNSJobService to reconnect.
 */
package m.client.push.library.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import m.client.push.library.common.Logger;
import m.client.push.library.utils.PushUtils;

public class UPNSConnectService extends Service {

    /**
     * Helpers for Android 8.0 and later, where a foreground notification needs a channel;
     * createNotification creates the channel first because the builder takes its id.
     */
    public static class O {
        public static void createNotification(final Service pushService) {
            final NotificationChannel channel = createChannel(pushService);
            pushService.startForeground(1, buildNotification(pushService, channel));
        }

        private static Notification buildNotification(final Service pushService, NotificationChannel channel) {
            Notification.Builder builder;
            // A 1x1 bitmap built at run time serves as the small icon, so no drawable resource is
            // needed; the notification is given no title or text.
            Bitmap iconBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            builder = new Notification.Builder(pushService, channel.getId())
                    .setSmallIcon(Icon.createWithBitmap(iconBitmap));

            return builder.build();
        }

        /**
         * The app label becomes both the channel id and its name, and the package name is kept if
         * the label lookup throws. IMPORTANCE_MIN keeps the channel as quiet as the platform
         * allows, and the {0} pattern gives it no vibration. Creating a channel whose id already
         * exists reuses that channel rather than adding another, so calling this on every start is
         * fine.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        private static NotificationChannel createChannel(Service pushService) {
            NotificationManager notificationManager =
                    (NotificationManager) pushService.getSystemService(Context.NOTIFICATION_SERVICE);
            String packageName;
            packageName = pushService.getPackageName();
            try {
                ApplicationInfo ai = pushService.getPackageManager().getApplicationInfo(pushService.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                packageName = (String) pushService.getPackageManager().getApplicationLabel(ai);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            NotificationChannel serviceChannel = null;

            serviceChannel = new NotificationChannel(packageName, packageName, NotificationManager.IMPORTANCE_MIN);
            serviceChannel.setVibrationPattern(new long[]{0});

            notificationManager.createNotificationChannel(serviceChannel);

            return serviceChannel;
        }
    }

    /**
     * Goes foreground only when the shared flag shows that no earlier start already did.
     * KEY_USE_CHANNEL defaults to true; when it is false, the pre-O path is used even on newer
     * releases.
     */
    @Override
    public void onCreate() {
        Logger.e("Inside onCreate() API");
        if (!UPNSJobService.getInstance().getIsForegroundService()) {
            Logger.i("start service");
            UPNSJobService.getInstance().setScreenLock(true, this);
            boolean useChannel = PushUtils.getBoolFromStorage("KEY_USE_CHANNEL", UPNSConnectService.this, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && useChannel) {
                O.createNotification(this);
            } else {
                // Pre-O path: an untitled notification from the deprecated getNotification, posted
                // under the same id 1 as the channel path.
                Notification.Builder builder = new Notification.Builder(this)
                        .setContentTitle("");

                Notification notification = builder.getNotification();
                startForeground(1, notification);
            }
            UPNSJobService.getInstance().setForegroundService(true);
        }
    }

    /**
     * Leaves the foreground and removes the notification on O and later, then stops the service;
     * onDestroy then clears the shared flags.
     */
    private void foreGroundStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopForeground(1);
            stopSelf();
        } else {
            stopSelf();
        }
    }

    /**
     * Every start command calls startForeground first, even one that only asks the service to
     * stop. Starts made through ContextCompat.startForegroundService on O and later require this
     * call soon after the service starts.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(intent.getAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            O.createNotification(this);
        } else {
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle("");

            Notification notification = builder.getNotification();
            startForeground(1, notification);
        }

        // Stop requests match with contains, so any action holding that suffix counts, while the
        // other actions must match exactly. The service stops only while the shared flag is set.
        if (intent.getAction().contains(".ACTION_FOREGROUND_STOP")) {
            if (UPNSJobService.getInstance().getIsForegroundService()) {
                foreGroundStop();
            }
        } else if (intent.getAction().equals(".RESTART_PUSHSERVICE")) {
            if (!UPNSJobService.getInstance().getIsForegroundService()) {
                Logger.i("start service");
                UPNSJobService.getInstance().setScreenLock(true, this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    O.createNotification(this);
                } else {
                    Notification.Builder builder = new Notification.Builder(this)
                            .setContentTitle("");

                    Notification notification = builder.getNotification();
                    startForeground(1, notification);
                }
                UPNSJobService.getInstance().setForegroundService(true);
            }

            // Run time in milliseconds, 15000 (15 s) by default; a failed read keeps the default.
            int foreGroundServiceRunTime = 1000 * 15;
            try {
                foreGroundServiceRunTime =
                        PushUtils.getIntFromStorage("KEY_FOREGROUND_SERVICE_RUN_TIME", this, 1000 * 15);
            } catch (Exception e) {
            }

            // Handler() binds to the looper of the calling thread, which here is the main thread.
            // After the run time, if the service is still foreground, it sends itself
            // .ACTION_FOREGROUND_STOP, which the first branch handles.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (UPNSJobService.getInstance().getIsForegroundService()) {
                        Intent stopForceIntent = new Intent(UPNSConnectService.this, UPNSConnectService.class);
                        stopForceIntent.setAction(".ACTION_FOREGROUND_STOP");
                        ContextCompat.startForegroundService(UPNSConnectService.this, stopForceIntent);
                    }
                }
            }, foreGroundServiceRunTime);

            // The reconnect is requested right away, while the scheduled stop is still pending.
            if(intent != null && intent.getAction().equals(".RESTART_PUSHSERVICE")){
                UPNSJobService.getInstance().actionReconnect(this,false);
            }
        } else if (intent.getAction().equals("ACTION_UPNS_STOP")) {

            // Cancels the notification posted with the tag .DOZE_DUMMY_STRING and id 1 before
            // leaving the foreground.
            if (UPNSJobService.getInstance().getIsForegroundService()) {
                NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(".DOZE_DUMMY_STRING", 1);
                foreGroundStop();
            }
        }

        // With START_NOT_STICKY, a service killed by the system is not recreated until another
        // start intent arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * Clearing the flag here lets the next onCreate or restart command go foreground again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("inside onDestroy() API");

        UPNSJobService.getInstance().setScreenLock(false, this);
        UPNSJobService.getInstance().setForegroundService(false);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
