/*
 * Routes each GCM push-service request to the inherited pushServiceTask, tagged with a numeric
 * request code. For the service-level calls, the code is chosen from values held in local storage.
 * registService compares the stored GCM_PSID with the incoming psid to pick code 1, 2 or 12.
 * updatePushServiceDate compares a stored date number with today minus a stored day count to pick
 * code 0 or 1. The remaining methods forward their argument unchanged under a fixed code.
 */
package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.json.JSONObject;

public abstract class GCMReceiverService extends ReceiverService
{
	/** Log tag. */
	private static final String TAG = GCMReceiverService.class.getSimpleName();

	@Override
	public void registService(Context context, PushServiceInfo psInfo)
	{
		// An empty stored id means no psid has been saved yet, so a first registration with code 1
		// is sent.
		String oldPsId = PushUtils.getStringFromStorage("GCM_PSID", context);

		if (oldPsId.equals(""))
		{
			pushServiceTask(context, psInfo, 1);
			PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 1");
		} 
		else
		{
			// A stored id that differs from the incoming one is copied onto psInfo as oldPsid, so
			// the code-2 task receives both the old and the new id.
			if (!oldPsId.equals(psInfo.getPsid()))
			{
				psInfo.setOldPsid(oldPsId);
				psInfo.setPsid(psInfo.getPsid());
				pushServiceTask(context, psInfo, 2);
				PushLog.d(TAG, "[registService] UPDATE_PUSHSERVICE 2");
			} 
			else
			{
				/** The dates are only logged; the service is registered in any case */
				DateUtils du = new DateUtils();
				
				// Integer.parseInt throws NumberFormatException on a non-numeric stored date or
				// getDate result, which ends the method before the code-12 task is sent.
				int diffDay = PushUtils.getIntFromStorage("1", context, 1);
				String checkLocalUpdateDate = PushUtils.getStringFromStorage("0", context, "0");
				Integer localUpdateDate = Integer.parseInt(checkLocalUpdateDate);
				int chkDate = Integer.parseInt(du.getDate(diffDay * -1, ""));
				PushLog.d(TAG, "[registService] localUpdateDate:" + checkLocalUpdateDate + ", chkDate:" + chkDate);

				pushServiceTask(context, psInfo, 12);
				PushLog.d(TAG, "[registService] REGISTER_PUSHSERVICE 6");
			}
		}
	}

	@Override
	public void unRegistService(Context context)
	{
		// Nothing is passed in here, so every field is rebuilt from storage; CUID falls back to
		// "GUEST" when unset.
		PushServiceInfo psInfo = new PushServiceInfo();
		psInfo.setAppId(PushUtils.getAppId(context));
		psInfo.setDeviceId(PushUtils.getStringFromStorage("DEVICE_ID", context));
		psInfo.setPnsid("GCM");
		psInfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
		psInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));

		pushServiceTask(context, psInfo, 3);
	}

	@Override
	public void checkOnService(Context context, PushServiceInfo psInfo)
	{
		// The day window is read from key "2" with default 2, unlike the key "1" used by
		// registService and updatePushServiceDate.
		int diffDay = PushUtils.getIntFromStorage("2", context, 2);
		String checkLocalUpdateDate = PushUtils.getStringFromStorage("0", context, "0");
		Integer localUpdateDate = Integer.parseInt(checkLocalUpdateDate);

		DateUtils du = new DateUtils();
		int chkDate = Integer.parseInt(du.getDate(diffDay * -1, ""));

		// "0" is the storage default, so a date that was never saved always counts as stale.
		if ("0".equals(checkLocalUpdateDate) || localUpdateDate < chkDate)
		{
			pushServiceTask(context, psInfo, 0);
			PushLog.d(TAG, "#### registService ~~! CHECK_ON_PUSHSERVICE");
		}
		pushServiceTask(context, psInfo, 0);
	}

	@Override
	public void registServiceAndUser(Context context, PushServiceInfo psInfo)
	{
		pushServiceTask(context, psInfo, 13);
	}

	@Override
	public void registPushUser(Context context, PushServiceInfo tokenData)
	{
		pushServiceTask(context, tokenData, 4);
	}

	@Override
	public void unregistPushUser(Context context, PushServiceInfo tokenData)
	{
		pushServiceTask(context, tokenData, 5);
	}

	/**
	 * Does nothing for this channel.
	 */
	@Override
	public void getServerConfig(Context context)
	{
	}

	@Override
	public void updatePushServiceDate(Context context, PushServiceInfo psInfo)
	{
		PushLog.d(TAG, "##### upPushServiceDate call");
		
		DateUtils du = new DateUtils();

		int diffDay = PushUtils.getIntFromStorage("1", context, 1);
		String checkLocalUpdateDate = PushUtils.getStringFromStorage("0", context, "0");
		Integer localUpdateDate = Integer.parseInt(checkLocalUpdateDate);
		int chkDate = Integer.parseInt(du.getDate(diffDay * -1, ""));
		PushLog.d(TAG, "######### checkLocalUpdateDate:" + checkLocalUpdateDate + " ::: checkDate:" + chkDate);

		// Example: with a stored date of 5 and chkDate 7, 5 < 7 makes the date stale and code 0 is
		// sent; a stored date of 7 or more sends code 1 instead.
		if ("0".equals(checkLocalUpdateDate) || localUpdateDate < chkDate)
		{
			pushServiceTask(context, psInfo, 0);
		} 
		else
		{
			pushServiceTask(context, psInfo, 1);
		}

	}

	/**
	 * Does nothing for this channel.
	 */
	@Override
	public void getReconnectInfo(Context context)
	{
	}

	@Override
	public void sendSentAck(Context context, ReadMessageInfo readInfo)
	{
		pushServiceTask(context, readInfo, 6);
	}

	@Override
	public void sendReadAck(Context context, ReadMessageInfo readInfo)
	{
		pushServiceTask(context, readInfo, 7);
	}

	@Override
	public void sendMessage(Context context, SendMessageInfo msgInfo)
	{
		pushServiceTask(context, msgInfo, 8);
	}
	
	@Override
	public void regGroup(Context context, String gid)
	{
		// The group id goes to the task as a bare String, not wrapped in an info object.
		pushServiceTask(context, gid, 10);
	}

	@Override
	public void unregGroup(Context context, String gid)
	{
		pushServiceTask(context, gid, 11);
	}
	
	@Override
	public void initBadgeNo(Context context, JSONObject informs)
	{
		pushServiceTask(context, informs, 14);
	}
	
	@Override
	public void reqAppAvlie(Context context, JSONObject appinfo)
	{
		pushServiceTask(context, appinfo, 15);
	}
}
