/*
 * Immutable holder for one real-time socket request: the sent values, the key positions as a JSON
 * array, a callback name and two separate NetReqOptions objects. All fields are set once in the
 * constructor and only read afterwards.
 */
package m.client.android.library.core.networks.socket;

import java.util.ArrayList;

import m.client.android.library.core.model.NetReqOptions;

import org.json.JSONArray;

public class SocketRealtimeItemsInfo {
	
	private ArrayList<String> sendData;
	private JSONArray keyPos;
	private NetReqOptions netOptions;
	private String callBackFuncName;
	private NetReqOptions netReqOpt;
	
	
	
	/**
	 * The first options argument is returned by getReqOptions and the third by getNetOptions.
	 */
	public SocketRealtimeItemsInfo(NetReqOptions _netReqOpt, String _callbackFuncName, NetReqOptions _netOptions, JSONArray _keyPos, ArrayList<String> _sendData) {
		this.netReqOpt = _netReqOpt;
		this.callBackFuncName = _callbackFuncName;
		this.netOptions = _netOptions;
		this.keyPos = _keyPos;
		this.sendData = _sendData;
	}
	
	public String getCallBackFuncName() {
		return this.callBackFuncName;
	}
	
	public JSONArray getKeyPos() {
		return this.keyPos;
	}
	
	public NetReqOptions getNetOptions() {
		return this.netOptions;
	}
	
	public NetReqOptions getReqOptions() {
		return this.netReqOpt;
	}
	
	public ArrayList<String> getSendData() {
		return this.sendData;
	}
}
