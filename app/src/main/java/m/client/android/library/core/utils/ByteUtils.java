package m.client.android.library.core.utils;

/** Hex text of bytes, as FileIoUtil writes it. */
public class ByteUtils {
	public static String toHexString(byte[] data) {
		return data == null ? null : FileIoUtil.toHexString(data, 0, data.length);
	}

	public static String toHexString(byte[] data, int offset, int length) {
		return FileIoUtil.toHexString(data, offset, length);
	}
}
