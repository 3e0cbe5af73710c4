/*
 * Holds push configuration values as a serializable bean with one getter and one setter for each
 * field. It only stores and returns values and does no checking, so callers are responsible for
 * the format of each string.
 */
package m.client.push.library.common;

import java.io.Serializable;

public class PushConfigInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the field
	 * layout does not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every String field without an initializer stays null until its setter runs, so callers
	 * reading getReceiverServerUrl, getPushType, getTimeout and similar getters must handle null.
	 */
	private String mReceiverServerUrl;

	private String mUpnsServerUrl;

	private String mLogServerUrl;

	/**
	 * The restart interval and timeout are kept as strings, and any numeric parsing is left to
	 * whoever reads them.
	 */
	private String mUpnsRestartInterval;

	/**
	 * The service type, customer code and security indexes start as empty strings rather than
	 * null.
	 */
	private String mUpnsServiceType = "";

	private String mPushType;

	private String mPushLog;

	private String mAgentApkName;

	private String mAgentPackageName;

	private String mUpnsClassPath;

	private String mGcmSenderId;

	private String mPage;

	/**
	 * Defaults are version "3.6", device type "mobile" and server policy "user"; a setter call
	 * replaces each default.
	 */
	private String mVersion = "3.6";

	private String mReceiveConfirmType;

	private String mDeviceType = "mobile";

	private String mCustomerCode = "";

	private String mServerPolicy = "user";

	/**
	 * The security index string and its boolean flag are set separately, and nothing here keeps
	 * the two consistent.
	 */
	private String mSecurityIndexes = "";

	private boolean mIsSecurityIndexes = false;

	private boolean mUsePermission = false;

	/**
	 * Guests are allowed by default, while permission use, data encryption and file logging all
	 * default to false.
	 */
	private boolean mAllowGuest = true;

	private boolean mIsData_Enc = false;

	private boolean mIsFileLog = false;

	private String mPropertyPushType;
	
	private String mTimeout;

	public String getAgentApkName() {
		return mAgentApkName;
	}

	public String getAgentPackageName() {
		return mAgentPackageName;
	}

	public boolean getAllowGuest() {
		return mAllowGuest;
	}

	public String getCustomerCode() {
		return mCustomerCode;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public String getGcmSenderId() {
		return mGcmSenderId;
	}

	public boolean getIsDataEnc()
	{
		return mIsData_Enc;
	}

	public boolean getIsFileLog()
	{
		return mIsFileLog;
	}

	public boolean getIsSecurityIndexes() {
		return mIsSecurityIndexes;
	}

	public String getLogServerUrl() {
		return mLogServerUrl;
	}

	public String getPropertyPushType() {
		return mPropertyPushType;
	}

	public String getPushLog() {
		return mPushLog;
	}

	/**
	 * The page value is exposed as getPushPage and setPushPage rather than under the field's own
	 * name.
	 */
	public String getPushPage() {
		return mPage;
	}

	public String getPushType() {
		return mPushType;
	}

	public String getReceiveConfirmType() {
		return mReceiveConfirmType;
	}

	public String getReceiverServerUrl() {
		return mReceiverServerUrl;
	}

	public String getSecurityIndexes() {
		return mSecurityIndexes;
	}

	public String getServerPolicy() {
		return mServerPolicy;
	}

	public String getTimeout() {
		return mTimeout;
	}

	public String getUpnsClassPath() {
		return mUpnsClassPath;
	}

	public String getUpnsRestartInterval() {
		return mUpnsRestartInterval;
	}

	public String getUpnsServerUrl() {
		return mUpnsServerUrl;
	}

	public String getUpnsServiceType() {
		return mUpnsServiceType;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setAgentApkName(String agentApkName) {
		mAgentApkName = agentApkName;
	}

	public void setAgentPackageName(String agentPackageName) {
		mAgentPackageName = agentPackageName;
	}

	public void setAllowGuest(boolean allowGuest) {
		mAllowGuest = allowGuest;
	}

	public void setCustomerCode(String customerCode) {
		mCustomerCode = customerCode;
	}

	public void setDataEnc(boolean dataEnc)
	{
		mIsData_Enc = dataEnc;
	}

	public void setDeviceType(String deviceType) {
		mDeviceType = deviceType;
	}

	public void setFileLog(boolean fileLog)
	{
		mIsFileLog = fileLog;
	}

	public void setGcmSenderId(String gcmSenderId) {
		mGcmSenderId = gcmSenderId;
	}

	public void setIsSecurityIndexes(boolean isSecurityIndexes) {
		mIsSecurityIndexes = isSecurityIndexes;
	}

	/**
	 * The parameter shares the field's name, so the assignment needs this to reach the field.
	 */
	public void setLogServerUrl(String mLogServerUrl) {
		this.mLogServerUrl = mLogServerUrl;
	}

	public void setPropertyPushType(String propertyPushType) {
		mPropertyPushType = propertyPushType;
	}

	public void setPushLog(String pushLog) {
		mPushLog = pushLog;
	}

	public void setPushPage(String page) {
		mPage = page;
	}

	public void setPushType(String pushType) {
		mPushType = pushType;
	}

	public void setReceiveConfirmType(String receiveConfirmType) {
		mReceiveConfirmType = receiveConfirmType;
	}

	public void setReceiverServerUrl(String receiverServerUrl) {
		mReceiverServerUrl = receiverServerUrl;
	}

	public void setSecurityIndexes(String securityIndexes) {
		mSecurityIndexes = securityIndexes;
	}
	
	public void setServerPolicy(String serverPolicy) {
		mServerPolicy = serverPolicy;
	}
	
	public void setTimeout(String timeOut) {
		mTimeout = timeOut;
	}

	public void setUpnsClassPath(String upnsClassPath) {
		mUpnsClassPath = upnsClassPath;
	}

	public void setUpnsRestartInterval(String upnsRestartInterval) {
		mUpnsRestartInterval = upnsRestartInterval;
	}

	public void setUpnsServerUrl(String upnsServerUrl) {
		mUpnsServerUrl = upnsServerUrl;
	}

	public void setUpnsServiceType(String upnsServiceType) {
		mUpnsServiceType = upnsServiceType;
	}

	public void setUsePermission(boolean usePermission) {
		mUsePermission = usePermission;
	}
	
	public void setVersion(String version) {
		this.mVersion = version;
	}

	/**
	 * Reads the permission flag under a name without a get prefix, unlike the other boolean
	 * getters.
	 */
	public boolean usePermission() {
		return mUsePermission;
	}
}
