/*
 * Keeps one MQTT push connection alive for the app, through a process-wide instance from
 * getInstance that owns the static MqttClient. actionStart fetches server config and calls start,
 * which calls connect and registers a connectivity receiver. connect builds and connects the
 * client on a background AsyncTask, then subscribes to the client id after a short delay on the
 * main looper. Failures go to scheduleReconnect, which steps a stored retry delay and posts
 * actionReconnect. reconnectIfNecessary either connects again or, after repeated attempts,
 * switches to a randomized reallocation that asks the server for new connection info. As a
 * JobService, onStartJob stops UPNS for FCM/GCM push types or triggers reconnectIfNecessary, and
 * onStopJob disconnects.
 */
package m.client.push.library.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import m.client.push.library.PushHandler;
import m.client.push.library.PushManager;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.mqtt.UPNSCallback;
import m.client.push.library.network.PushConnectivityManager;
import m.client.push.library.receiver.ServiceHandleReceiver;
import m.client.push.library.utils.PushUtils;

import mpush.eclipse.paho.client.mqttv3.MqttClient;
import mpush.eclipse.paho.client.mqttv3.MqttConnectOptions;
import mpush.eclipse.paho.client.mqttv3.MqttException;
import mpush.eclipse.paho.client.mqttv3.internal.MemoryPersistence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The job dispatcher creates its own instance for onStartJob and onStopJob, while the rest of the
 * library works through the singleton from getInstance. Only static fields are shared between the
 * two objects, so instance fields such as mPushConfigInfo, isConnecting and mReconnectCount belong
 * to whichever object receives the call.
 */
public class UPNSJobService extends JobService {
	private final String TAG_UPNS = "UPNSJobService";
	/**
	 * Reloaded from the stored UPNS_PSID on each connect. It serves as the MQTT client id, the
	 * user name, the subscribe topic and the input to the password hash.
	 */
	public static String mMqttClientId = "";
	/**
	 * Single shared broker connection. Every deliberate disconnect sets it to null, so the "null
	 * or not connected" checks throughout treat it as gone.
	 */
	public static MqttClient mConnection;
	public AsyncTask<Void, Void, Void> mConnectTask;
	/**
	 * Stops connect from starting overlapping attempts. It is set just before the task is built
	 * and cleared by start, onPostExecute, the background catch and the timeout handler.
	 */
	private boolean isConnecting = false;
	private boolean restartServiceAlarmFlag = true;
	private static Context mContext;
	private final String KEY_UPNSSERVICE_STARTED = "isStarted";
	/**
	 * Storage key for the delay the next scheduleReconnect will wait. It steps through
	 * RETRY_INTERVAL_CNT1..3, and a successful subscribe resets it to CNT1.
	 */
	private final String KEY_RETRY_INTERVAL = "retryInterval";
	/**
	 * Storage key for the upper bound of the random reallocation delay. It is stepped in
	 * reconnectIfNecessary and reset to REALLOCATE_INTERVAL_CNT1 after a successful subscribe.
	 */
	private final String KEY_RETRY_REALLOCATE_INTERVAL = "retryReallocateInterval";
	/**
	 * Set by the first scheduleReconnect after a success and reset to 0 on subscribe. It is only
	 * used to log elapsed retry time.
	 */
	private long mStartTime = 0;
	/**
	 * Counts connect attempts started by reconnectIfNecessary. At 3 or more it can trigger
	 * reallocation. It is zeroed on a successful subscribe, on deliberate disconnects and when
	 * reallocation is chosen.
	 */
	private int mReconnectCount = 0;
	private PushConfigInfo mPushConfigInfo;
	/**
	 * Static, so actionReconnect fires its server-config request at most once per process, and
	 * only on a call with remove true.
	 */
	private static boolean mIsGetServerConfig = false;
	private AlarmManager mAlarmManager;
	/**
	 * Time of the last accepted actionReconnect. actionReconnect and the network callback both
	 * ignore events within 3000 ms of it, but only actionReconnect updates it.
	 */
	static long oldSystemCurrentTime = 0;
	/**
	 * Registered once on the application context for screen on/off and package-restarted
	 * broadcasts. The null check keeps it from being registered twice.
	 */
	static ServiceHandleReceiver mHandlerReceiver;
	static PowerManager.WakeLock wakeLock = null;
	static boolean isScreenOn = false;
	static UPNSJobService jobService;

	static {
		// Pool for connect tasks. Because the LinkedBlockingQueue is unbounded, the pool never
		// grows past its 5 core threads and extra tasks wait in the queue. Core threads may also
		// exit after 10 s idle.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 50, 10L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<>());
		pool.allowCoreThreadTimeOut(true);
		THREAD_POOL_EXECUTOR = pool;
	}

