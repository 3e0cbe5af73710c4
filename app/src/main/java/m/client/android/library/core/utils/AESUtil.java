package m.client.android.library.core.utils;

import android.util.Base64;

import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5) for the session variables kept in memory: the key lives only as long as the process, and the
 * encryption is deterministic so that an encrypted key finds its value again.
 */
public class AESUtil {
	private static final byte[] KEY = new byte[16];
	static {
		new SecureRandom().nextBytes(KEY);
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}

	public String encrypt(String plain) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decrypt(String encrypted) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
	}

	public byte[] decryptToBytes(InputStream is) throws Exception {
		return cipher(Cipher.DECRYPT_MODE).doFinal(IOUtils.getBytesFromInputstream(is));
	}
}
