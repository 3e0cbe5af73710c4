/*
 * Abstract Apache MINA client handler that opens one TCP session to a configured host and port,
 * writes DataHandler requests to it and passes each decoded reply to a subclass. Callers set the
 * target with initNetowrkInfo, then call connect, then sendRequest, while MINA calls the IoHandler
 * methods on its own threads. Subclasses supply framing, error reporting and disconnect through
 * the abstract methods. The session also carries per-connection head, body and tail lengths as
 * attributes. A reader that goes idle while SocketPacketManager still holds pending requests is
 * treated as a response timeout.
 */
package m.client.android.library.core.networks.socket;

import java.net.InetSocketAddress;
import java.util.Map;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.socket.codec.SocketCodecFactory;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public abstract class AsyncSocketNetwork extends IoHandlerAdapter {

	private static final String CLASS_TAG = "AsyncSocketNetwork";
	/**
	 * Milliseconds; connect passes it to awaitUninterruptibly as the longest wait for the TCP
	 * connection.
	 */
	protected int CONNECTION_TIMEOUT = 30000;
	/**
	 * Passed to MINA as the reader-idle time in seconds; initNetowrkInfo replaces it with the
	 * connection timeout divided by 1000.
	 */
	protected int READ_TIMEOUT = 15000;
	protected String TARGET_SERVER;
	protected String HOST;
	protected int PORT;
	protected String ENCODING;

	/**
	 * Null until connect succeeds and again after netDisconnect; isConnected, sendRequest and
	 * every length accessor check it first.
	 */
	private IoSession session;

	private int headLen = 0;
	private int bodyLen = 0;
	private int tailLen = 0;

	ConnectFuture connectFuture = null;

	private SocketConnector connector;

	/**
	 * The codec filter is added before the handler is set, so every object written or received
	 * passes through SocketCodecFactory; one connector is kept per instance and reused on each
	 * reconnect.
	 */
	public AsyncSocketNetwork() {
		connector = new NioSocketConnector();
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new SocketCodecFactory(true)));
		connector.setHandler(this);
	}

	public void initNetowrkInfo(String targetServer, String hostUrl, int nPortNumber, int timeout, String encoding) {
		// Settings are ignored while a session is live, so a connected instance keeps its address
		// until it is disconnected.
		if(isConnected()) return;
		TARGET_SERVER = targetServer;
		HOST = hostUrl;
		PORT = nPortNumber;
		ENCODING = encoding;
		CONNECTION_TIMEOUT = timeout;
		// Integer division turns milliseconds into seconds, e.g. 30000 gives 30; any timeout under
		// 1000 gives 0.
		READ_TIMEOUT = timeout / 1000;
	}

	public boolean isConnected() {
		return session != null && session.isConnected();
	}

	/**
	 * Returns true when a session already exists or a new one is opened, and false after reporting
	 * ERROR_CONNECTION through handlingError; synchronized so two callers cannot open two sessions
	 * at once.
	 */
	public synchronized boolean connect() {

		if (CommonLibUtil.isAvailableNetwork()) {
			if (!isConnected()) {
				System.out.println("HOST: "+HOST );
				System.out.println("PORT: "+PORT );
				connectFuture = connector.connect(new InetSocketAddress(HOST, PORT));
				// Waits at most CONNECTION_TIMEOUT ms and ignores interrupts; on expiry the
				// pending attempt is cancelled before the subclass disconnects and reports the
				// error.
				if (!connectFuture.awaitUninterruptibly(CONNECTION_TIMEOUT)) {
					connectFuture.cancel();
					disconnect();
					handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK);
					return false;
				}

				try {
					// getSession throws RuntimeIoException when the attempt finished but failed,
					// for example a refused connection.
					session = connectFuture.getSession();
				} catch (RuntimeIoException e) {
					disconnect();
					e.printStackTrace();
					handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK);
					return false;
				}

				PLog.i(CLASS_TAG, "// CTEST Socket Network new connection success!!");

			} else {

				PLog.i(CLASS_TAG, "// CTEST Socket Network already connected...");

			}
		} else {
			handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK);
			return false;
		}

		return true;
	}

	public void netDisconnect() {
		if (session != null) {
			// close(true) closes at once without waiting for queued writes; clearing the field
			// afterwards makes isConnected false, so the next connect opens a new session.
			session.close(true);
			PLog.i(CLASS_TAG, "// CTEST Socket Network connection disconnect!!");
			session = null;
		}
	}

	/******************************************************************************************************
	 * IoHandler Interface
	 ******************************************************************************************************/
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		// Starts the reader-idle timer that drives sessionIdle.
		session.getConfig().setIdleTime(IdleStatus.READER_IDLE, READ_TIMEOUT);

		// Stores this handler on the session so code that holds only the session can reach it.
		session.setAttribute("DELEGATE", this);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		PLog.i(CLASS_TAG, "// CTEST sessionClosed Total " + session.getReadBytes() + " byte(s)");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		PLog.i(CLASS_TAG, "// CTEST sessionIdle state[" + status + "], Request Packets Count["
				+ SocketPacketManager.getInstance().getPacketInfoCount() + "]");

		if (status == IdleStatus.READER_IDLE) {
			
			// Idle time counts as a failure only while requests still wait for replies; with none
			// pending the quiet connection is left open.
			if(SocketPacketManager.getInstance().getPacketInfoCount() > 0) {
				disconnect();
				handlingError(LibDefinitions.errstatus.ERROR_WAITING_TIMEOUT, LibDefinitions.messages.ERROR_MSG_WAITING_TIMEOUT);
			}
		}
	}

	public synchronized void sendRequest(DataHandler data) {
		if (session != null) {
			PLog.i(CLASS_TAG, "// SOCKET REQUEST DATA[" + new String(data.array()) + "], Len[" + data.length() + "]");
			// The write is queued and completes asynchronously; messageSent is called afterwards
			// and does nothing.
			session.write(data);
		} else {
			handlingError(9996, LibDefinitions.messages.ERROR_MSG_TRANSFERING_NETWORK);
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {

	}

	@Override
	public synchronized void messageReceived(IoSession session, Object message) throws Exception {
		DataHandler dataHandler = (DataHandler) message;
		PLog.i(CLASS_TAG, "// SOCKET messageReceived LEN[" + dataHandler.length() + "], DATA[" + dataHandler + "]");
		// Rewinds after logging so getResponseData reads the reply from its first byte.
		dataHandler.rewind();
		getResponseData(dataHandler);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void exceptionCaught(IoSession aSession, Throwable cause) throws Exception {
		PLog.i(CLASS_TAG, "// CTEST session exceptionCaught msg[" + cause.getLocalizedMessage() + "]");
	}

	/******************************************************************************************************
	 * IoHandler Interface
	 ******************************************************************************************************/

	public abstract void disconnect();

	public abstract void handlingError(int aErrorCode, String aMessage);

	public abstract DataHandler setRequestHeader(String trInfo, int bodyLen, Map<String, Object> otherHeadInfo,
			DataHandler requestData) throws Exception;

	public abstract DataHandler setRequestData(DataHandler headData, DataHandler bodyData, NetReqOptions options)
			throws Exception;

	public abstract void getResponseData(DataHandler recvData);

	public abstract int getBodyLen(byte[] headBuffer);

	public abstract DataHandler getResponseHeader(DataHandler recvData);

	public abstract DataHandler getResponseBody(DataHandler recvData);

	public abstract void requestData(String trInfo, DataHandler requestBody, String callBackMethodName,
			Object progressInfo, NetReqOptions options);

	/**
	 * Returns 0 without a session; otherwise reads the "HLEN" attribute, falling back to the
	 * bodyLen field, and MINA stores that default on the session when the key is absent.
	 */
	public int getRecvHeadLen() {
		if (session != null) {
			return ((Integer) session.getAttribute("HLEN", new Integer(bodyLen))).intValue();
		} else {
			return 0;
		}
	}

	public void setRecvHeadLen(int bodyLen) {
		if (session != null) {
			session.setAttribute("HLEN", new Integer(bodyLen));
		}
	}

	/**
	 * Same lookup as the head length but for "BLEN".
	 */
	public int getRecvBodyLen() {
		if (session != null) {
			return ((Integer) session.getAttribute("BLEN", new Integer(bodyLen))).intValue();
		} else {
			return 0;
		}
	}

	public void setRecvBodyLen(int bodyLen) {
		if (session != null) {
			session.setAttribute("BLEN", new Integer(bodyLen));
		}
	}

	/**
	 * Same lookup for "TLEN", falling back to the tailLen field.
	 */
	public int getRecvTailLen() {
		if (session != null) {
			return ((Integer) session.getAttribute("TLEN", new Integer(tailLen))).intValue();
		} else {
			return 0;
		}
	}

	public void setRecvTailLen(int tailLen) {
		if (session != null) {
			session.setAttribute("TLEN", new Integer(tailLen));
		}
	}

	/**
	 * Sets head and tail lengths together; the body length is set on its own through
	 * setRecvBodyLen.
	 */
	public void setHeadTailLen(int headLen, int tailLen) {
		if (session != null) {
			session.setAttribute("HLEN", new Integer(headLen));
			session.setAttribute("TLEN", new Integer(tailLen));
		}
	}

}
