/*
 * Stand-in for the javabase64 library (it.sauronsoftware.base64), which is not on Maven Central:
 * only decode(String), the one member the app calls, handed on to java.util.Base64.
 */
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

	/** Decodes Base64 text (line breaks allowed) and reads the bytes as UTF-8 text. */
	public static String decode(String str) {
		byte[] bytes = java.util.Base64.getMimeDecoder().decode(str);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
