/*
 * Sends socket requests as fixed-header packets and routes each reply to the page that made it.
 * requestData registers the request with the shared SocketPacketManager, which returns a sequence
 * number. It also records that number in this manager's pending list, then sends a 28-byte header
 * (20-byte trCode, sequence int, body length int) followed by the converted body. getResponseData
 * reads the sequence number back from the reply header to find the caller, callback and options,
 * then removes the request from both places. A connection-level handlingError fails every request
 * still pending on this manager.
 */
package com.priralio.gmobile.implementation;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.socket.AsyncSocketNetwork;
import m.client.android.library.core.networks.socket.SocketPacketManager;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

/**
 * 소켓 서버(Manifest.xml network/server 의 networkmanager, address, port)의 요청 관리자
 * 패킷: 헤더(trCode 20바이트, 요청번호 int, 본문길이 int) + 본문. 요청 본문은 페이지의 data, 응답 본문은 templeteData 규격으로
 * SocketPacketManager 가 변환하고, 결과/오류를 요청한 화면(responseData, handlingError)에 돌려준다.
 */
public class SocketDefaultNetworkManager extends AsyncSocketNetwork {

    private static final int TR_LEN = 20;
    /**
     * The 8 extra bytes hold two 4-byte ints: the sequence number, then the body length.
     */
    private static final int HEAD_LEN = TR_LEN + 8;

    /**
     * Sequence numbers sent through this manager and not yet answered or failed; guarded by
     * synchronizing on the list itself.
     */
    private final ArrayList<Integer> pending = new ArrayList<Integer>();

    @Override
    public void requestData(String trInfo, DataHandler requestBody, String callBackMethodName, Object callerObject, NetReqOptions options) {
        SocketPacketManager packets = SocketPacketManager.getInstance();
        int seq = packets.putPacketInfo(trInfo, options, callBackMethodName, null, callerObject);
        synchronized (pending) {
            // Recorded before connecting, so a connection failure reported through handlingError
            // still reaches this request's page.
            pending.add(seq);
        }
        if (!connect()) return;
        try {
            // SocketPacketManager turns the page's JSON text into the packet body in the server's
            // ENCODING.
            DataHandler body = packets.convertRequestJsonToPacket(requestBody.toString(), ENCODING);
            // The sequence number travels in the header so the reply can be matched to this
            // request.
            DataHandler head = setRequestHeader(trInfo, body.length(), Collections.<String, Object>singletonMap("SEQ", seq), body);
            sendRequest(setRequestData(head, body, options));
        } catch (Exception e) {
            PLog.printTrace(e);
            handlingError(LibDefinitions.errstatus.ERROR_INTERNAL_NETWORK, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public DataHandler setRequestHeader(String trInfo, int bodyLen, Map<String, Object> otherHeadInfo, DataHandler requestData) throws Exception {
        DataHandler head = new DataHandler(HEAD_LEN);
        // trCode fills a fixed 20-byte field, so the receiver trims it back when reading.
        head.putString(trInfo, TR_LEN, ENCODING);
        head.putInt((Integer) otherHeadInfo.get("SEQ"));
        head.putInt(bodyLen);
        return head;
    }

    @Override
    public DataHandler setRequestData(DataHandler headData, DataHandler bodyData, NetReqOptions options) throws Exception {
        // Sized exactly head + body; for example, a 100-byte body gives a 128-byte packet.
        DataHandler packet = new DataHandler(headData.length() + bodyData.length());
        packet.putBytes(headData.array());
        packet.putBytes(bodyData.array());
        // Rewinds so sending starts from byte 0 rather than the end left by the puts.
        packet.rewind();
        return packet;
    }

    @Override
    public void getResponseData(DataHandler recvData) {
        try {
            DataHandler head = getResponseHeader(recvData);
            // Trimmed because the 20-byte trCode field may carry padding.
            String trCode = head.getString(TR_LEN, ENCODING).trim();
            int seq = head.getInt();
            SocketPacketManager packets = SocketPacketManager.getInstance();
            NetReqOptions options = packets.getNetworkOptions(seq);
            // The body is decoded with the trCode of the stored request options, not the trCode
            // read from the reply header.
            String json = packets.convertReceivedPacketToJson(getResponseBody(recvData), options.trCode, ENCODING);
            ((AbstractActivity) packets.getCallerObject(seq)).responseData(1, trCode, packets.getCallBackFunctionName(seq), json, options);
            // Cleanup runs only after the callback returns. If anything above throws, the request
            // stays registered and pending, so a later handlingError still reports it.
            packets.removePacketInfo(seq);
            synchronized (pending) {
                pending.remove((Integer) seq);
            }
        } catch (Exception e) {
            PLog.printTrace(e);
        }
    }

    @Override
    public int getBodyLen(byte[] headBuffer) {
        // The body length is the int at bytes 24 to 27 of the header (after the 20-byte trCode and
        // the 4-byte sequence number), read big-endian as ByteBuffer does by default.
        return ByteBuffer.wrap(headBuffer, TR_LEN + 4, 4).getInt();
    }

    @Override
    public DataHandler getResponseHeader(DataHandler recvData) {
        // Copies the first 28 bytes and rewinds so the caller reads trCode, sequence and length
        // from the start.
        DataHandler head = new DataHandler(recvData.getSubBytes(0, HEAD_LEN));
        head.rewind();
        return head;
    }

    @Override
    public DataHandler getResponseBody(DataHandler recvData) {
        // Takes the body from just after the header, sized by the length field of that header.
        return new DataHandler(recvData.getSubBytes(HEAD_LEN, getBodyLen(recvData.getSubBytes(0, HEAD_LEN))));
    }

    /** 연결 단위의 오류: 이 서버에 대기 중인 요청 모두를 각 화면의 오류 콜백으로 끝낸다. */
    @Override
    public void handlingError(int aErrorCode, String aMessage) {
        ArrayList<Integer> failed;
        synchronized (pending) {
            // The list is copied and cleared under the lock, so the page callbacks below run
            // without holding it and no sequence number is failed twice.
            failed = new ArrayList<Integer>(pending);
            pending.clear();
        }
        SocketPacketManager packets = SocketPacketManager.getInstance();
        for (Integer seq : failed) {
            NetReqOptions options = packets.getNetworkOptions(seq);
            AbstractActivity activity = (AbstractActivity) packets.getCallerObject(seq);
            // trCode must be read before removePacketInfo drops the stored entry.
            String trCode = (String) packets.getPacketInfo(seq).get(SocketPacketManager.PACKET_INFO_TRCODE);
            packets.removePacketInfo(seq);
            activity.handlingError(TARGET_SERVER, trCode, String.valueOf(aErrorCode), aMessage, options);
        }
    }

    @Override
    public void disconnect() {
        netDisconnect();
    }
}
