package com.nornetia.gameplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.Config;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignAndCipherTest {
	@Test
	public void loginSignAndCipherUseTheHandshakeKey() throws Exception {
		Config.RANDOM_KEY = "abcdefghijklmnopqrstuvwx";
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
		assertEquals(MD5Util.md5("deviceid=d1abcdefghijklmnopqrstuvwx"), SignUtil.sign("deviceid=d1"));

		String cipher = DESUtil.des3encrypt("deviceid=d1", Config.RANDOM_KEY);
		Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Config.RANDOM_KEY.getBytes("UTF-8"), "DESede"));
		assertEquals("deviceid=d1", new String(des.doFinal(Base64.getDecoder().decode(cipher)), "UTF-8"));

		GamePlus.resetSecureKey();
		assertEquals(24, Config.RANDOM_KEY.length());
		assertNotEquals("abcdefghijklmnopqrstuvwx", Config.RANDOM_KEY);
	}
}
