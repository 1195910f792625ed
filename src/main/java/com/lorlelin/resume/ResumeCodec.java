package com.lorlelin.resume;

import app.core.AppConfig;
import com.lorlelin.menu.MenuUtility;

/**
 * Disc-id helpers for the resume record: the 16-byte disc-id field and the id hash that tells
 * whether the GPRs still belong to this disc.
 */
public class ResumeCodec {

	/** Size of the disc-id field of the resume record. */
	public static final int FIELD_SIZE = 16;

	/**
	 * The current disc id as ASCII bytes (empty when unknown).
	 */
	public static byte[] getPayload() {
		String id = AppConfig.DISC_ID;
		if (id == null) return new byte[0];
		id = id.trim();
		byte[] out = new byte[id.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) id.charAt(i);
		}
		return out;
	}

	/**
	 * Packs a hexadecimal disc id (e.g. the 32-character BD disc id) two digits per byte; any other
	 * id is kept as is. The result is cut to FIELD_SIZE bytes.
	 */
	public static byte[] encode(byte[] payload) {
		if (payload == null) return new byte[0];
		boolean hex = payload.length > 0 && (payload.length % 2) == 0;
		for (int i = 0; hex && i < payload.length; i++) {
			hex = Character.digit((char) payload[i], 16) >= 0;
		}
		byte[] packed;
		if (hex) {
			packed = new byte[payload.length / 2];
			for (int i = 0; i < packed.length; i++) {
				int hi = Character.digit((char) payload[2 * i], 16);
				int lo = Character.digit((char) payload[2 * i + 1], 16);
				packed[i] = (byte) ((hi << 4) | lo);
			}
		} else {
			packed = payload;
		}
		if (packed.length <= FIELD_SIZE) return packed;
		byte[] cut = new byte[FIELD_SIZE];
		System.arraycopy(packed, 0, cut, 0, FIELD_SIZE);
		return cut;
	}

	/**
	 * Hash of a disc id: lower-case hex CRC32, the same value the resume file names use.
	 */
	public static String hashDiscId(String discId) {
		return MenuUtility.computeCrc(discId == null ? "" : discId);
	}
}
