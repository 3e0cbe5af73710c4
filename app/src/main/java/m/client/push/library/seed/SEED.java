/*
 * Decrypts Base64 text with Bouncy Castle's SEED engine in ECB mode with its default PKCS padding;
 * the key is the first 16 UTF-8 bytes of the key string.
 */
package m.client.push.library.seed;

import android.util.Base64;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED(KISA) 128bit 블록 암호 (ECB, PKCS#5 패딩). 키는 문자열의 앞 16바이트(모자라면 0으로 채움).
 */
public class SEED {

	public static byte[] decryptFromBase64(String data, String key) throws Exception {
		byte[] keyBytes = new byte[16];
		byte[] src = key.getBytes("UTF-8");
		// Longer keys are cut at 16 bytes; shorter ones leave the remaining bytes zero.
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, 16));

		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
		cipher.init(false, new KeyParameter(keyBytes));
		byte[] in = Base64.decode(data, Base64.DEFAULT);
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		// getOutputSize is only an upper bound and doFinal removes the padding, so the result is
		// trimmed to the bytes actually produced.
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
