package com.calrezo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import authvoice.AuthVoiceStub;

class AuthenticationTest {
	
	private static HttpServer server;
	
	private static String url;
	
	@BeforeAll
	static void startStandIn() throws Exception {
		// Port 0 lets the system pick a free loopback port, which is then read back through
		// getAddress.
		server = AuthVoiceStub.start(0);
		url = "http://localhost:" + server.getAddress().getPort() + "/ActAPI_101000.do";
		System.setProperty("authvoice.url", url);
	}
	
	@AfterAll
	static void stopStandIn() {
		server.stop(0);
		System.clearProperty("authvoice.url");
	}
	
	// Runs the command-line program and returns the last line it prints.
	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush sends each println into buf at once, and the finally block restores the real
		// stream even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			Authentication.main(args);
		} finally {
			System.setOut(out);
		}
		// trim drops the trailing line break so the last element is the final printed line, and \R
		// splits on any line-break form.
		String[] lines = buf.toString().trim().split("\\R");
		return lines[lines.length - 1];
	}
	
	@Test
	void mainNeedsFourArguments() {
		assertEquals("AuthVoice:No Hit(NAK)", run("u1", "0", "01012345678"));
	}
	
	@Test
	void mainSendsInBothModes() {
		assertEquals("AuthVoice:Hit(ACK) 01012345678", run("u1", "0", "01012345678", "123456"));
		assertEquals("AuthVoice:Hit(ACK) 01099998888", run("u1", "0", "01099998888", "123456", "", "seed"));
	}
	
	@Test
	void sendAuthStanPostsTheFields() {
		Authentication auth = new Authentication("u1", "0", "01012345678", "123456", "15880000");
		assertTrue(auth.send_Auth_Stan());
		assertEquals("AuthVoice:Hit(ACK) 01012345678", auth.getResult());
		assertEquals(Map.of("result", "AuthVoice:Hit(ACK) 01012345678"), auth.gerResult_Map());
		for(String field : new String[] {"command=API_101000", "userid=u1", "type=0", "callee=01012345678", "code=123456", "svcnumber=15880000"}) {
			assertTrue(auth.getData().contains(field), field);
		}
	}
	
	@Test
	void sendAuthSeedEncryptsTheJoinedFields() {
		Authentication auth = new Authentication("u1", "0", "01099998888", "654321");
		assertTrue(auth.send_Auth_Seed());
		assertEquals("AuthVoice:Hit(ACK) 01099998888", auth.getResult());
		assertTrue(auth.getData().contains("DATA="));
		assertFalse(auth.getData().contains("01099998888"));
	}
	
	@Test
	void sendAuthPostsOnlyStringValuesIntact() {
		// The callee holds a space and an ampersand, and the stub splits the body on & before
		// URL-decoding, so the reply echoes 010 & 1 only if the value was encoded.
		Map<String, Object> param = new HashMap<String, Object>(Map.of("command", "API_101000", "userid", "u1",
				"type", "0", "callee", "010 & 1", "code", "123456"));
		Authentication auth = new Authentication();
		assertTrue(auth.send_Auth(url, param));
		assertEquals("AuthVoice:Hit(ACK) 010 & 1", auth.getResult());
		// The stub accepts only the string 0 for type, so an Integer 0 is expected to be answered
		// with NAK type.
		param.put("type", 0);
		assertTrue(auth.send_Auth(url, param));
		assertEquals("AuthVoice:No Hit(NAK) type", auth.getResult());
	}
	
	@Test
	void emptyUseridSendsNothing() {
		Authentication auth = new Authentication("u1", "0", "01012345678", "123456");
		assertTrue(auth.send_Auth_Stan());
		auth.setUserid("");
		assertFalse(auth.send_Auth_Stan());
		assertFalse(auth.send_Auth_Seed());
		// The failed sends leave the result of the first send in place.
		assertEquals("AuthVoice:Hit(ACK) 01012345678", auth.getResult());
	}
}
