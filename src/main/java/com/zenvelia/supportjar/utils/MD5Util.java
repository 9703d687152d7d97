/*
 * Computes MD5 as 32 lowercase hex characters, for a file, for a stream (which it closes) or for a
 * string's default-charset bytes. Stream and file errors yield an empty string, while a missing
 * algorithm in md5 throws.
 */
package com.zenvelia.supportjar.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	public static String getFileMD5(File f) {
		if (!f.isFile()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(f);
			return getStreamMD5(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The empty string means the open failed; null is returned only for a path that is not a
		// file.
		return "";
	}
	
	public static String getStreamMD5(InputStream fis){
		try {

			int loadlen;
			int buflen = 1024 * 256;
			byte[] buf = new byte[buflen];
			MessageDigest md = MessageDigest.getInstance("MD5");
			while ((loadlen = fis.read(buf)) != -1) {
				md.update(buf, 0, loadlen);
			}
			fis.close();
			BigInteger bi = new BigInteger(1, md.digest());
			String md5Str = bi.toString(16);
			// BigInteger drops leading zero digits: a digest starting with byte 0x0f gives 31 hex
			// characters and gets one 0 added.
			while (md5Str.length() < 32) {
				md5Str = "0" + md5Str;
			}
			return md5Str;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fis.close();
			} catch (IOException ignored) {
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * MD5加密
	 */
	public static  String md5(String str) {
		byte[] bt;
		try {
			bt = MessageDigest.getInstance("md5").digest(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("没有md5这个算法！");
		}
		String en = new BigInteger(1, bt).toString(16);
		// BigInteger会把0省略掉，需要添加上
		while (en.length() < 32) {
			en = "0" + en;
		}
		return en;
	}

}