	static Executor THREAD_POOL_EXECUTOR;

	/**
	 * Lazily creates the shared instance with new rather than through the system, so it has no
	 * Context of its own. Each entry point takes a Context and stores it in the static mContext.
	 */
	public static UPNSJobService getInstance() {
		if (jobService == null) {
			PushLog.e("UPNSJOBSERVIE", "CREATE UPNSJOBSERVICE");
			jobService = new UPNSJobService();

		}
		return jobService;
	}

	// 액션 시작
	public void actionStart(Context context, Intent intent) {
		// Config comes first from the push_config_info extra. Its restart interval, push type and
		// confirm type are persisted, and the restart interval in seconds becomes
		// KEEP_ALIVE_INTERVAL in milliseconds; for example "30" gives 30000.
		mContext = context;

		PushLog.d(TAG_UPNS, TAG_UPNS + " upnsservice actionStart");

		if (intent.getSerializableExtra("push_config_info") != null) {
			PushConfigInfo pushInfo = (PushConfigInfo) intent.getSerializableExtra("push_config_info");
			this.mPushConfigInfo = pushInfo;
			if (pushInfo != null) {
				PushUtils.setStringToStorage("RESTART_INTERVAL", mPushConfigInfo.getUpnsRestartInterval(), mContext);
				PushUtils.setStringToStorage("API_TYPE", mPushConfigInfo.getPushType(), mContext);
				PushUtils.setStringToStorage("KEY_RECEIVE_CONFIRM_TYPE", mPushConfigInfo.getReceiveConfirmType(), mContext);

				try {
					// A null or non-numeric interval makes parseInt throw. The catch falls back to
					// 60000 ms and reloads config through PushHandler, ignoring any further
					// failure.
					PushConstants.KEEP_ALIVE_INTERVAL = Integer.parseInt(mPushConfigInfo.getUpnsRestartInterval()) * 1000;

				} catch (Exception e) {
					PushConstants.KEEP_ALIVE_INTERVAL = 60000;
					try {
						PushHandler.getInstance().initPushConfigInfo(mContext);
						this.mPushConfigInfo = PushHandler.getInstance().getPushConfigInfo(mContext);
					} catch (Exception e1) {

					}
				}
			}
		}

		// With no extra, or after a failed reload, config is loaded through PushHandler, and its
		// file-log flag switches on file logging.
		if (mPushConfigInfo == null) {
			PushHandler.getInstance().initPushConfigInfo(mContext);
			this.mPushConfigInfo = PushHandler.getInstance().getPushConfigInfo(mContext);
			if (this.mPushConfigInfo != null && this.mPushConfigInfo.getIsFileLog()) {
				PushLog.setUseFileLogging(mContext, "Y", true);
			}
		}

		// UPNS only runs when the push type is not GCM
		if (mPushConfigInfo != null && !mPushConfigInfo.getPushType().equals("GCM")) {
			// check network
			if (PushUtils.checkNetwork(mContext)) {
				PushLog.d(TAG_UPNS, TAG_UPNS + " [upnsservice actionStart] network true.");
				// When online, the server config is fetched first. Only a RESULT_CODE of "200"
				// starts the connection; any other code stops the push service. When offline,
				// start runs directly so the connectivity receiver gets registered and can
				// reconnect once the network returns.
				UPNSReceiverService taskService = new UPNSReceiverService() {
					@Override
					public void taskCompleted(Map<String, String> result) {
						PushLog.d(TAG_UPNS, "SERVER CONFIG task Completed! resultCode:: " + result.toString());
						String resultCode = result.get("RESULT_CODE");
						if (resultCode.equals("200")) {
							start(context);
						} else {
							PushHandler.getInstance().stopPushService(context);
						}
					}
				};
				taskService.getServerConfig(mContext);
			} else {
				// network false
				start(context);
			}
		} else {
			// Reached when no config could be loaded or the push type is GCM.
			PushLog.e("UPNSService", "[UPNSService] UPNS SERVICE ActionStop.");
		}
	}

