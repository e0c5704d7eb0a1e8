package com.calrezo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AuthenticationTest {
	
	// Runs the command-line program and returns what it prints.
	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Authentication.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString().trim();
	}
	
	@Test
	void mainNeedsFourArguments() {
		assertEquals("AuthVoice:No Hit(NAK)", run("u1", "0", "01012345678"));
	}
}
