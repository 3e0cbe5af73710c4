/*
 * Process-wide registry of outstanding socket requests plus JSON helpers that turn layout
 * descriptions into fixed-width packets and back. Each request is filed under an increasing
 * sequence number as a six-slot list whose positions match the PACKET_INFO_ constants. Callers
 * later use that number to fetch the callback name, options, progress dialog or caller, and remove
 * the entry when done. AsyncSocketNetwork reads the entry count to decide whether an idle socket
 * means a timeout. convertRequestJsonToPacket builds outgoing buffers and
 * convertReceivedPacketToJson walks a received buffer with a layout that may contain repeated
 * groups.
 */
package m.client.android.library.core.networks.socket;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single instance obtained through getInstance; the constructor is private.
 */
public class SocketPacketManager {

	private final String CLASS_TAG = "SOCKET_PACKET_MANAGER";
	private static SocketPacketManager instance = null;
	/**
	 * Slot indexes inside each stored list; putPacketInfo adds values in exactly this order, so
	 * reordering either side breaks every getter.
	 */
	public static final int PACKET_INFO_TRCODE = 0;
	public static final int PACKET_INFO_NETOPTIONS = 1;
	public static final int PACKET_INFO_CBFUNCNAME = 2;
	public static final int PACKET_INFO_PROGRESS = 3;
	public static final int PACKET_INFO_SENDBUFF = 4;
	public static final int PACKET_INFO_CALLER_OBJECT = 5;

	/**
	 * Next sequence number; starts at 0, is shared by every caller and goes back to 0 only in
	 * clearAllPacketInfo.
	 */
	private static Integer packetSeqNum = 0;
	/**
	 * LinkedHashMap keeps insertion order, so print and the removal loops visit requests oldest
	 * first.
	 */
	Map<Integer, Object> packetInfo = null;

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists and the
	 * inner one stops two threads from both creating it.
	 */
	public static SocketPacketManager getInstance() {
		if (instance == null) {
			synchronized (SocketPacketManager.class) {
				if (instance == null) {
					instance = new SocketPacketManager();
				}
			}
		}
		return instance;
	}

	private SocketPacketManager() {
		packetInfo = new LinkedHashMap<Integer, Object>();
	}

	private Integer generatePacketSeqNum() {
		// Post-increment returns the current value and then advances, so the first request gets 0,
		// the next 1, and so on.
		Integer retSeq = packetSeqNum++;
		return new Integer(retSeq);
	}

	public synchronized int putPacketInfo(String libFlagCode, NetReqOptions netOptions, String callbackFunc, Object progressDialog, Object callerObject) {
		return putPacketInfo(libFlagCode, netOptions, callbackFunc, progressDialog, null, callerObject);
	}

	/**
	 * Returns the new sequence number, which is the key for every later lookup; the shorter
	 * overload stores null in the send-buffer slot.
	 */
	public synchronized int putPacketInfo(String libFlagCode, NetReqOptions netOptions, String callbackFunc, Object progressDialog, DataHandler sendBuff, Object callerObject) {
		LinkedList<Object> value = new LinkedList<Object>();
		value.add(libFlagCode);
		value.add(netOptions);
		value.add(callbackFunc);
		value.add(progressDialog);
		value.add(sendBuff);
		value.add(callerObject);
		Integer seqNum = generatePacketSeqNum();
		PLog.i(CLASS_TAG, "CREATE SOCKET PACKET SEQ NUM[" + seqNum + "]");
		packetInfo.put(seqNum, value);
		this.print();
		return seqNum;
	}

	public synchronized LinkedList<Object> getPacketInfo(int arrayPos) {
		// The int is autoboxed to an Integer key; returns null for an unknown or already removed
		// number.
		return (LinkedList<Object>) packetInfo.get(arrayPos);
	}

	public synchronized void setPacketInfoProgressDialog(Integer arrayPos, ProgressDialog progress) {
		LinkedList<Object> packetList = (LinkedList<Object>) packetInfo.get(arrayPos);
		// Does nothing when the request was already removed.
		if (packetList != null)
			packetList.set(PACKET_INFO_PROGRESS, progress);
	}

