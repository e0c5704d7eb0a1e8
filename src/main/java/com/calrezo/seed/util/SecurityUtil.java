package com.calrezo.seed.util;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SEED (128-bit key, CBC, PKCS#7 padding) for the AuthVoice DATA field: UTF-8 text in, Base64 on
 * the wire. The key and IV are shared with the AuthVoice service.
 */
public class SecurityUtil {
	
	private static final Provider BC = new BouncyCastleProvider();
	
	private static final SecretKeySpec KEY = new SecretKeySpec("AuthVoiceSeedKey".getBytes(StandardCharsets.US_ASCII), "SEED");
	
	private static final IvParameterSpec IV = new IvParameterSpec("AuthVoiceSeed-IV".getBytes(StandardCharsets.US_ASCII));
	
	//암호화
	public static String seedEncodeData(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS7Padding", BC);
		cipher.init(Cipher.ENCRYPT_MODE, KEY, IV);
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}
	
	//복호화
	public static String seedDecodeData(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS7Padding", BC);
		cipher.init(Cipher.DECRYPT_MODE, KEY, IV);
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}
}
