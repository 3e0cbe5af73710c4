/*
 * Holds one push message's text, sound, extra data, priority, type, sender, public flag and
 * service code, together with identity and server settings, as a serializable bean of strings.
 * Every option is stored as text, including flags and priority. Each field is replaced
 * independently with no validation.
 */
package m.client.push.library.common;

import java.io.Serializable;

public class SendMessageInfo implements Serializable
{
	/**
	 * Shares its value with ReadMessageInfo without conflict, since Java checks it per class;
	 * changing it stops earlier serialized SendMessageInfo objects from loading.
	 */
	private static final long serialVersionUID = -6846730563692137801L;

	/**
	 * All fields start as non-null strings, so a getter returns text, often empty, before its
	 * setter runs; setters store null as given.
	 */
	private String mCuid = "GUEST";
	private String mPsid = "";
	private String mAppId = "";
	private String mMessage = "";
	private String mSound = "";
	private String mExt = "";
	private String mPriority = "";
	private String mPnsid = "UPNS";
	private String mSendDate = "";
	private String mType = "";
	private String mSender = "";
	private String mIsPublicPush = "";
	private String mServiceCode = "";
	private String mVersion ="3.6";
	private String mReceivertServerUrl = "";
	private String mUpnsServerUrl = "";
	private String mUpnsRestartInterval = "";
	/**
	 * Defaults to "1" and is reached only through getUseBadgeNo and setUseBadgeNo, not through
	 * accessors named after the field.
	 */
	private String mIsBadgeNo = "1";

	public String getAppId()
	{
		return mAppId;
	}

	public String getCuid()
	{
		return mCuid;
	}

	public String getExt()
	{
		return mExt;
	}

	public String getIsPublicPush()
	{
		return mIsPublicPush;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public String getPnsid()
	{
		return mPnsid;
	}

	public String getPriority()
	{
		return mPriority;
	}

	public String getPsid()
	{
		return mPsid;
	}

	public String getReceivertServerUrl()
	{
		return mReceivertServerUrl;
	}

	public String getSendDate()
	{
		return mSendDate;
	}

	public String getSender()
	{
		return mSender;
	}

	public String getServiceCode()
	{
		return mServiceCode;
	}

	public String getSound()
	{
		return mSound;
	}

	public String getType()
	{
		return mType;
	}

	public String getUpnsRestartInterval()
	{
		return mUpnsRestartInterval;
	}

	public String getUpnsServerUrl()
	{
		return mUpnsServerUrl;
	}

	public String getUseBadgeNo()
	{
		return mIsBadgeNo;
	}
	
	public String getVersion()
	{
		return mVersion;
	}

	public void setAppId(String mAppId)
	{
		this.mAppId = mAppId;
	}

	public void setCuid(String mCuid)
	{
		this.mCuid = mCuid;
	}

	public void setExt(String mExt)
	{
		this.mExt = mExt;
	}

	public void setIsPublicPush(String mIsPublicPush)
	{
		this.mIsPublicPush = mIsPublicPush;
	}

	public void setMessage(String mMessage)
	{
		this.mMessage = mMessage;
	}

	public void setPnsid(String mPnsid)
	{
		this.mPnsid = mPnsid;
	}

	public void setPriority(String mPriority)
	{
		this.mPriority = mPriority;
	}

	public void setPsid(String mPsid)
	{
		this.mPsid = mPsid;
	}

	public void setReceivertServerUrl(String mReceivertServerUrl)
	{
		this.mReceivertServerUrl = mReceivertServerUrl;
	}

	public void setSendDate(String mSendDate)
	{
		this.mSendDate = mSendDate;
	}

	public void setSender(String mSender)
	{
		this.mSender = mSender;
	}

	public void setServiceCode(String mServiceCode)
	{
		this.mServiceCode = mServiceCode;
	}

	public void setSound(String mSound)
	{
		this.mSound = mSound;
	}

	public void setType(String mType)
	{
		this.mType = mType;
	}

	public void setUpnsRestartInterval(String mUpnsRestartInterval)
	{
		this.mUpnsRestartInterval = mUpnsRestartInterval;
	}

	public void setUpnsServerUrl(String mUpnsServerUrl)
	{
		this.mUpnsServerUrl = mUpnsServerUrl;
	}

	/**
	 * Any string is accepted; the value is kept as text and never parsed here.
	 */
	public void setUseBadgeNo(String badgeNo)
	{
		this.mIsBadgeNo = badgeNo;
	}
	/**
	 * Replaces the "3.6" default; the value is only stored and returned.
	 */
	public void setVersion(String mVersion)
	{
		this.mVersion = mVersion;
	}
}
