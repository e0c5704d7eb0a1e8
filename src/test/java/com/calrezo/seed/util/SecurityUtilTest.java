package com.calrezo.seed.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SecurityUtilTest {
	
	// The expected texts come from openssl enc -seed-cbc with the same key and IV.
	@Test
	void encodesAndDecodesWithSeed() throws Exception {
		assertEquals("80OVjjj6c7blBWvkEsvHpKAl7DYs7h4DAY7OsaXcby4=", SecurityUtil.seedEncodeData("authvoice|u1|0|0101|123||"));
		assertEquals("인증 코드", SecurityUtil.seedDecodeData("95vjzN9wVb+Jc9aIGB75BA=="));
	}
}
