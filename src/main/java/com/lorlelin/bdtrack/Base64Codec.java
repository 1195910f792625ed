/*
 * Converts a string to and from Base64 text, turning each 3-char group into 4 symbols with either
 * the standard table or a second 64-symbol table chosen by a flag. Both methods index the chosen
 * table with 6-bit values, so text encoded with one flag setting decodes correctly only with the
 * same setting. encode pads short input with '\0' chars and marks them with '='; decode shortens
 * its output by one char for each trailing '='.
 */
package com.lorlelin.bdtrack;

public class Base64Codec {

	private static final String STANDARD_ALPHABET =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
		"abcdefghijklmnopqrstuvwxyz" +
		"0123456789+/";
		
	/**
	 * Alternative 64-symbol table, indexed exactly like STANDARD_ALPHABET, so only the symbol
	 * chosen for each 6-bit value differs.
	 */
	private static final String CUSTOM_ALPHABET =
		"NMplosLHOKmrwuC+B6xAz1T0UQ" +
		"ySYadZ5bknqFDiXtWvPEIc42JG" +
		"37gRfehj8V/9";

	public static String encode(String src, boolean useCustomAlphabet) {
		StringBuffer sb = new StringBuffer();
		
		String filler = "";
		// Pads to whole 3-char groups: a length of 4 gives remainder 1, so two '\0' chars and "=="
		// are added, while a length of 3 adds nothing.
		int remainder = src.length() % 3;

		if (remainder > 0) {
			for ( ; remainder < 3; remainder++) {
				filler += "=";
				src += "\0";
			}
		}

		for (int i=0; i<src.length(); i+=3) {
			int block =
				(src.charAt(i) << 16) +
				(src.charAt(i+1) << 8) +
				src.charAt(i+2);
				
			int v1 = (block >> 18) & 0x3f; // 6 bits
			int v2 = (block >> 12) & 0x3f; // 6 bits
			int v3 = (block >> 6) & 0x3f; // 6 bits
			int v4 = block & 0x3f; // 6 bits

			if (useCustomAlphabet) {
				sb.append(CUSTOM_ALPHABET.charAt(v1));
				sb.append(CUSTOM_ALPHABET.charAt(v2));
				sb.append(CUSTOM_ALPHABET.charAt(v3));
				sb.append(CUSTOM_ALPHABET.charAt(v4));
			} else {
				sb.append(STANDARD_ALPHABET.charAt(v1));
				sb.append(STANDARD_ALPHABET.charAt(v2));
				sb.append(STANDARD_ALPHABET.charAt(v3));
				sb.append(STANDARD_ALPHABET.charAt(v4));
			}
		}

		// The zero padding produced real symbols at the end, and these are replaced by one '='
		// each: "ab" yields four symbols, keeps three and appends "=".
		sb = new StringBuffer(sb.substring(0, sb.length() - filler.length()));
		sb.append(filler);

		return sb.toString();
	}

	public static String decode(String src, boolean useCustomAlphabet) {
		StringBuffer sb = new StringBuffer();
		String filler = "";

		if (src.charAt(src.length()-1) == '=') {
			filler = (src.charAt(src.length()-2) == '=' ?
				new StringBuffer().
					append((char) src.charAt(0)).
					append((char) src.charAt(0)).toString() :
				new StringBuffer().
					append((char) src.charAt(0)).toString());
		}

		src = src.substring(0, src.length() - filler.length());

		src += filler;


		for (int i=0; i<src.length(); i+=4) {
			int block;
			if (useCustomAlphabet) {
				block =
					(CUSTOM_ALPHABET.indexOf(src.charAt(i)) << 18) +
					(CUSTOM_ALPHABET.indexOf(src.charAt(i+1)) << 12) +
					(CUSTOM_ALPHABET.indexOf(src.charAt(i+2)) << 6) +
					CUSTOM_ALPHABET.indexOf(src.charAt(i+3));
			} else {
				block =
					(STANDARD_ALPHABET.indexOf(src.charAt(i)) << 18) +
					(STANDARD_ALPHABET.indexOf(src.charAt(i+1)) << 12) +
					(STANDARD_ALPHABET.indexOf(src.charAt(i+2)) << 6) +
					STANDARD_ALPHABET.indexOf(src.charAt(i+3));
			}

			// Splits the 24-bit block back into three 8-bit chars, high byte first, the reverse of
			// the packing in encode.
			int v1 = (block >>> 16) & 0xff;
			int v2 = (block >>> 8) & 0xff;
			int v3 = block & 0xff;

			sb.append((char) v1);
			sb.append((char) v2);
			sb.append((char) v3);
		}

		return sb.substring(0, sb.length() - filler.length());
	}
}
