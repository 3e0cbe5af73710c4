/*
 * Derives one AES key from a licence asset and runs every encryption and decryption in the class
 * with it, either through the Bouncy Castle ("BC") provider or with a key passed in by the caller.
 * getInstance must run first: it calls initKey, which builds the key by picking characters out of
 * the licence serial number at configured indexes and stores it in static state. The string, file,
 * stream and byte methods then build a cipher from that key and run update/doFinal over the data.
 * Strings travel as lowercase hex, and ciphertext from a 32-character key is marked with the hex
 * of "AES256PD" so that decrypt(String) can choose the key length.
 */
package m.client.push.library.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import m.client.push.library.PushHandler;
import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushLog;

/**
 * AES 功能
 */
public class PushAESUtil {
    private static PushAESUtil pushAesUtilInstance = null;

    /**
     * Transformation used by every path that relies on the derived key; the explicit-key paths use
     * transformationECB instead.
     */
    private static String currentTransfomation = "AES/ECB/PKCS5Padding";


    /**
     * AES-256 密文前缀
     */
    private final static String aes256Prefix = "AES256PD";

    /**
     * Set once initKey finishes, so getInstance derives the key only once per process unless the
     * flag is reset.
     */
    private static boolean mIsSecurityKey = false;
    /**
     * Key text shared by every instance; its length decides the key size (16 single-byte
     * characters give AES-128, 32 give AES-256), and setKey can replace it.
     */
    private static String keyValue;

    // 许可证文件中的序列号
    public static String sStrDummyN;

    private PushAESUtil() {
    }

    private static final String transformationECB = "AES/ECB/PKCS5Padding";

    private static final String aes128Type = "AES-128";
    private static final String aes256Type = "AES-256";
    private static final String autoType = "AUTO";

    private static final String algorithm = "AES"; //默认的加密算法

    /**
     * Comma- or space-separated character positions read from the licence, or from the push
     * configuration when the licence has no "index" entry.
     */
    private static String securityIndexes = "";

    private static PushConfigInfo pushInfo;

    /**
     * Cached decrypt cipher, shared statically and filled on the first call to getDecryptCipher.
     */
    static Cipher g_cipher = null; /* 解密器 */

    /**
     * Creates the singleton lazily on the first call and retries key setup on each call until
     * initKey has set mIsSecurityKey; an IOException is only logged, and the instance is returned
     * either way.
     */
    public static PushAESUtil getInstance(Context context) {
        if (pushAesUtilInstance == null) {
            pushAesUtilInstance = new PushAESUtil();
        }
        try {
            if (!mIsSecurityKey)
                initKey(context);
        } catch (IOException e) {
            PushLog.d("AESUtil", "init key error.");
        }
        return pushAesUtilInstance;
    }

    /**
     * The key is built only from sStrDummyN and securityIndexes, so the licence read must succeed
     * or the config fallback must supply the indexes before the selection loop runs.
     */
    private static void initKey(Context context) throws IOException {
        if (mIsSecurityKey) {
            Logger.i("" + mIsSecurityKey);
            return;
        }
        String strLicenseFilePath = "res/mcore.mobile.lic";
        try {
            // Reads the licence asset into a key/value map; "sn" gives the serial number and an
            // optional "index" gives the positions to pick.
            HashMap<String, String> serialMap = FileUtils.readFileByLineFromAsset(context, strLicenseFilePath);
            sStrDummyN = serialMap.get("sn");
            if (serialMap.containsKey("index")) {
                securityIndexes = serialMap.get("index");
            } else {
                pushInfo = PushHandler.getInstance().getPushConfigInfo(context);
            }
        } catch (Exception e) {
            PushLog.d("AESUtil", "strLicenseFilePath error.");
        }

        // Splits the serial into single-character strings so that each index can select one
        // character.
        String[] serialNumberChars = sStrDummyN.split("");
        StringBuffer buffer = new StringBuffer();


        // If the licence gave no indexes, they come from the push configuration instead.
        if (TextUtils.isEmpty(securityIndexes)) {
            securityIndexes = PushHandler.getInstance().getPushConfigInfo(context)
                    .getSecurityIndexes();
        }

        // Comma-separated lists are the default, but a list whose text starts with "0x" is split
        // on spaces, e.g. "0x1f 0x02".
        String[] strIndexArray = securityIndexes.split(",");
        if (securityIndexes.startsWith("0x")) {
            strIndexArray = securityIndexes.split(" ");
        }

        // 按索引从序列号中取字符组成密钥
        for (int i = 0; i < strIndexArray.length; i++) {
            // Each hex token is lowercased and stripped of "0x", converted by Hex2DecimalUtil, and
            // shifted by one before the lookup, just as decimal tokens are.
            if (strIndexArray[i].startsWith("0x")) {
                buffer.append("" + serialNumberChars[Hex2DecimalUtil
                        .hex2decimal(strIndexArray[i].toLowerCase().replace("0x", ""))
                        + 1]);
            } else {
                try {
                    // A decimal index n selects serialNumberChars[n + 1]; e.g. "3,0" appends the
                    // elements at positions 4 and 1. A token that is not a number, or is out of
                    // range, is skipped silently and makes the key shorter.
                    buffer.append("" + serialNumberChars[Integer.parseInt(strIndexArray[i].trim()) + 1]);
                } catch (Exception e) {
                }
            }
        }

        // The key length that results decides whether encrypt(String) marks its output with the
        // AES-256 prefix.
        keyValue = buffer.toString();

        if (!TextUtils.isEmpty(keyValue) && keyValue.length() == 32) {
            currentTransfomation = "AES/ECB/PKCS5Padding";
        }

        // Set even if the key came out empty, so later getInstance calls do not derive it again.
        mIsSecurityKey = true;
    }

