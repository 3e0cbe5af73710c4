/*
 * Holds a set of string settings for one push service registration as a serializable bean. Each
 * setting is read and replaced through its own getter and setter, with no checks or links between
 * fields.
 */
package m.client.push.library.common;

import java.io.Serializable;

public class PushServiceInfo implements Serializable
{
	/**
	 * Java serialization compares this value when reading stored instances back, so changing it
	 * makes earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = -4595834181947128082L;

	/**
	 * Fields start as non-null strings, so getters return a value before any setter runs; setters
	 * accept null and store it as given.
	 */
	private String mAppId = "";
	/**
	 * Identity fields default to "GUEST", the device type to "A", the pnsid to "UPNS", the server
	 * policy to "user" and the version to "3.6" until set.
	 */
	private String mCuid = "GUEST";
	private String mDeviceId = "";
	private String mDeviceType = "A";
	private String mPnsid = "UPNS";
	private String mPsid = "";
	private String mPhoneNum = "";
	private String mCname = "GUEST";
	private String mOldPsid = "";
	private String mReceivertServerUrl = "";
	private String mUpnsServerUrl = "";
	private String mUpnsRestartInterval = "";
	private String mServerPolicy = "user";
	private String mVersion ="3.6";

	public String getAppId()
	{
		return mAppId;
	}

	public String getCname()
	{
		return mCname;
	}

	public String getCuid()
	{
		return mCuid;
	}

	public String getDeviceId()
	{
		return mDeviceId;
	}

	public String getDeviceType()
	{
		return mDeviceType;
	}

	public String getOldPsid()
	{
		return mOldPsid;
	}

	public String getPhoneNum()
	{
		return mPhoneNum;
	}

	public String getPnsid()
	{
		return mPnsid;
	}

	public String getPsid()
	{
		return mPsid;
	}

	public String getReceivertServerUrl()
	{
		return mReceivertServerUrl;
	}

	public String getServerPolicy()
	{
		return mServerPolicy;
	}

	public String getUpnsRestartInterval()
	{
		return mUpnsRestartInterval;
	}

	public String getUpnsServerUrl()
	{
		return mUpnsServerUrl;
	}


	public String getVersion()
	{
		return mVersion;
	}

	public void setAppId(String mAppId)
	{
		this.mAppId = mAppId;
	}

	public void setCname(String mCname)
	{
		this.mCname = mCname;
	}

	public void setCuid(String mCuid)
	{
		this.mCuid = mCuid;
	}

	public void setDeviceId(String mDeviceId)
	{
		this.mDeviceId = mDeviceId;
	}

	public void setDeviceType(String mDeviceType)
	{
		this.mDeviceType = mDeviceType;
	}

	public void setOldPsid(String mOldPsid)
	{
		this.mOldPsid = mOldPsid;
	}

	public void setPhoneNum(String mPhoneNum)
	{
		this.mPhoneNum = mPhoneNum;
	}

	public void setPnsid(String mPnsid)
	{
		this.mPnsid = mPnsid;
	}

	public void setPsid(String mPsid)
	{
		this.mPsid = mPsid;
	}

	public void setReceivertServerUrl(String mReceivertServerUrl)
	{
		this.mReceivertServerUrl = mReceivertServerUrl;
	}

	public void setServerPolicy(String mServerPolicy)
	{
		this.mServerPolicy = mServerPolicy;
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
	 * The version is a plain string; nothing here compares or parses it.
	 */
	public void setVersion(String mVersion)
	{
		this.mVersion = mVersion;
	}
}