	/**
	 * 헤더 문자열을 Map형태의 HashMap으로 뽑아내서 리턴하는 함수
	 * 
	 * @param headInfo
	 *            : 파싱한 Json에 헤더 부분 array로 가지고 있는 문자열
	 * @return : map 타입의 해시맵
	 */
	@SuppressWarnings("rawtypes")
	public LinkedHashMap<String, Object> getConvertedHeadInfo(String headInfo) {
		// Expects {"data":{"headArray":[{...},{...}]}} and merges all objects into one map; a key
		// seen again overwrites the earlier value but keeps its first position. Returns null when
		// the array is empty or the JSON cannot be read.
		LinkedHashMap<String, Object> retData = null;
		try {
			JSONObject json = (JSONObject) new JSONObject(headInfo).get("data");
			JSONArray jArr = json.getJSONArray("headArray");

			if (jArr.length() > 0) {
				retData = new LinkedHashMap<String, Object>();
				for (int pos = 0; pos < jArr.length(); pos++) {
					JSONObject json_Info = (JSONObject) jArr.get(pos);
					Iterator iter = json_Info.keys();
					while (iter.hasNext()) {
						String key = (String) iter.next();
						Object value = json_Info.get(key);
						retData.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		return retData;
	}
	
	/**
	 * 추가정보 문자열을 Map형태의 HashMap으로 뽑아내서 리턴하는 함수
	 * 
	 * @param extraInfo
	 *            : 파싱한 Json에 추가정보 부분 array로 가지고 있는 문자열
	 * @return : map 타입의 해시맵
	 */
	@SuppressWarnings("rawtypes")
	public LinkedHashMap<String, Object> getConvertedExtraInfo(String extraInfo) {
		// Same flattening as getConvertedHeadInfo but over "extraArray"; null on an empty array or
		// a parse error.
		LinkedHashMap<String, Object> retData = null;
		try {
			JSONObject json = (JSONObject) new JSONObject(extraInfo).get("data");
			JSONArray jArr = json.getJSONArray("extraArray");

			if (jArr.length() > 0) {
				retData = new LinkedHashMap<String, Object>();
				for (int pos = 0; pos < jArr.length(); pos++) {
					JSONObject json_Info = (JSONObject) jArr.get(pos);
					Iterator iter = json_Info.keys();
					while (iter.hasNext()) {
						String key = (String) iter.next();
						Object value = json_Info.get(key);
						retData.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		return retData;
	}
	

	/**
	 * Collects the second element of each "dataArray" entry in order; parse errors are logged and
	 * the names gathered up to that point are returned, so the result may be empty but never null.
	 */
	public ArrayList<String> getKeyListInfoFromSendData(String data) {
		ArrayList<String> retVal = new ArrayList<String>();
		
		try {
			JSONObject dataObj = (JSONObject) new JSONObject(data).get("data");
			JSONArray jArr = dataObj.getJSONArray("dataArray");
			
			if(jArr.length() > 0) {
				for(int i=0; i<jArr.length(); i++) {
					JSONArray item = jArr.getJSONArray(i);
					PLog.i("","%% item[" + item.getString(1) + "]");
					retVal.add(item.getString(1));
				}
			}
			
		}catch (Exception e) {
			PLog.printTrace(e);
		}
		
		return retVal;
	}
	
	/**
	 * 파라미터로 넘어온 Json에 출력 스펙에 맞게 데이터를 DataHandler에 저장하는 함수
	 * 
	 * @param data
	 *            : 파라미터로 넘어온 json데이터
	 * @param encoding
	 *            : 문자열의 encoding값
	 * @return : 공백으로 채워진 DataHandler
	 * @throws Exception
	 */
	public DataHandler convertRequestJsonToPacket(String data, String encoding) throws Exception {
		return convertRequestJsonToPacket(data, encoding, (byte) ' ');
	}

	/**
	 * 파라미터로 넘어온 Json에 출력 스펙에 맞게 데이터를 DataHandler에 저장하는 함수 padding값이 파라미터로 넘어
	 * 왔을경우 padding값으로 채워서 리턴
	 * 
	 * @param data
	 *            : 파라미터로 넘어온 json데이터
	 * @param encoding
	 *            : 문자열의 encoding값
	 * @param padding
	 *            : padding값
	 * @return : 출력 스펙에 맞게 데이터가 저장되어있는 DataHandler
	 * @throws Exception
	 */
	public DataHandler convertRequestJsonToPacket(String data, String encoding, byte padding) throws Exception {
		JSONObject dataObj = (JSONObject) new JSONObject(data).get("data");
		// The packet size comes from data.length; each dataArray entry is [type, value, size], and
		// size is read only for strings.
		DataHandler retValue = new DataHandler(dataObj.getInt("length"));
		retValue.setPadding(padding);

		JSONArray jArr = dataObj.getJSONArray("dataArray");
		JSONArray data_Info;
		for (int pos = 0; pos < jArr.length(); pos++) {
			data_Info = jArr.getJSONArray(pos);

			int type = data_Info.getInt(0);
			switch (type) {
			// Writes the string into a field of exactly dataSize bytes in the given encoding.
			case SEND_TYPE_STRING:
				int dataSize = data_Info.getInt(2);
				String temp = data_Info.getString(1);
				
				retValue.putString(temp, dataSize, encoding);
				break;
			case SEND_TYPE_INT:
				retValue.putInt(data_Info.getInt(1));
				break;
			case SEND_TYPE_SHORT:
				retValue.putShort((short) data_Info.getInt(1));
				break;
			case SEND_TYPE_BYTE:
				// Only the first byte of the encoded string is written, so "AB" sends the byte for
				// "A".
				retValue.putByte(data_Info.getString(1).getBytes(encoding)[0]);
				break;
			// Unknown types add nothing and do not advance the buffer.
			default:
				break;
			}
		}
		// Rewound so the caller reads or sends from position 0.
		retValue.rewind();
		return retValue;
	}

	private static final int SEND_TYPE_STRING = 0;
	private static final int SEND_TYPE_INT = 1;
	private static final int SEND_TYPE_SHORT = 2;
	private static final int SEND_TYPE_BYTE = 3;

	/**
	 * 읽어온 출력 Packet객체를 출력 스펙에 맞게 데이터를 Json형태의 문자열로 변환해주는 함수
	 * 
	 * @param data
	 *            : dataHandler타입의 데이터(출력데이터)
	 * @param sendMap
	 *            : 현재 tr의 출력 스펙을 세팅한 Json문자열
	 * @param encoding
	 *            : encoding값
	 * @return : 변환된 Json 문자열 리턴
	 * @throws Exception
	 */
	public String convertReceivedPacketToJson(DataHandler data, String sendMap, String encoding) throws Exception {

		// Reads always start at the buffer's first byte, whatever its position was.
		data.rewind();

		JSONObject retData = null;
		String groupKey = "";
		int count = -1;
		JSONArray groupArray = null;
		JSONObject groupObj = null;
		boolean isGroup = false;
		boolean isFirstRepeat = false;
		boolean isGroupEnd = false;
		int itemCount = 0;
		int groupItemLen = 0;
		int groupStIdx = 0;
		
		try {

			// Each "vo" entry is [type, key, length]; for a repeat count the second element is the
			// count's own field type, and for a repeat start the third is the group's start index.
			JSONObject mapData = (JSONObject) new JSONObject(sendMap).get("data");
			JSONArray jArr = mapData.getJSONArray("vo");
			retData = new JSONObject();

			for (int pos = 0; pos < jArr.length(); pos++) {
				// item count and record length are measured during the first pass of a group only
				if (isFirstRepeat) {
					// Counts every entry after REPEAT_START on the first pass, the REPEAT_END
					// entry included, so the loop knows how far to jump back.
					itemCount++;
				}
				JSONArray data_Info = jArr.getJSONArray(pos);

				int type = data_Info.getInt(0);
				switch (type) {
				case RECV_TYPE_STRING:
					int strLen = data_Info.getInt(2);
					if(isGroup) {
						groupObj.put(data_Info.getString(1), data.getString(strLen, encoding).trim());
					}else {
						String valueStr = data.getString(strLen, encoding).trim();
						retData.put(data_Info.getString(1), valueStr);
					}
					if (isFirstRepeat) {
						// groupItemLen adds up the byte size of one record, also only on the first
						// pass, for use when no count was sent.
						groupItemLen += strLen;
					}					
					break;
				case RECV_TYPE_INT:
					if(isGroup) {
						groupObj.put(data_Info.getString(1), data.getInt());
					}else {
						retData.put(data_Info.getString(1), data.getInt());
					}
					if (isFirstRepeat) {
						groupItemLen += 4;
					}					
					break;
				case RECV_TYPE_SHORT:
					if(isGroup) {
						groupObj.put(data_Info.getString(1), data.getShort());
					}else {
						retData.put(data_Info.getString(1), data.getShort());
					}
					if (isFirstRepeat) {
						groupItemLen += 2;
					}					
					break;
				case RECV_TYPE_BYTE:
					if(isGroup) {
						groupObj.put(data_Info.getString(1), data.getByte());
					}else {
						retData.put(data_Info.getString(1), data.getByte());
					}
					if (isFirstRepeat) {
						groupItemLen++;
					}					
					break;
				case RECV_TYPE_STRING_AFTER_ALL:
					
					// The remaining length is taken before reading, since the read consumes the
					// rest of the buffer.
					int allRemainLen = data.remainLength();
					String valueStr = data.getStringAfterAll(encoding).trim();
					
					if(isGroup) {
						groupObj.put(data_Info.getString(1), valueStr);
					}else {
						retData.put(data_Info.getString(1), valueStr);
					}
					if (isFirstRepeat) {
						groupItemLen += allRemainLen;
					}					
					
					break;
				case RECV_TYPE_REPEAT_COUNT:
					
					int repeatCountType = data_Info.getInt(1);
					switch (repeatCountType) {
					case RECV_TYPE_STRING:
						
						// A string count is a fixed-width text field, e.g. "  3" of width 3 trims
						// to 3.
						String stringCountStr = data.getString(data_Info.getInt(2), encoding).trim();
						count = Integer.valueOf(stringCountStr);
						
						break;
					case RECV_TYPE_INT:						
						count = data.getInt();						
						break;
					case RECV_TYPE_SHORT:						
						count = data.getShort();						
						break;
					case RECV_TYPE_BYTE:						
						count = data.getByte();						
						break;
					default:
						break;
					}
					break;
				case RECV_TYPE_REPEAT_START:
					// Opens a new group; fields read from here on go into groupObj instead of the
					// top-level object.
					groupArray = new JSONArray();
					groupObj = new JSONObject();
					groupKey = data_Info.getString(1);
					itemCount = 0;
					groupItemLen = 0;
					isFirstRepeat = true;
					isGroup = true;
					groupStIdx = data_Info.getInt(2);
					break;
				case RECV_TYPE_REPEAT_END:
					isGroupEnd = true;
					break;
				default:
					break;

				}

				if (isGroupEnd) {
					// With count 3 the first end leaves 2, the second 1 and the third 0, giving
					// three records.
					if (count > 0) {
						count--;
						groupArray.put(groupObj);
						groupObj = new JSONObject();
					}else if(count < 0){
						// no repeat count given: derive it from the remaining data and the record length
						count = ((data.length() - groupStIdx) / groupItemLen) - 1;
						groupArray.put(groupObj);
						groupObj = new JSONObject();
					}
					// Closing resets count to -1 so a later group without a count field derives
					// its own. An explicit count of 0 still reads one pass of fields but stores an
					// empty array.
					if (count == 0) {
						retData.put(groupKey, groupArray);
						count = -1;
						isGroup = false;
					}
					
					// jump back to the first item of the group for the next record
					if(count > 0) {
						// Subtracting itemCount lands on REPEAT_START, and the loop's increment
						// then moves to the group's first field.
						pos -= itemCount;
					}
					
					// Cleared after the first record so itemCount and groupItemLen stay those of
					// one pass.
					isFirstRepeat = false;
					isGroupEnd = false;
				}
			}
			// Errors while reading are logged and the fields built so far are returned.
			return retData.toString();
		} catch (Exception e) {
			PLog.printTrace(e);
		}
		
		return retData.toString();
	}

	private static final int RECV_TYPE_STRING = 0;
	private static final int RECV_TYPE_INT = 1;
	private static final int RECV_TYPE_SHORT = 2;
	private static final int RECV_TYPE_BYTE = 3;
	private static final int RECV_TYPE_REPEAT_COUNT = 4;
	private static final int RECV_TYPE_REPEAT_START = 5;
	private static final int RECV_TYPE_REPEAT_END = 6;
	private static final int RECV_TYPE_STRING_AFTER_ALL = 7;
	

	/**
	 * 네트워크 패킷을 관리하기 위해 callbackFunc, progressDialog, libFlagCode, netOptions등을 함께
	 * 보관하고 있는 객체에서 네트워크 옵션을 리턴해주는 함수
	 * 
	 * @param packetValue : 저장되어있는 해쉬의 값 키값
	 * @return : 네트워크 옵션객체
	 */
	public NetReqOptions getNetworkOptions(Integer packetValue) {
		// Each getter below returns null for an unknown or removed sequence number.
		LinkedList<Object> packetList = (LinkedList<Object>) packetInfo.get(packetValue);
		if (packetList != null)
			return (NetReqOptions) packetList.get(PACKET_INFO_NETOPTIONS);

		return null;
	}

	/**
	 * 네트워크 옵션에 저장되어있는 콜백펑션의 명 리턴
	 * 
	 * @param packetValue : 네트워크 패킷의 시퀀스 넘버
	 * @return String 타입의 콜백펑션명 리턴
	 */
	public String getCallBackFunctionName(Integer packetValue) {
		LinkedList<Object> packetList = (LinkedList<Object>) packetInfo.get(packetValue);
		if (packetList != null)
			return (String) packetList.get(PACKET_INFO_CBFUNCNAME);

		return null;
	}

	/**
	 * 네트워크 옵션에 저장되어있는 progress Dialog를 리턴해주는 함수
	 * 
	 * @param packetValue : 네트워크 패킷의 시퀀스 넘버
	 * @return : 저장되어있는 progress 객체
	 */
	public Object getProgressDialog(Integer packetValue) {
		LinkedList<Object> packetList = (LinkedList<Object>) packetInfo.get(packetValue);
		if (packetList != null)
			return packetList.get(PACKET_INFO_PROGRESS);

		return null;
	}

	public Object getCallerObject(Integer packetValue) {
		LinkedList<Object> packetList = (LinkedList<Object>) packetInfo.get(packetValue);
		if (packetList != null)
			return packetList.get(PACKET_INFO_CALLER_OBJECT);

		return null;
	}

	/**
	 *
	 * 네트워크 정보를 담아 놓고 있는 리스트 맵에서 해당 네트워크 정보를 지우는 함수
	 * 
	 * 
	 * @param packetValue : 삭제할 네트워크 정보의 시퀀스 넘버
	 * @return: 삭제 성공시 true, 실패시 false 리턴
	 */
	public boolean removePacketInfo(Integer packetValue) {
		// True only when an entry existed for this number.
		if (packetInfo.remove(packetValue) != null) {
			return true;
		}
		return false;
	}

	public void removeProgressDialog(Integer packetValue) {
		// Only dismisses the dialog; the entry stays until removePacketInfo is called.
		ProgressDialog mProgress = (ProgressDialog) getProgressDialog(packetValue);
		if (mProgress != null) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
				PLog.printTrace(e);
			}
		}
	}

	/**
	 * Dismisses every stored dialog but leaves all entries in place; a failing dismiss is logged
	 * and the loop goes on.
	 */
	public void removeAllProgressDialog() {
		LinkedList<Object> items = new LinkedList<Object>();

		Iterator<Integer> iter = packetInfo.keySet().iterator();

		while (iter.hasNext()) {
			int seqNum = iter.next().intValue();

			LinkedList<Object> value = (LinkedList<Object>) packetInfo.get(seqNum);

			if (value != null) {
				ProgressDialog mProgress = (ProgressDialog) value.get(PACKET_INFO_PROGRESS);

				if (mProgress != null) {
					try {
						mProgress.dismiss();
					} catch (Exception e) {
						PLog.printTrace(e);
					}
				}
			}
		}
	}

	/**
	 * Matching numbers are gathered first and removed after the loop, because removing during
	 * key-set iteration would throw ConcurrentModificationException.
	 */
	public void removePacketInfoByClassId(Integer classId) {
		PLog.i(CLASS_TAG, ">> removePacketInfoByClassId start[" + classId + "]");
		LinkedList<Integer> items = new LinkedList<Integer>();

		Iterator<Integer> iter = packetInfo.keySet().iterator();

		while (iter.hasNext()) {
			int seqNum = iter.next().intValue();

			LinkedList<Object> value = (LinkedList<Object>) packetInfo.get(seqNum);
			AbstractActivity callerObj = (AbstractActivity) value.get(PACKET_INFO_CALLER_OBJECT);

			PLog.i(CLASS_TAG, ">> removePacketInfoByClassId srcId[" + classId + "], desId[" + callerObj.getClassId() + "]");

			if (callerObj.getClassId() == classId.intValue()) {
				items.add(seqNum);
			}
		}

		for (int val : items) {
			removePacketInfo(val);
			PLog.i(CLASS_TAG, ">> removePacketInfoByClassId removed!!![" + val + "]");
		}
		
		this.print();
	}

	/**
	 * AsyncSocketNetwork.sessionIdle treats a count above 0 as requests still waiting for replies.
	 */
	public int getPacketInfoCount() {
		if (packetInfo != null)
			return packetInfo.size();

		return 0;
	}

	/**
	 * Dialogs are dismissed while the entries still reference them, then the map is emptied and
	 * numbering restarts at 0.
	 */
	public void clearAllPacketInfo() {
		removeAllProgressDialog();
		packetInfo.clear();
		packetSeqNum = 0;
	}

	/**
	 * Logs the pending sequence numbers oldest first, e.g. "0,1,4,".
	 */
	public void print() {
		Iterator<Integer> iter = packetInfo.keySet().iterator();
		StringBuffer temp = new StringBuffer();
		while(iter.hasNext()) {
			Integer key = iter.next();
			temp.append(key).append(",");
		}
		
		PLog.i(CLASS_TAG, "// CTEST Package info seq[" + temp + "]");
	}
	
}
