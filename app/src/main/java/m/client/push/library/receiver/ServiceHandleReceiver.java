/*
 * Starts, stops and reschedules UPNSJobService in response to boot, package-replaced, screen and
 * user-present broadcasts, and to the package's own START, STOP and RESTART_PUSHSERVICE actions. A
 * static FirebaseJobDispatcher is shared across calls. Boot and start cancel its jobs and schedule
 * a recurring UPNS job; stop cancels everything and sets the field to null; restart acts only
 * while the field is set. The job's execution window comes from the configured restart interval,
 * falling back to PushConstants.KEEP_ALIVE_INTERVAL.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.service.UPNSJobService;

import mpush.eclipse.paho.client.mqttv3.MqttException;

/**
 * BOOT_COMPLETED, START_PUSHSERVICE, STOP_PUSHSERVICE Intent를 수신한다.  
 */
public class ServiceHandleReceiver extends BroadcastReceiver {
    /**
     * Both scheduled jobs use this tag. With setReplaceCurrent(true), a new schedule replaces any
     * job already registered under it.
     */
    static final String JOB_TAG = "UPNS";

	/**
	 * Static, so it is shared by every receiver instance in the process. It is null before any
	 * boot or start in this process and again after a stop, and the RESTART branch relies on that.
	 */
	private static FirebaseJobDispatcher jobDispatcher;        
    static long oldTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        
        PushConfigInfo pushInfo = PushHandler.getInstance().getPushConfigInfo(context);
        Logger.v(intent.getStringExtra("LOCAL_BROADCAST"));
        
        // Stops early when there is no config, or the push type is empty or "GCM". With push type
        // "X" and a STOP action, this test fails and the later STOP branch does the same work
        // instead.
        if (!(pushInfo != null && !TextUtils.isEmpty(pushInfo.getPushType()) && !pushInfo.getPushType().equals("GCM")) 
               && intent.getAction().equals(context.getPackageName() + ".STOP_PUSHSERVICE")) {
            PushLog.i("ServiceHandleReceiver", "[ServiceHandleReceiver] Stop Intent received!");
            try { 
                // An MqttException from stopping is only printed; job cancellation still goes
                // ahead.
                UPNSJobService.stop(); 
            } catch (MqttException e) { 
                e.printStackTrace(); 
            }
            // A dispatcher is created here if needed only so that cancelAll can run. The field is
            // then cleared, so later RESTART broadcasts are ignored.
            if (jobDispatcher == null) {
                Logger.e("stop");
                jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            }
            jobDispatcher.cancelAll();
            jobDispatcher = null;
            return;
        } 
        
        int keepAliveTime = PushConstants.KEEP_ALIVE_INTERVAL;
        int windowStart = keepAliveTime;
        try {
            // A restart interval of "300" gives a window of 300 to 360 seconds. A null config
            // (NullPointerException) or a non-numeric value (NumberFormatException) is caught and
            // falls back to KEEP_ALIVE_INTERVAL.
            windowStart = Integer.parseInt(pushInfo.getUpnsRestartInterval());
        } catch (Exception e) {
            windowStart = keepAliveTime;
        }
        // Gives the scheduler 60 seconds of slack after windowStart.
        int windowEnd = windowStart + 60;
        
        try {
            Logger.i(intent.getAction().toString());
        } catch (Exception e) {
        }
        
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") 
                || intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
            PushLog.i("ServiceHandleReceiver", "[ServiceHandleReceiver] BOOT_COMPLETED Intent received!");
            // The service is started at once; the job scheduled below only covers later runs.
            UPNSJobService.getInstance().actionStart(context, intent);

            // Cancelling first leaves at most one UPNS job from this dispatcher.
            if (jobDispatcher != null) {
                jobDispatcher.cancelAll();
            } else {
                jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            }

            Bundle myExtrasBundle = new Bundle(); 
            // The job service receives this ACTION extra. The START branch schedules its job
            // without any extras.
            myExtrasBundle.putString("ACTION", ".START_PUSHSERVICE"); 