	/**
	 * Drops calls within 3000 ms of the previous accepted one; for example, calls at t=10000 and
	 * t=12500 leave only the first. The first accepted call with remove true also fires one
	 * server-config request whose result is only logged. reconnectIfNecessary then decides between
	 * connecting and reallocating.
	 */
	public void actionReconnect(Context context, boolean remove) {
		mContext = context;
		long nowTime = System.currentTimeMillis();
		long temp = nowTime - oldSystemCurrentTime;
		if (temp <= 3000) {
			Logger.v("not yet time to reconnect.");
			return;
		}

		oldSystemCurrentTime = nowTime;

		if (mPushConfigInfo == null) {
			PushHandler.getInstance().initPushConfigInfo(mContext);
			this.mPushConfigInfo = PushHandler.getInstance().getPushConfigInfo(mContext);
			if (this.mPushConfigInfo != null && this.mPushConfigInfo.getIsFileLog()) {
				PushLog.setUseFileLogging(mContext, "Y", true);
			}
		}
		if (mIsGetServerConfig == false && remove) {
			UPNSReceiverService taskService = new UPNSReceiverService() {
				@Override
				public void taskCompleted(Map<String, String> result) {
					try {
						JSONObject resultCode = new JSONObject(result);
						Logger.i(resultCode.toString(2));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			taskService.getServerConfig(mContext);
			mIsGetServerConfig = true;
		}
		reconnectIfNecessary(context);
	}

	/**
	 * Shorthand with remove true. This is the form the retries posted by scheduleReconnect use.
	 */
	public void actionReconnect(Context context) {
		actionReconnect(context, true);
	}

	/**
	 * Delegates to the static stop, which already catches failures from disconnect.
	 */
	public void actionStop() {
		try {
			stop();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forces a fresh connection when the PSID or server URL has changed. Only those two reasons,
	 * with the network up and a live connection, disconnect and clear the count. Every call then
	 * goes through reconnectIfNecessary, which builds a new client because the old one is null.
	 */
	public void actionReconnect(final Context context, String remove, String data) {
		mContext = context;
		if (PushUtils.checkNetwork(mContext)) {
			if (!TextUtils.isEmpty(remove) && mConnection != null && mConnection.isConnected()) {
				try {
					if ("CHANGED_PSID".equals(remove) || "CHANGED_UPNS_URL".equals(remove)) {
						mConnection.disconnect(0);
						mConnection = null;
						mReconnectCount = 0;
					}
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
		}
		reconnectIfNecessary(mContext);
	}

	public void actionReallocate(final Context context) {
		mContext = context;
		Random random = new Random();

		// The stored bound N gives a delay of 1..N ms; for example, N=5000 yields a delay between
		// 1 and 5000. Random.nextInt throws if N is not positive.
		int reallocateInterval = PushUtils.getIntFromStorage(KEY_RETRY_REALLOCATE_INTERVAL, mContext, PushConstants.REALLOCATE_INTERVAL_CNT1);
		int interval = random.nextInt(reallocateInterval) + 1;

		PushLog.d(TAG_UPNS, "[UPNSService] actionReallocate...interval: " + interval);

		// Posted to the main looper, so reallocate runs on the main thread and only while the
		// process lives.
		Handler sdRemHandler = new Handler(context.getMainLooper());
		sdRemHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reallocate(context);
			}
		}, interval);
	}

	/**
	 * Requests reconnect info only when online and a server URL is stored. When the request
	 * completes, any live connection is dropped and the count reset, so reconnectIfNecessary
	 * connects again using whatever settings are now stored.
	 */
	private void reallocate(final Context context) {

		String urls = PushUtils.getStringFromStorage("UPNS_SERVER_URL", context);
		if (PushUtils.checkNetwork(mContext) && !TextUtils.isEmpty(urls)) {
			UPNSReceiverService taskService = new UPNSReceiverService() {
				public void taskCompleted(Map<String, String> result) {
					PushLog.d(TAG_UPNS, TAG_UPNS + " RECONNECT_SERVERINFO task Completed! resultCode:: " + result.toString());
					if (mConnection != null && mConnection.isConnected()) {
						try {
							mConnection.disconnect(0);
							mConnection = null;
							mReconnectCount = 0;
						} catch (MqttException e) {
							e.printStackTrace();
						}
					}
					reconnectIfNecessary(context);
				}
			};

			taskService.getReconnectInfo(mContext);
		} else {
			// The else branch only logs which precondition failed; nothing is retried from here.
			if (TextUtils.isEmpty(urls)) {
				Logger.e("UPNS SERVER INFO( Url ) is NULL");
			} else if (!PushUtils.checkNetwork(mContext)) {
				Logger.e("Network Error: Not connected.");
			}
		}
	}

	/**
	 * The context is ignored. The ack goes out only while connected, and failures are only
	 * printed.
	 */
	public void actionPubAck(Context context, String messageId) {
		pubAckToServer(messageId);
	}

	public void actionSubscribe(Context context) {
		mContext = context;
		reSubscribe();
	}

	private void pubAckToServer(final String messageId) {
		try {
			if (mConnection != null && mConnection.isConnected()) {
				mConnection.pubAck(messageId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subscribes to the client-id topic at QoS 1 when connected. Otherwise it starts a connect,
	 * which subscribes by itself once the connection succeeds.
	 */
	private void reSubscribe() {
		try {
			if (mConnection != null && mConnection.isConnected()) {
				mConnection.subscribe(mMqttClientId, 1);
				Logger.i("subscribe [" + mMqttClientId + "]");
			} else {
				connect(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the instance and held for the whole wait below, so concurrent callers queue
	 * up. It returns early when a connect is in progress, the network is down, no PSID is stored
	 * or a connection is already live.
	 */
	private synchronized void connect(Context context) {
		mContext = context;

		// mPushConfigInfo is per instance, so a call on the job instance may find it empty and
		// load it here.
		if (mPushConfigInfo == null) {
			PushHandler.getInstance().initPushConfigInfo(mContext);
			this.mPushConfigInfo = PushHandler.getInstance().getPushConfigInfo(mContext);
		}

		PushLog.d(TAG_UPNS, "[UPNSService] Connecting...");

		if (this.isConnecting) {
			PushLog.d(TAG_UPNS, "[UPNSService] isConnecting..." + this.isConnecting);
			return;
		} else {
			if (!isNetworkAvailable()) {
				return;
			}

			mMqttClientId = PushUtils.getStringFromStorage("UPNS_PSID", mContext);
			PushLog.d(TAG_UPNS, "[UPNSService] connect mMqttClientId: " + mMqttClientId);

			if (TextUtils.isEmpty(mMqttClientId)) {
				PushLog.e(TAG_UPNS, "[UPNSService] psid is null");
				return;
			}

			if (mConnection != null && mConnection.isConnected()) {
				this.isConnecting = false;
				Logger.e("is connect [ connected ]");
				return;
			}

			// Set before the task exists. Every exit path of the attempt clears it so later calls
			// can try again.
			this.isConnecting = true;

			mConnectTask = new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {

					try {
						boolean isSsl = PushUtils.getBoolFromStorage("KEY_IS_UPNS_SSL", mContext, false);

						String urlTcp = PushUtils.getStringFromStorage("UPNS_SERVER_URL", mContext);
						String sslPort = PushUtils.getStringFromStorage("KEY_SSL_PORT", context);
						String tcpPort = PushUtils.getStringFromStorage("KEY_TCP_PORT", context);
						String urlSsl = "";
						if (isSsl) {
							urlSsl = urlTcp.replaceAll("tcp", "ssl");

							if (!TextUtils.isEmpty(sslPort) && !TextUtils.isEmpty(tcpPort)) {
								urlSsl = urlSsl.replaceAll(tcpPort, sslPort);
							}
						} else {
							urlSsl = urlTcp.replaceAll("ssl", "tcp");
							if (!TextUtils.isEmpty(sslPort) && !TextUtils.isEmpty(tcpPort)) {
								urlSsl = urlSsl.replaceAll(sslPort, tcpPort);
							}
						}

						// "manual" selects the four-argument MqttClient constructor; any other
						// value, including the default "auto", uses the three-argument one.
						String confirmType = PushUtils.getStringFromStorage("KEY_RECEIVE_CONFIRM_TYPE", mContext, "auto");

						// Library-internal logging follows the app's PushLog debug flag.
						mpush.eclipse.paho.client.mqttv3.internal.logging.PushLog.setDebugOn(PushLog.mDebugOn);
						mpush.eclipse.paho.client.mqttv3.internal.logging.PushLog.setUseLogging(PushLog.mDebugOn ? "Y" : "N", mContext);

						PushLog.d(TAG_UPNS, "[UPNSService] Request upns server url:" + urlSsl);

						if (!TextUtils.isEmpty(urlSsl)) {
							if (!TextUtils.isEmpty(confirmType) && "manual".equals(confirmType)) {
								mConnection = new MqttClient(urlSsl, mMqttClientId, new MemoryPersistence(), true);
							} else {
								mConnection = new MqttClient(urlSsl, mMqttClientId, new MemoryPersistence());
							}

							mConnection.setCallback(new UPNSCallback(mContext));
							MqttConnectOptions options = new MqttConnectOptions();
							// A persistent session (clean session false) keeps the subscription on
							// the broker across reconnects. The 10 s connection timeout stays
							// under the 11000 ms wait applied to this task below.
							options.setCleanSession(false);
							options.setConnectionTimeout(10);
							options.setKeepAliveInterval((int) PushUtils.getMqttKeepAliveTime(mContext));
							options.setKeepAliveWaitSecs((int) PushUtils.getMqttKeepAliveWaitTime(mContext));

							// The password is the hex of String.hashCode of the client id; for
							// example, "a" hashes to 97, giving "61". The user name is the id
							// unless ROLLBACK_CON is "Y".
							String password = Integer.toHexString(mMqttClientId.hashCode());
							options.setUserName(mMqttClientId);
							options.setPassword(password.toCharArray());

							String rollbackCon = PushUtils.getStringFromStorage("ROLLBACK_CON", mContext, "N");
							if ("Y".equals(rollbackCon)) {
								options.setUserName("ROLLBACK_CON");
							}

							// Blocks this pool thread until the broker answers or the timeout
							// passes; any failure goes to the catch below.
							mConnection.connect(options);
							final String finalUrl = urlSsl;
							final int intval = 3500;
							// Subscribing is posted to the main looper 3500 ms after connect
							// returns. Only a successful subscribe resets the counters,
							// ROLLBACK_CON and both stored retry intervals, so a connection that
							// drops within that window keeps its backoff state.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										mConnection.subscribe(mMqttClientId, 1);
										mStartTime = 0;
										mReconnectCount = 0;
										PushLog.d(TAG_UPNS, "[UPNSService] 접속 성공!! " + "upns server url:" + finalUrl);
										PushLog.d(TAG_UPNS, "[UPNSService] 접속 성공!! " + "접속아이디:" + mMqttClientId + " ::: " + "구독정보:" + mMqttClientId);
										PushLog.d(TAG_UPNS, "[UPNSService] 접속 성공!! Keep alive time:" + (int) PushUtils.getMqttKeepAliveTime(mContext));
										PushLog.d(TAG_UPNS, "[UPNSService] 접속 성공!! Keep alive wait secs:" + (int) PushUtils.getMqttKeepAliveWaitTime(mContext));

										PushUtils.setStringToStorage("ROLLBACK_CON", "N", mContext);
										//재접속시간 초기화
										PushUtils.setLongToStorage(KEY_RETRY_INTERVAL, PushConstants.RETRY_INTERVAL_CNT1, mContext);
										PushUtils.setIntToStorage(KEY_RETRY_REALLOCATE_INTERVAL, PushConstants.REALLOCATE_INTERVAL_CNT1, mContext);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, intval);
						}

					} catch (Exception e) {
						// Clears the flag and logs the reason code, with extra text for codes 6
						// and 2. The client is left unconnected, so onPostExecute schedules the
						// next retry.
						isConnecting = false;
						if (e instanceof MqttException) {
							MqttException exception = (MqttException) e;
							if (exception.getReasonCode() == 6) {
								PushLog.d(TAG_UPNS, "[UPNSService] ResponseCode: 6 " + "(접속할 다른 서버를 알아내는 로직 구현해야함.)");
							} else if (exception.getReasonCode() == 2) {
								PushLog.d(TAG_UPNS, "[UPNSService] ResponseCode: 2 " + "(해당 클라이언트아이디 허용하지 않음.)");
							}
							PushLog.d(TAG_UPNS, "[UPNSService] ResponseCode: " + exception.getReasonCode());
							e.printStackTrace();
						} else {
							e.printStackTrace();
						}

					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the main thread after the background work. Any outcome without a
					// live connection, including an empty URL, schedules a retry.
					isConnecting = false;
					if (mConnection == null || !mConnection.isConnected()) {
						scheduleReconnect(context);
					}
				}

				@Override
				protected void onPreExecute() {
				}
			};
			Logger.e(mConnectTask.getStatus().toString());
			if (mConnectTask.getStatus() != AsyncTask.Status.PENDING) {
				mConnectTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
			}

			try {
				PushLog.d(TAG_UPNS, "[UPNSService] Start 상태:" + mConnectTask.getStatus());
				// Runs the task on the pool and blocks the calling thread for up to 11000 ms. A
				// timeout or other error, while not connected, cancels a still-running task,
				// clears the client and flag, and schedules a reconnect.
				if (mConnectTask.getStatus() == AsyncTask.Status.PENDING) {
					mConnectTask.executeOnExecutor(THREAD_POOL_EXECUTOR).get(11000, TimeUnit.MILLISECONDS);
				}

			} catch (Exception e) {
				PushLog.e(TAG_UPNS, "[UPNSService] Connection Error: " + e.getMessage() + "::: mConnectTask.getStatus(): " + mConnectTask.getStatus() + " :::mConnection: " + mConnection);
				if (!(mConnection != null && mConnection.isConnected())) {
					if (mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
						mConnectTask.cancel(true);
						mConnectTask = null;
					}
					this.isConnecting = false;
					mConnection = null;
					scheduleReconnect(context);
				}
			}
		}
	}

	/**
	 * Three-step backoff: this retry waits the stored delay, and the stored value advances CNT1 to
	 * CNT2, CNT2 to CNT3, and any other value (including CNT3) back to CNT1. For example, with
	 * CNT1 stored, this retry waits CNT1 and CNT2 is stored for the next one.
	 */
	public void scheduleReconnect(Context context) {
		mContext = context;
		PushLog.d(TAG_UPNS, "[UPNSService] scheduleReconnect...");

		// Used only for the elapsed-time log line below.
		if (mStartTime == 0) {
			mStartTime = System.currentTimeMillis();
		}

		long now = System.currentTimeMillis();
		long elapsed = now - mStartTime;

		PushLog.d(TAG_UPNS, "[UPNSService] (현재시간-시작시간) = 경과시간: (" + now + "-" + mStartTime + ") =" + elapsed + "ms.");

		final long lastInterval = PushUtils.getLongFromStorage(KEY_RETRY_INTERVAL, mContext, PushConstants.RETRY_INTERVAL_CNT1);
		long nextInterval = PushConstants.RETRY_INTERVAL_CNT1;

		if (lastInterval == PushConstants.RETRY_INTERVAL_CNT1) {
			nextInterval = PushConstants.RETRY_INTERVAL_CNT2;
		} else if (lastInterval == PushConstants.RETRY_INTERVAL_CNT2) {
			nextInterval = PushConstants.RETRY_INTERVAL_CNT3;
		}

		PushLog.d(TAG_UPNS, "[UPNSService] scheduleReconnect: " + lastInterval + "ms.");

		PushUtils.setLongToStorage(KEY_RETRY_INTERVAL, nextInterval, mContext);

		Intent i = new Intent();
		i.setClass(mContext, ServiceHandleReceiver.class);
		i.setAction(mContext.getPackageName() + ".RESTART_PUSHSERVICE");
		i.putExtra("ACTION", ".RESTART_PUSHSERVICE");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent.getBroadcast(mContext, 0, i, 0);

		long wakeUpTime = now + lastInterval;
		new Date(wakeUpTime);

		Handler handler = new Handler(Looper.getMainLooper());
		// The retry is a main-looper post, so it exists only in memory. The 3000 ms guard in
		// actionReconnect drops it if another reconnect was accepted just before it fires.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				actionReconnect(mContext);
			}
		}, lastInterval);
	}

	/**
	 * Static and reads the static mContext, so it relies on an entry point having set that context
	 * first.
	 */
	public static boolean isNetworkAvailable() {
		PushConnectivityManager cm = new PushConnectivityManager(mContext);
		return cm.isConnected(mContext);
	}

	/**
	 * Drops a live connection and zeroes the count, then calls reconnectIfNecessary, which starts
	 * a new connect when online.
	 */
	public void cancelReconnect(Context context) {
		mContext = context;
		PushLog.d(TAG_UPNS, "[UPNSService] cancelReconnect...");
		if (mConnection != null && mConnection.isConnected()) {
			try {
				mConnection.disconnect(0);
				mConnection = null;
				mReconnectCount = 0;
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}

		reconnectIfNecessary(mContext);
	}

	/**
	 * Central decision point, synchronized on the instance. It registers the screen receiver once.
	 * With a live connection it only calls sendNotifyAll; offline it just logs; otherwise it
	 * connects or reallocates.
	 */
	private synchronized void reconnectIfNecessary(final Context context) {
		mContext = context;
		if (mHandlerReceiver == null) {
			mHandlerReceiver = new ServiceHandleReceiver();
			IntentFilter screenIntent = new IntentFilter();
			screenIntent.addAction(Intent.ACTION_SCREEN_ON);
			screenIntent.addAction(Intent.ACTION_SCREEN_OFF);
			screenIntent.addAction(Intent.ACTION_PACKAGE_RESTARTED);
			mContext.getApplicationContext().registerReceiver(mHandlerReceiver, screenIntent);
		}

		PushLog.d(TAG_UPNS, "[UPNSService] reconnectIfNecessary Reconnecting...");

		if (mConnection != null && mConnection.isConnected()) {
			PushLog.d(TAG_UPNS, "[UPNSService] reconnectIfNecessary else.");
			try {
				mConnection.sendNotifyAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (isNetworkAvailable()) {
			PushLog.d(TAG_UPNS, "[UPNSService] Reconnecting...isNetworkAvailable");
			PushLog.d(TAG_UPNS, "[UPNSService] Reconnecting...mReconnectCount: " + mReconnectCount);
			String urls = PushUtils.getStringFromStorage("UPNS_SERVER_URL", mContext);

			// Reallocation needs isServerVersionOver41, a stored URL and at least three counted
			// attempts. The delay is a random 1..last ms, and the stored bound steps CNT1 to CNT2
			// to CNT3 and back to CNT1. For example, with count 3 and CNT1 stored, the wait is
			// drawn from 1..CNT1 and CNT2 is saved.
			if (PushUtils.isServerVersionOver41(mContext) && !TextUtils.isEmpty(urls) && mReconnectCount >= 3) {
				Random random = new Random();
				int lastReallocInterval = PushUtils.getIntFromStorage(KEY_RETRY_REALLOCATE_INTERVAL, mContext, PushConstants.REALLOCATE_INTERVAL_CNT1);
				int nextReallocInterval = PushConstants.REALLOCATE_INTERVAL_CNT1;

				if (lastReallocInterval == PushConstants.REALLOCATE_INTERVAL_CNT1) {
					nextReallocInterval = PushConstants.REALLOCATE_INTERVAL_CNT2;
				} else if (lastReallocInterval == PushConstants.REALLOCATE_INTERVAL_CNT2) {
					nextReallocInterval = PushConstants.REALLOCATE_INTERVAL_CNT3;
				}

				PushUtils.setIntToStorage(KEY_RETRY_REALLOCATE_INTERVAL, nextReallocInterval, mContext);

				int interval = random.nextInt(lastReallocInterval) + 1;
				System.currentTimeMillis();
				// The count is reset so attempts after reallocation start from zero.
				mReconnectCount = 0;
				PushLog.d(TAG_UPNS, "[UPNSService] Reconnecting...interval: " + interval);
				Intent i = new Intent();
				i.setClass(mContext, ServiceHandleReceiver.class);
				i.setAction(mContext.getPackageName() + ".RESTART_PUSHSERVICE");
				i.putExtra("ACTION", ".REALLOCATE_PUSHSERVICE");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent.getBroadcast(mContext, 0, i, 0);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						actionReallocate(mContext);
					}
				}, interval);
			} else {
				// The attempt is counted before it starts. connect runs on its own thread because
				// it can block for up to 11000 ms.
				++mReconnectCount;
				Thread connectThread = new Thread(new Runnable() {
					@Override
					public void run() {
						connect(mContext);
					}
				});
				connectThread.start();
			}
		} else {
			Logger.i("isNetworkAvailable : false");
		}
	}

	/**
	 * Clears isConnecting so a flag left by an earlier attempt cannot block this start. When
	 * already connected it returns before touching the receiver.
	 */
	private synchronized void start(final Context context) {
		mContext = context;
		PushLog.d(TAG_UPNS, "[UPNSService] Starting service...");

		isConnecting = false;

		if (mConnection != null && mConnection.isConnected()) {
			// Already running. Do nothing
			PushLog.d(TAG_UPNS, "[UPNSService] Attempt to start connection that is already active");
			return;
		}

		connect(context);

		// Unregistering first leaves one registration after repeated starts; removing a
		// never-registered receiver throws and is ignored. CONNECTIVITY_ACTION is a sticky
		// broadcast, so registering can deliver the current state at once.
		try {
			if (mConnectReceiver != null) {
				mContext.getApplicationContext().unregisterReceiver(mConnectReceiver);
			}
		} catch (Exception e) {

		}
		try {
			mContext.getApplicationContext().registerReceiver(mConnectReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {

		}
	}

	NetworkRequest networkRequest = null;

	/**
	 * Builds and caches a request that adds every transport constant from 0 up to the highest one
	 * this SDK level defines (LOWPAN, WIFI_AWARE or VPN), so the callback matches any transport.
	 * Constants the builder rejects are skipped.
	 */
	NetworkRequest getNetworkRequest(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (networkRequest == null) {
			NetworkRequest.Builder builder = new NetworkRequest.Builder();
			int maxTransportType;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
				maxTransportType = NetworkCapabilities.TRANSPORT_LOWPAN;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				maxTransportType = NetworkCapabilities.TRANSPORT_WIFI_AWARE;
			} else {
				maxTransportType = NetworkCapabilities.TRANSPORT_VPN;
			}

			for (int i = 0; i <= maxTransportType; i++) {
				try {
					builder.addTransportType(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			networkRequest = builder.build();
		}
		return networkRequest;
	}

	ConnectivityManager.NetworkCallback netCallback = null;
	boolean iscallbackregist = false;

	/**
	 * onAvailable resubscribes through the singleton when the network reports capabilities, unless
	 * an actionReconnect was accepted within the last 3000 ms. It never updates that timestamp
	 * itself.
	 */
	ConnectivityManager.NetworkCallback getNetworkCallback(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (netCallback == null) {
			netCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					if (cm.getNetworkCapabilities(network) != null) {
						Logger.e("network is actived");
						long nowTime = System.currentTimeMillis();
						long temp = nowTime - oldSystemCurrentTime;
						if (temp <= 3000) {
							Logger.v("not yet time to reconnect.");
							return;
						}

						UPNSJobService.getInstance().reSubscribe();
					}
				}

			};
		}
		return netCallback;
	}

	/**
	 * iscallbackregist is per instance, so the callback is registered once for each object that
	 * calls this method.
	 */
	public void registerLollipopNetworkReceiver(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkRequest request = getNetworkRequest(context);
		ConnectivityManager.NetworkCallback callback = getNetworkCallback(context);

		if (!iscallbackregist) {
			cm.registerNetworkCallback(request, callback);
			iscallbackregist = true;
		}
	}

	/**
	 * Static: disconnects and clears the shared client. A failed disconnect is swallowed and
	 * leaves mConnection set; isConnecting and the counters are untouched.
	 */
	public static void stop() throws MqttException {
		try {
			if (mConnection != null) {
				mConnection.disconnect(0);
				mConnection = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the job instance but hands the work to the singleton with the application context.
	 * Returning false tells the dispatcher the job is done while the connection carries on in its
	 * own threads.
	 */
	@Override
	public boolean onStartJob(JobParameters params) {
		Logger.i("UPNS start job service [" + params.getTag() + "]");

		if (PushManager.getInstance().getPushConfigInfo(UPNSJobService.this).getPushType().equals("FCM") || PushManager.getInstance().getPushConfigInfo(UPNSJobService.this).getPushType().equals("GCM")) {
			PushHandler.getInstance().stopUPNSService(getApplicationContext());
		} else {
			getInstance().reconnectIfNecessary(getApplicationContext());
		}
		boolean isNeedReschedule = false;
		return isNeedReschedule;
	}

	/**
	 * Disconnects the shared client and unregisters the singleton's connectivity receiver; an
	 * unregister that throws is printed. Returning false asks the dispatcher not to retry this
	 * job.
	 */
	@Override
	public boolean onStopJob(JobParameters params) {
		Logger.e("stop job");
		try {
			stop();
			if (getInstance().mConnectReceiver != null) {
				getApplicationContext().unregisterReceiver(getInstance().mConnectReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * When online, calls reconnectIfNecessary and then reSubscribe, so a live connection is
	 * resubscribed and a dead one gets connect calls from both paths, which the lock and guards in
	 * connect keep from overlapping. When offline, it only drops the client reference without
	 * disconnecting it.
	 */
	private BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			PushLog.d(TAG_UPNS, "[UPNSService] 네트워크 상태:" + isNetworkAvailable() + " :: 브로커 연결상태 :" + mConnection);
			if (isNetworkAvailable()) {
				try {
					reconnectIfNecessary(context);
					reSubscribe();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (mConnection != null) {
					try {
						mConnection = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Does nothing when KEY_USE_SCREEN_LOCK is false (it defaults to true). On screen on, it
	 * creates the static wake lock once and acquires it if not held. On screen off, it releases
	 * the lock after 500 ms and drops it, so the next screen-on creates a new one. mContext is
	 * filled only when empty, and all errors are swallowed.
	 */
	public void setScreenLock(boolean screenOn, Context context) {
		try {
			if (mContext == null && context != null) {
				mContext = context;
			}

			if (PushUtils.getBoolFromStorage("KEY_USE_SCREEN_LOCK", mContext, true) == false) {
				return;
			}

			isScreenOn = screenOn;
			if (wakeLock == null && mContext != null) {
				PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "POWER");
			}

			if (screenOn) {
				if (wakeLock != null && !wakeLock.isHeld()) {
					wakeLock.acquire();
				}
			} else {
				// A Handler with no arguments binds to the calling thread's looper; on a thread
				// without one it throws, and the outer catch hides it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (wakeLock != null) {
							if (wakeLock.isHeld()) {
								wakeLock.release();
							}
							wakeLock = null;
						}
					}
				}, 500);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reports the static flag last set through setForegroundService; it stays false until then.
	 */
	public boolean getIsForegroundService() {
		return mIsStartForegroundService;
	}

	public boolean getIsScreenOn() {
		return isScreenOn;
	}

	/**
	 * Returns null before any connect, and after a timed-out connect cancels the running task.
	 */
	public AsyncTask getTask()
	{
		return mConnectTask;
	}

	static boolean mIsStartForegroundService = false;

	public void setForegroundService(boolean isStart) {
		mIsStartForegroundService = isStart;
	}
}
