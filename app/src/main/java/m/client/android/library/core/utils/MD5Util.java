/*
 * Computes MD5 digests as lowercase hex strings, either of a string or byte array held in memory
 * or of a file read in chunks.
 */
package m.client.android.library.core.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String getMD5Hash(String aContent) {
        // getBytes uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        return getMD5Hash(aContent.getBytes());
    }

    public static String getMD5Hash(byte[] aContent) {
        try {
            String result;
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            byte[] arrayOfByte = localMessageDigest.digest(aContent);
            // Signum 1 keeps the value non-negative; toString(16) drops leading zero digits, which
            // the loop restores to the full 32 characters, e.g. a digest starting with 0x0a yields
            // 31 digits and gains one "0".
            BigInteger localBigInteger = new BigInteger(1, arrayOfByte);

            for (result = localBigInteger.toString(16); result.length() < 32; result = "0" + result) {
            }
            return result;
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            PLog.printTrace(localNoSuchAlgorithmException);
        }
        // Null only when the MD5 algorithm is unavailable, after the trace has been logged.
        return null;
    }

    public static String getDigest(String filename) throws NoSuchAlgorithmException, IOException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        FileInputStream fis = new FileInputStream(filename);
        md5.reset();
        // Reads 2048-byte chunks, so large files need not fit in memory.
        byte[] bs = new byte[2048];
        int len = 0;
        while ((len = fis.read(bs)) != -1) {
            md5.update(bs, 0, len);
        }
        fis.close();
        return byteArrayToHex(md5.digest());
    }

    public static String byteArrayToHex(byte[] paramArrayOfByte) {
        // Null or empty input returns null rather than an empty string.
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0))
            return null;
        StringBuffer localStringBuffer = new StringBuffer(2 * paramArrayOfByte.length);
        for (int i = 0; i < paramArrayOfByte.length; i++) {
            // Prefixing "0" and keeping the last two digits gives exactly two per byte: 0x05 gives
            // "05", and 0xAB gives "0ab", which is cut to "ab".
            String str = "0" + Integer.toHexString(0xFF & paramArrayOfByte[i]);
            localStringBuffer.append(str.substring(-2 + str.length()));
        }
        return localStringBuffer.toString();
    }
}
