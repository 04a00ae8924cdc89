package com.obretra.liveshow.ac.phonenumber;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests for what the phone-number requests send: passwords, and the "sec" signature of the
 * verify-code request.
 */
public class DigestUtils {

	/**
	 * 加密：UTF-8 文本的 MD5，小写十六进制
	 */
	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取验证码的签名：设备号、手机号与时间(毫秒)依次相接后加密
	 */
	public static String encrypt(String deviceId, String phonenum, long time) {
		return encrypt(deviceId + phonenum + time);
	}
}
