/*
 * Maps each push operation to an integer request code, which is handed to pushServiceTask from
 * ReceiverService together with its payload. The payload is service info, message info, a topic
 * string, JSON or null. registService and checkOnService pick their code from stored state: the
 * PSID under UPNS_PSID, and a stored update date compared against a day-offset date.
 * unRegistService rebuilds the service info from storage alone, sends code 3 and then stops
 * UPNSJobService.
 */
package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.PushHandler;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import mpush.eclipse.paho.client.mqttv3.MqttException;

import org.json.JSONObject;

public abstract class UPNSReceiverService extends ReceiverService {
	private static final String TAG = "UPNSReceiverService";
	
	public UPNSReceiverService() {
		super();
	}

	/**
	 * An empty stored PSID means a first registration (code 1). A different PSID is an update
	 * (code 2) that records the stored PSID as the old one. The same PSID sends code 12.
	 */
	@Override
	public void registService(Context pContext, PushServiceInfo aPsinfo) {
		String inPsid = PushUtils.getStringFromStorage("UPNS_PSID",
				pContext);
		if (inPsid.equals("")) {
			pushServiceTask(pContext, aPsinfo, 1);
			PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 1");
		} else {
			if (!inPsid.equals(aPsinfo.getPsid())) {
				aPsinfo.setOldPsid(inPsid);
				aPsinfo.setPsid(aPsinfo.getPsid());
				pushServiceTask(pContext, aPsinfo, 2);
				PushLog.d(TAG, "[registService] UPDATE_PUSHSERVICE 2");
			} else {
				int localCheckDay = PushUtils.getIntFromStorage("1",
						pContext, 1);
				String localUpdateDate = PushUtils.getStringFromStorage(
						"0", pContext, "0");
				DateUtils dateUtils = new DateUtils();

				// Both dates go through Integer.parseInt, so a stored value that is not an integer
				// throws NumberFormatException; in this branch the parsed dates are only logged.
				int localDate = Integer.parseInt(localUpdateDate);
				int chkDate = Integer.parseInt(dateUtils.getDate(
						localCheckDay * -1, ""));
				PushLog.d(TAG, "[registService] localUpdateDate:"
						+ localUpdateDate + ", chkDate:" + chkDate);
				pushServiceTask(pContext, aPsinfo, 12);
				PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 6");
			}
		}
	}

	/**
	 * Needs no data from the caller: the app id, the device id, the push type as pnsid, the CUID
	 * (GUEST when unset) and the PSID all come from the app and from storage.
	 */
	@Override
	public void unRegistService(Context pContext) {
		PushServiceInfo aPsinfo = new PushServiceInfo();
		aPsinfo.setAppId(PushUtils.getAppId(pContext));
		aPsinfo.setDeviceId(PushUtils.getStringFromStorage(
				"DEVICE_ID", pContext));
		aPsinfo.setPnsid(PushHandler.getInstance().getPushConfigInfo(pContext)
				.getPushType());
		aPsinfo.setCuid(PushUtils.getStringFromStorage("CUID",
				pContext, "GUEST"));
		aPsinfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID",
				pContext));
		pushServiceTask(pContext, aPsinfo, 3);
		PushLog.d(TAG, "[unRegistService]");

		// The MQTT side is stopped after the request is handed off; a failing stop is only
		// printed.
		try {
			UPNSJobService.stop();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void checkOnService(Context pContext, PushServiceInfo aPsinfo) {
		// The check day defaults to 2, so getDate is passed an offset of -2. A stored update date
		// of "0" means no date was recorded.
		int localCheckDay = PushUtils.getIntFromStorage(
				"2", pContext, 2);
		String localUpdateDate = PushUtils.getStringFromStorage(
				"0", pContext, "0");
		DateUtils dateUtils = new DateUtils();

		int localDate = Integer.parseInt(localUpdateDate);
		int chkDate = Integer.parseInt(dateUtils.getDate(localCheckDay * -1,
				""));

		// When no date was recorded, or the stored date is below chkDate, code 0 is sent and
		// logged here, ahead of the call that follows.
		if ("0".equals(localUpdateDate) || localDate < chkDate) {
			pushServiceTask(pContext, aPsinfo, 0);
			PushLog.d(TAG, "[checkOnService] CHECK_ON_PUSHSERVICE 79");
		}

		pushServiceTask(pContext, aPsinfo, 0);
	}

	@Override
	public void registServiceAndUser(Context pContext, PushServiceInfo aPsinfo) {
		pushServiceTask(pContext, aPsinfo, 13);
	}
	
	@Override
	public void registPushUser(Context pContext, PushServiceInfo aPsinfo) {
		pushServiceTask(pContext, aPsinfo, 4);
	}
	
	@Override
	public void unregistPushUser(Context pContext, PushServiceInfo aPsinfo) {
		pushServiceTask(pContext, aPsinfo, 5);
	}

	/**
	 * No request is sent for UPNS; this call only logs.
	 */
	@Override
	public void updatePushServiceDate(Context pContext, PushServiceInfo aPsinfo) {
		PushLog.d(TAG, "[updatePushServiceDate] Not supported UPNS.");
	}

	@Override
	public void sendSentAck(Context pContext, ReadMessageInfo aRmInfo) {
		pushServiceTask(pContext, aRmInfo, 6);
	}

	@Override
	public void sendReadAck(Context pContext, ReadMessageInfo aRmInfo) {
		pushServiceTask(pContext, aRmInfo, 7);
	}

	@Override
	public void sendMessage(Context pContext, SendMessageInfo aSmInfo) {
		pushServiceTask(pContext, aSmInfo, 8);
	}

	/**
	 * Codes 9 and 16 take no payload, so null is passed.
	 */
	@Override
	public void getServerConfig(Context pContext) {
		pushServiceTask(pContext, null, 9);
	}
	
	/**
	 * Topic strings go straight through as the payload: code 10 for regGroup and code 11 for
	 * unregGroup.
	 */
	@Override
	public void regGroup(Context pContext, String topic) {
		pushServiceTask(pContext, topic, 10);
	}
	
	@Override
	public void unregGroup(Context pContext, String topic) {
		pushServiceTask(pContext, topic, 11);
	}
	
	@Override
	public void initBadgeNo(Context pContext, JSONObject jobjParam) {
		pushServiceTask(pContext, jobjParam, 14);
	}
	
	@Override
	public void reqAppAvlie(Context pContext, JSONObject jobjParam) {
		pushServiceTask(pContext, jobjParam, 15);
	}

	@Override
	public void getReconnectInfo(Context pContext) {
		pushServiceTask(pContext, null, 16);
	}
}
