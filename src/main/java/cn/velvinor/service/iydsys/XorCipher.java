package cn.velvinor.service.iydsys;

import android.content.Context;
import android.provider.Settings;

/**
 * XOR cipher for stored book content, keyed to this install: the key is the package name and the
 * device's Android id, so files written on one device read back only there. Applying it twice
 * gives the input back.
 */
public class XorCipher {
	private final byte[] key;
	long lastCount;

	public XorCipher(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		key = (context.getPackageName() + (androidId == null ? "" : androidId)).getBytes();
	}

	/** XORs data in place from its first byte and returns it; mode 1 applies the key, others leave it. */
	byte[] apply(byte[] data, int mode) {
		lastCount = 0;
		if (data == null || mode != 1 || key.length == 0)
			return data;
		for (int i = 0; i < data.length; i++)
			data[i] ^= key[i % key.length];
		lastCount = data.length;
		return data;
	}
}
