/*
 * serialize writes the object with Java serialization, and encodeBytes spells the bytes as
 * letters. deserialize runs decodeBytes and reads the object back, so the two steps must stay
 * mirror images of each other.
 */
package com.draronor.maps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a string that fits a SharedPreferences value, and back. Each
 * byte of the Java serialization is written as two letters 'a'..'p', one per half-byte.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		// A null object gives "", which deserialize turns back into null, so null survives the
		// round trip.
		if (obj == null) return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the stream's buffered data; taking the bytes before the close could cut
		// the object short.
		out.close();
		return encodeBytes(bytes.toByteArray());
	}

	/**
	 * An empty or null string gives null. A class that can't be found is reported as IOException.
	 */
	public static Object deserialize(String str) throws IOException {
		if (str == null || str.length() == 0) return null;
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decodeBytes(str)));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	private static String encodeBytes(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The & 0xF drops the sign bits that >> copies in for negative bytes. For example, -1
			// (0xFF) becomes "pp", and decodeBytes turns that into (15 << 4) + 15 = 255, which
			// casts back to -1.
			sb.append((char) (((b >> 4) & 0xF) + 'a'));
			sb.append((char) ((b & 0xF) + 'a'));
		}
		return sb.toString();
	}

	private static byte[] decodeBytes(String str) {
		// The halved length ignores a trailing odd letter.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (((str.charAt(2 * i) - 'a') << 4) + (str.charAt(2 * i + 1) - 'a'));
		}
		return bytes;
	}
}