            // The job recurs, has a FOREVER lifetime, and backs off exponentially on retry. It
            // runs only when a network is available and the device is both charging and idle,
            // since all listed constraints must hold.
            Job myJob = jobDispatcher.newJobBuilder()
                    .setTag(JOB_TAG)
                    .setRecurring(true)
                    .setService(UPNSJobService.class)
                    .setLifetime(Lifetime.FOREVER)
                    .setTrigger(Trigger.executionWindow(windowStart, windowEnd))
                    .setReplaceCurrent(true)
                    .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                    .setConstraints(
                            Constraint.ON_ANY_NETWORK,
                            Constraint.DEVICE_CHARGING,
                            Constraint.DEVICE_IDLE
                    )
                    .setExtras(myExtrasBundle)
                    .build();

            // mustSchedule throws if scheduling fails, rather than returning a result code.
            jobDispatcher.mustSchedule(myJob);

        } else if(intent.getAction().equals("android.intent.action.USER_PRESENT") 
                || intent.getAction().equals("android.intent.action.SCREEN_OFF") 
                || intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            Bundle myExtrasBundle = new Bundle(); 
            myExtrasBundle.putString("ACTION", ".RESTART_PUSHSERVICE"); 
            // Screen and user-present events only reconnect. No job is scheduled or cancelled, and
            // the static dispatcher is left as it is.
            UPNSJobService.getInstance().actionReconnect(context);

        } else if(intent.getAction().equals(context.getPackageName() + ".START_PUSHSERVICE")) {

            // start
            UPNSJobService.getInstance().actionReconnect(context);

            // Same rescheduling as on boot, except the service is reconnected rather than started,
            // and the job carries no extras.
            if (jobDispatcher != null) {
                jobDispatcher.cancelAll();
            } else {
                jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));            	
            }
            
            Job myJob = jobDispatcher.newJobBuilder()
                    .setTag(JOB_TAG)
                    .setRecurring(true)
                    .setLifetime(Lifetime.FOREVER)
                    .setService(UPNSJobService.class)
                    .setTrigger(Trigger.executionWindow(windowStart, windowEnd))
                    .setReplaceCurrent(true)
                    .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                    .setConstraints(
                            Constraint.ON_ANY_NETWORK,
                            Constraint.DEVICE_CHARGING,
                            Constraint.DEVICE_IDLE
                    )
                    .build();

            jobDispatcher.mustSchedule(myJob);

        } else if(intent.getAction().equals(context.getPackageName() + ".STOP_PUSHSERVICE")) {
            // Reached only when the push type is non-empty and not "GCM"; other cases were handled
            // by the early stop above.
            PushLog.i("ServiceHandleReceiver", "[ServiceHandleReceiver] Stop Intent received!");
            try { 
                UPNSJobService.stop(); 
            } catch (MqttException e) { 
                e.printStackTrace(); 
            }
            if (jobDispatcher == null) {
                Logger.e("stop");
                jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            }
            jobDispatcher.cancelAll();
            jobDispatcher = null;

        } else if(intent.getAction().equals(context.getPackageName() + ".RESTART_PUSHSERVICE")) {
            Logger.i("[ServiceHandleReceiver] Reconnect Intent received!");
            // The RESTART action is ignored while no dispatcher is held, that is after a stop or
            // before any boot or start in this process.
            if (jobDispatcher == null) {
                return;
            }
            
            // The ACTION extra picks the work: ".RESTART_PUSHSERVICE" reconnects and
            // ".REALLOCATE_PUSHSERVICE" reallocates. Any other or empty value does nothing.
            String extra = intent.getExtras().getString("ACTION");
            if (!TextUtils.isEmpty(extra)) {
                PushLog.i("ServiceHandleReceiver", "[extra] " + extra);

                if(extra.equals(".RESTART_PUSHSERVICE")) {
                    UPNSJobService.getInstance().actionReconnect(context);
                } else if(extra.equals(".KEEPALIVE_PUSHSERVICE")) {
                    // keep-alive needs no action here
                } else if(extra.equals(".REALLOCATE_PUSHSERVICE")) {
                    UPNSJobService.getInstance().actionReallocate(context);
                } 
            }
        }
    }

}
