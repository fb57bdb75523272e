/*
 * Stores Serializable objects in a private SharedPreferences file named sp_name by
 * Java-serializing them and saving the bytes as an uppercase hex string; getObject reverses this.
 * The constructor, run once through getInstance, fills the static preferences field, so
 * getInstance must be called before the static putObject.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPrefsStore {
	public static final String SP_NAME = "sp_name";
	public static SharedPreferences preferences;
	public static SharedPrefsStore instance;

	public SharedPrefsStore() {
		preferences = SdkRuntime.getInstance().getContext().getSharedPreferences(
				SP_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPrefsStore getInstance() {
		if (instance == null) {
			synchronized (SharedPrefsStore.class) {
				if (instance == null) {
					instance = new SharedPrefsStore();
				}
			}
		}
		return instance;
	}

	/**
	 * 二进制byte数组转化为16进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null)
			return null;
		if (bytes.length == 0)
			return "";
		// The argument is only the starting capacity; the buffer grows to two characters per byte.
		StringBuffer hexString = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xff & bytes[i]);
			// Pads single-digit values: 0x0A gives "a", stored as "0A", while byte -1 gives "ff",
			// stored as "FF".
			if (hex.length() < 2) {
				hexString.append(0);
			}
			hexString.append((hex.toUpperCase()));
		}
		return hexString.toString();
	}

	/**
	 * 16值进制字符串转化为byte二进制
	 */
	public static byte[] hexToBytes(String hexString) {
		hexString = hexString.toUpperCase().trim();
		// Odd lengths return null, as does any character outside 0-9 and A-F below.
		if (hexString.length() % 2 != 0)
			return null;
		byte[] bytes = new byte[hexString.length() / 2];
		int i = 0;
		while (i < hexString.length()) {
			int h = hexString.charAt(i);
			int l;
			if (h >= '0' && h <= '9')
				h -= '0';
			else if (h >= 'A' && h <= 'F')
				h -= 'A' - 10;
			else {
				return null;
			}
			h *= 16;
			l = hexString.charAt(i + 1);
			if (l >= '0' && l <= '9')
				l -= '0';
			else if (l >= 'A' && l <= 'F')
				l -= 'A' - 10;
			else {
				return null;
			}

			// Example: "FF" gives h = 15*16 = 240 and l = 15, so 255, which casts to byte -1.
			bytes[i / 2] = (byte) (h + l);
			i += 2;
		}
		return bytes;
	}

	/**
	 * 根据key写入对象信息
	 */
	public static void putObject(String key, Object object) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// A non-serializable object throws NotSerializableException, an IOException, so
			// nothing is written.
			oos.writeObject(object);
			String hex = bytesToHex(baos.toByteArray());
			editor.putString(key, hex);
			// commit writes synchronously before returning.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据key获取对象信息
	 */
	public Object getObject(String key) {
		try {
			if (preferences.contains(key)) {
				String hex = preferences.getString(key, "");
				// A missing key or an empty value gives null, as does a stream or class-loading
				// failure caught below.
				if (TextUtils.isEmpty(hex))
					return null;
				byte[] bytes = hexToBytes(hex);
				ByteArrayInputStream bais = new ByteArrayInputStream(
						bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				Object object = ois.readObject();
				return object;
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 移除键为sp_name的条目
	 */
	public void clear() {
		SharedPreferences.Editor editor = preferences.edit();
		// Entries that putObject stored under other keys are left in place.
		editor.remove(SP_NAME);
		editor.commit();
	}
}
