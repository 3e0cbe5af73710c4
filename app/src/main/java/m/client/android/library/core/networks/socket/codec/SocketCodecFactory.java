/*
 * Adapts DataHandler to a MINA codec: the encoder writes the handler's byte array as it is, and
 * the decoder wraps whatever bytes one decode call receives in a new DataHandler. Neither keeps
 * per-session state, so the same two instances serve every session.
 */
package m.client.android.library.core.networks.socket.codec;

import m.client.android.library.core.common.DataHandler;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Socket codec: writes a DataHandler's bytes, and hands the bytes received as one DataHandler.
 */
public class SocketCodecFactory implements ProtocolCodecFactory {
	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
			// A message that is not a DataHandler fails this cast.
			out.write(IoBuffer.wrap(((DataHandler) message).array()));
		}
	};
	private final ProtocolDecoder decoder = new ProtocolDecoderAdapter() {
		public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
			// Takes every remaining byte without length or delimiter handling, so message
			// boundaries follow the buffers MINA delivers.
			byte[] bytes = new byte[in.remaining()];
			in.get(bytes);
			out.write(new DataHandler(bytes));
		}
	};

	/**
	 * The client flag is not used; clients and servers get the same codec.
	 */
	public SocketCodecFactory(boolean client) {
	}

	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
