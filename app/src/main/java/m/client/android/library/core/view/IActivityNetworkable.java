/*
 * Network contract of an activity: it sends a request with its NetReqOptions, and later gets
 * either the response or an error carrying the same options.
 */
package m.client.android.library.core.view;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;

public interface IActivityNetworkable {
	void requestData(String server, String trCode, DataHandler dataHandler, NetReqOptions netReqOptions);

	void responseData(int requestType, String trCode, String webDataId, String result, NetReqOptions option);

	void handlingError(String callerServerName, String trCode, String errCode, String errMessage, NetReqOptions netReqOptions);
}
