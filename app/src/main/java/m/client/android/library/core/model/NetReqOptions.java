/*
 * A serializable record of one network request's options, all in public mutable fields. It is
 * filled in one go by the constructor and read by whoever handles the request and its response, as
 * IActivityNetworkable's methods take it.
 */
package m.client.android.library.core.model;

import java.io.Serializable;

/**
 * Options of one request that a page makes through the native interface (server, method, timeout, tag, user data ...).
 */
public class NetReqOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean isEncrypt;
	public boolean isIndicator;
	public String indicatorMsg;
	public boolean isDummy;
	public int callerClassId;
	public String targetServerName;
	public String targetServerURI;
	public String trCode;
	public boolean isCancelable;
	public String tagId;
	/** -1: the server's own timeout */
	public int timeOut;
	public String method;
	public String userData;
	public String href;

	/**
	 * The 14 arguments follow the field order, and several neighbouring String arguments can be
	 * swapped without any compile error.
	 */
	public NetReqOptions(boolean isEncrypt, boolean isIndicator, String indicatorMsg, boolean isDummy, int callerClassId,
			String targetServerName, String targetServerURI, String trCode, boolean isCancelable, String tagId, int timeOut,
			String method, String userData, String href) {
		this.isEncrypt = isEncrypt;
		this.isIndicator = isIndicator;
		this.indicatorMsg = indicatorMsg;
		this.isDummy = isDummy;
		this.callerClassId = callerClassId;
		this.targetServerName = targetServerName;
		this.targetServerURI = targetServerURI;
		this.trCode = trCode;
		this.isCancelable = isCancelable;
		this.tagId = tagId;
		this.timeOut = timeOut;
		this.method = method;
		this.userData = userData;
		this.href = href;
	}
}
