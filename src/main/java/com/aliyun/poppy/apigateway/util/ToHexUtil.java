/*
 * Turns byte arrays into lowercase hex strings, two characters per byte. Leading zeros are kept in
 * both methods.
 */
package com.aliyun.poppy.apigateway.util;

import java.math.BigInteger;

public class ToHexUtil {
	/**
	 * 转换字节数组为16进制字串
	 * @param b 字节数组
	 * @return 16进制字串
	 */
	public static String bytesToHex(byte[] b) {
		StringBuffer tmp = new StringBuffer("");
		for (int n = 0; n < b.length; n++) {
			tmp.append(byteToHex(b[n], 2));
		}
		return tmp.toString();
	}

	private static String byteToHex(byte b, int minlength) {
		// Masking with 0xFF makes negative bytes unsigned, so -1 becomes 255 and then "ff". 0x0A
		// gives "a", and the loop pads it to "0a".
		String s = Integer.toHexString(b & 0xFF);
		if (s.length() < minlength) {
			for (int i = 0; i < minlength - s.length(); i++) {
				s = "0" + s;
			}
		}
		return s;
	}
	
	public static String byteListToHex(byte[] bytes){
		// Signum 1 reads the bytes as an unsigned number. Leading zero bytes vanish, so {0x00,
		// 0x0F} gives "f", and the loop pads it to "000f".
		BigInteger bi = new BigInteger(1, bytes);  
        String hashText = bi.toString(16);  
		// An empty array gives BigInteger zero, which prints as "0", and no padding is needed. So
		// this returns "0" where bytesToHex returns "".
		while (hashText.length() < bytes.length * 2) {  
			hashText = "0" + hashText;  
		}  
		return hashText; 
	}


}
