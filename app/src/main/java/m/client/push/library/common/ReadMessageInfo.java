/*
 * Holds one push message's auth key, sequence number, sender code, send date, unique key, status,
 * badge count and push key as a serializable bean of strings. It also carries identity and server
 * settings with the same names as in PushServiceInfo. Each field is read and replaced
 * independently, and no method validates or converts values.
 */
package m.client.push.library.common;

import java.io.Serializable;

public class ReadMessageInfo implements Serializable {

	/**
	 * This value equals the one in SendMessageInfo; serialization checks it per class, so the two
	 * never clash, but changing it breaks loading of earlier stored ReadMessageInfo objects.
	 */
	private static final long serialVersionUID = -6846730563692137801L;

	private String mAuthKey = "";
	private String mSeqNo = "";
	private String mCuid = "GUEST";
	private String mAppId = "";
	private String mPsid = "";
	/**
	 * Unlike the other fields this one has no m prefix; setPnsid assigns it without this, which
	 * works only because its parameter is spelled in lower case.
	 */
	private String Pnsid = "UPNS";
	private String mSenderCode = "";
	private String mSendDate = "";
	private String mMsgUniqueKey = "";
	/**
	 * Fields start as non-null strings, for example status "3", DbIn "Y" and badge "-1", so
	 * getters return text before any setter runs.
	 */
	private String mStatus = "3";
	private String mDbIn = "Y";
	private String mVersion ="3.6";
	private String mReceivertServerUrl = "";
	private String mUpnsServerUrl = "";
	private String mUpnsRestartInterval = "";
	private String mBadgeNo = "-1";
	private String mPushKey = "";

	public String getAppId() {
		return mAppId;
	}

	public String getAuthKey() {
		return mAuthKey;
	}

	public String getBadgeNo() {
		return mBadgeNo;
	}

	public String getCuid() {
		return mCuid;
	}

	public String getDbIn() {
		return mDbIn;
	}

	public String getMsgUniqueKey() {
		return mMsgUniqueKey;
	}

	public String getPnsid() {
		return Pnsid;
	}

	public String getPsid() {
		return mPsid;
	}

	public String getPushKey() {
		return mPushKey;
	}

	public String getReceivertServerUrl() {
		return mReceivertServerUrl;
	}

	public String getSendDate() {
		return mSendDate;
	}

	public String getSenderCode() {
		return mSenderCode;
	}

	public String getSeqNo() {
		return mSeqNo;
	}

	public String getStatus() {
		return mStatus;
	}

	public String getUpnsRestartInterval() {
		return mUpnsRestartInterval;
	}

	public String getUpnsServerUrl() {
		return mUpnsServerUrl;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public void setAuthKey(String mAuthKey) {
		this.mAuthKey = mAuthKey;
	}

	public void setCuid(String mCuid) {
		this.mCuid = mCuid;
	}

	/**
	 * This is the only setter for mBadgeNo and pairs with getBadgeNo despite the different name.
	 */
	public void setCurrentBadgeNo(String badgeNo) {
		this.mBadgeNo = badgeNo;
	}

	public void setDbIn(String mDbIn) {
		this.mDbIn = mDbIn;
	}

	public void setMsgUniqueKey(String mMsgUniqueKey) {
		this.mMsgUniqueKey = mMsgUniqueKey;
	}

	public void setPnsid(String pnsid) {
		Pnsid = pnsid;
	}

	public void setPsid(String mPsid) {
		this.mPsid = mPsid;
	}

	public void setPushKey(String mPushKey) {
		this.mPushKey = mPushKey;
	}

	public void setReceivertServerUrl(String mReceivertServerUrl) {
		this.mReceivertServerUrl = mReceivertServerUrl;
	}

	public void setSendDate(String mSendDate) {
		this.mSendDate = mSendDate;
	}

	public void setSenderCode(String mSenderCode) {
		this.mSenderCode = mSenderCode;
	}

	public void setSeqNo(String mSeqNo) {
		this.mSeqNo = mSeqNo;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public void setUpnsRestartInterval(String mUpnsRestartInterval) {
		this.mUpnsRestartInterval = mUpnsRestartInterval;
	}

	public void setUpnsServerUrl(String mUpnsServerUrl) {
		this.mUpnsServerUrl = mUpnsServerUrl;
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}
	
	
}