    /**
     * Uses the UTF-8 bytes of keyValue directly as key material, so the key text must encode to
     * 16, 24 or 32 bytes or cipher.init rejects it.
     */
    private Key generateKey() throws Exception {
        return new SecretKeySpec(keyValue.getBytes("utf-8"), algorithm);
    }

    /**
     * Returns the key encrypted under itself, as hex in the same format as encrypt(String).
     */
    public String getkey() throws Exception {
        return encrypt(keyValue);
    }

    public void encrypt(File file, File outFile) throws Exception {
        crypt(Cipher.ENCRYPT_MODE, file, outFile);
    }

    public void decrypt(File file, File outFile) throws Exception {
        crypt(Cipher.DECRYPT_MODE, file, outFile);
    }

    public String decrypt(File file) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, file);
    }


    public byte[] decryptToBytes(InputStream inputStream) throws Exception {
        return cryptToBytes(Cipher.DECRYPT_MODE, inputStream);
    }

    public byte[] decryptToBytes(File file) throws Exception {
        return cryptToBytes(Cipher.DECRYPT_MODE, file);
    }

    /**
     * Streams the file through the cipher in 1024-byte chunks into outFile, which is created or
     * overwritten.
     */
    private void crypt(int mode, File file, File outFile) throws Exception {

        Cipher cipher = Cipher.getInstance(currentTransfomation,"BC");
        cipher.init(mode, generateKey());

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] buffer = new byte[1024];
            // update may return fewer bytes than it was given, because it holds back a partial
            // 16-byte block until more input or doFinal arrives.
            while (true) {
                int r = in.read(buffer);
                if (r == -1) {
                    break;
                }
                out.write(cipher.update(buffer, 0, r));
            }
            // doFinal emits the last block, padded when encrypting and unpadded when decrypting;
            // without it the end of the data would be lost.
            out.write(cipher.doFinal());
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Decrypts a whole file into memory and returns it as a String.
     */
    private String crypt(int mode, File file) throws Exception {

        Cipher cipher = Cipher.getInstance(currentTransfomation,"BC");
        cipher.init(mode, generateKey());
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
            while (true) {
                int r = in.read(buffer);
                if (r == -1) {
                    break;
                }
                byte[] outBuf = cipher.update(buffer, 0, r);
                decrypted.write(outBuf);
            }
            byte[] outBuf = cipher.doFinal();
            decrypted.write(outBuf);
            // The bytes are turned into text with the platform default charset, not UTF-8.
            return new String(decrypted.toByteArray());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reads the caller's stream to its end but does not close it, so closing it stays with the
     * caller.
     */
    private byte[] cryptToBytes(int mode, InputStream inputStream) throws Exception {
        Cipher cipher = Cipher.getInstance(currentTransfomation,"BC");
        cipher.init(mode, generateKey());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The wrapping buffer only batches reads; the cipher still receives data in chunks of up
        // to 16 KB.
        InputStream in = new BufferedInputStream(inputStream);

        byte[] buffer = new byte[16 * 1024];
        while (true) {
            int len = in.read(buffer);
            if (len == -1)
                break;
            byte[] result = cipher.update(buffer, 0, len);
            out.write(result, 0, result.length);
        }
        byte[] result = cipher.doFinal();
        out.write(result, 0, result.length);
        return out.toByteArray();
    }

    /**
     * Like the stream variant, but opens the file itself and closes both streams after doFinal
     * succeeds.
     */
    private byte[] cryptToBytes(int mode, File file) throws Exception {
        Cipher cipher = Cipher.getInstance(currentTransfomation,"BC");
        cipher.init(mode, generateKey());

        InputStream in = new BufferedInputStream(new FileInputStream(file));
        // Sizes the output buffer to the file length, which roughly matches the size of the
        // decrypted result.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
        byte[] buffer = new byte[8 * 1024];
        while (true) {
            int len = in.read(buffer);
            if (len == -1)
                break;
            byte[] result = cipher.update(buffer, 0, len);
            out.write(result, 0, result.length);
        }
        byte[] result = cipher.doFinal();
        out.write(result, 0, result.length);
        byte[] data = out.toByteArray();
        out.close();
        in.close();
        return data;
    }

    /**
     * Concatenates two arrays; e.g. a prefix of length 8 and a ciphertext of length 16 give a
     * 24-byte array with the prefix first.
     */
    byte[] appendByteArrays(byte[] array1, byte[] array2) {
        byte[] arrayResult = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, arrayResult, 0, array1.length);
        System.arraycopy(array2, 0, arrayResult, array1.length, array2.length);
        return arrayResult;
    }

    /**
     * encrypt the content of the input string and return a hex string
     */
    public String encrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance(currentTransfomation,"BC");
        cipher.init(Cipher.ENCRYPT_MODE, generateKey());
        // Only a 32-character key gets the prefix: for 16 input bytes the output is 32 bytes of
        // ciphertext (one extra padding block) and 64 hex digits, plus 16 prefix digits in front
        // for a 32-character key.
        if (TextUtils.isEmpty(keyValue) || keyValue.length() != 32) {
            return byteArrayToHex(cipher.doFinal(str.getBytes("utf-8")));
        } else {
            byte[] resultData = cipher.doFinal(str.getBytes("utf-8"));
            // The plain prefix bytes go before the ciphertext, so the hex result starts with the
            // hex encoding of "AES256PD".
            byte[] dataReturn = appendByteArrays(aes256Prefix.getBytes("utf-8"), resultData);
            return byteArrayToHex(dataReturn);
        }
    }

    /**
     * 使用指定的密钥和 AES 类型对 string 进行加密
     */
    public String encrypt(String str, String secKey, String aesType) throws Exception {
        // Rejects keys that are too short before any substring call, returning null instead of
        // throwing. The checks use aesType.equals, so aesType must not be null here.
        if ((aesType.equals(aes128Type) && secKey.length() < 16)
                || (aesType.equals(aes256Type) && secKey.length() < 32)) {
            PushLog.d("AESUtil", "Encrypt key mismatch.");
            return null;
        }
        // An empty or "AUTO" type ignores secKey and encrypts with the derived key, without adding
        // the prefix.
        if (TextUtils.isEmpty(aesType) || aesType.equals(autoType)) {
            Cipher cipher = Cipher.getInstance(currentTransfomation,"BC");
            cipher.init(Cipher.ENCRYPT_MODE, generateKey());
            return byteArrayToHex(cipher.doFinal(str.getBytes("utf-8")));
        } else if (aesType.equals(aes128Type)) {
            Cipher cipher = Cipher.getInstance(transformationECB,"BC");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secKey.substring(0, 16).getBytes("utf-8"), algorithm));
            byte[] resultData = cipher.doFinal(str.getBytes("utf-8"));
            return byteArrayToHex(resultData);
        } else {
            // Any other type, not only "AES-256", takes this branch and uses the first 32
            // characters of secKey.
            Cipher cipher = Cipher.getInstance(transformationECB,"BC");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secKey.substring(0, 32).getBytes("utf-8"), algorithm));
            byte[] resultData = cipher.doFinal(str.getBytes("utf-8"));
            byte[] dataReturn = appendByteArrays(aes256Prefix.getBytes("utf-8"), resultData);
            return byteArrayToHex(dataReturn);
        }
    }

    /**
     * decrypt the hex content of the input string and return the plain string
     */
    public String decrypt(String str) throws Exception {
        // Works out the hex form of the prefix once, so that the check below compares hex with
        // hex.
        String prefixStr = byteArrayToHex(aes256Prefix.getBytes("utf-8"));
        // The prefix decides the key length: prefixed input uses the first 32 characters of
        // keyValue, otherwise the first 16, so keyValue must be at least that long.
        if (str.startsWith(prefixStr)) {
            Cipher cipher = Cipher.getInstance(transformationECB,"BC");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyValue.substring(0, 32).getBytes("utf-8"), algorithm));
            // replaceFirst treats the prefix as a regex; the hex digits contain no special
            // characters, so only the leading marker is removed.
            byte[] dataToDecode = hexToByteArray(str.replaceFirst(prefixStr, ""));
            byte[] resultData = cipher.doFinal(dataToDecode);
            return new String(resultData);
        } else {
            // Unprefixed ciphertext from a 32-character key lands here and is decrypted with only
            // its first 16 characters.
            Cipher cipher = Cipher.getInstance(transformationECB,"BC");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyValue.substring(0, 16).getBytes("utf-8"), algorithm));
            byte[] resultData = cipher.doFinal(hexToByteArray(str));
            return new String(resultData);
        }
    }

    /**
     * 使用指定的密钥和 AES 类型对 string 进行解密
     */
    public String decrypt(String str, String secKey, String aesType) throws Exception {
        if ((aesType.equals(aes128Type) && secKey.length() < 16)
                || (aesType.equals(aes256Type) && secKey.length() < 32)) {
            PushLog.d("AESUtil", "Decrypt key mismatch.");
            return null;
        }
        // The "AUTO" path decrypts with the derived key and does not strip any prefix, so it
        // matches the AUTO encrypt path.
        if (TextUtils.isEmpty(aesType) || aesType.equals(autoType)) {
            Cipher cipher = Cipher.getInstance(currentTransfomation,"BC");
            cipher.init(Cipher.DECRYPT_MODE, generateKey());
            byte[] resultData = cipher.doFinal(hexToByteArray(str));
            return new String(resultData);
        } else if (aesType.equals(aes128Type)) {
            Cipher cipher = Cipher.getInstance(transformationECB,"BC");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secKey.substring(0, 16).getBytes("utf-8"), algorithm));
            byte[] resultData = cipher.doFinal(hexToByteArray(str));
            return new String(resultData);
        } else {
            Cipher cipher = Cipher.getInstance(transformationECB,"BC");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secKey.substring(0, 32).getBytes("utf-8"), algorithm));
            // The prefix is stripped if present, so this branch also accepts ciphertext without
            // it.
            String prefixStr = byteArrayToHex(aes256Prefix.getBytes("utf-8"));
            byte[] dataToDecode = hexToByteArray(str.replaceFirst(prefixStr, ""));
            byte[] resultData = cipher.doFinal(dataToDecode);
            return new String(resultData);
        }
    }

    /**
     * Once created, the cached cipher is returned even if setKey later changes keyValue; a failure
     * is only printed, so the result may be null or an uninitialised cipher.
     */
    public Cipher getDecryptCipher() {
        if (g_cipher != null)
            return g_cipher;
        try {
            g_cipher = Cipher.getInstance(currentTransfomation,"BC");
            g_cipher.init(Cipher.DECRYPT_MODE, generateKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return g_cipher;
    }


    /**
     * 将16进制字符串转换为字节数组
     */
    public static byte[] toBytes(String hexString) throws IllegalArgumentException, NumberFormatException {
        // Parses pairs of hex digits; an odd trailing digit is dropped, e.g. "abc" gives one byte,
        // 0xab, and a non-hex pair throws NumberFormatException.
        int length = hexString.length() / 2;
        byte[] byteArray = new byte[length];
        for (int i = 0; i < length; i++) {
            int k = i * 2;
            byteArray[i] = Integer.valueOf(hexString.substring(k, k + 2), 16).byteValue();
        }
        return byteArray;
    }

    /**
     * Returns null for null or empty input; otherwise it decodes pairs as toBytes does, e.g. "1f"
     * becomes 31.
     */
    public static byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2),
                    16);
        }
        return ba;
    }

    /**
     * Null or empty input returns null rather than "", which callers that build strings from the
     * result must handle.
     */
    public static String byteArrayToHex(byte[] ba) {
        if (ba == null || ba.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++) {
            // Masking makes the value unsigned and the leading "0" pads it, then the last two
            // characters are kept: byte -1 gives "0ff" and then "ff", byte 10 gives "0a".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }

    /**
     * Replaces the static key for every user of the class and leaves mIsSecurityKey and the cached
     * g_cipher as they are.
     */
    public void setKey(String key) {
        keyValue = key;
    }


}
