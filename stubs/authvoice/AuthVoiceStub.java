/*
 * Stand-in for the AuthVoice service, which can't be had here. It serves POST /ActAPI_101000.do,
 * checks the request in standard or SEED mode as the client sends it, and answers one line
 * computed from it, instead of placing a voice call.
 */
package authvoice;

import com.calrezo.seed.util.SecurityUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AuthVoiceStub {
	
	//SEED 모드 DATA 필드 순서
	private static final String[] SEED_FIELDS = {"svcname", "userid", "type", "callee", "code", "svcnumber"};
	
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("AuthVoice stand-in on port " + server.getAddress().getPort());
	}
	
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ActAPI_101000.do", AuthVoiceStub::answer);
		server.start();
		return server;
	}
	
	private static void answer(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for(String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		boolean seed = f.containsKey("DATA");
		// DATA that can't be decoded is answered in plain text.
		String reply = "AuthVoice:No Hit(NAK) DATA";
		try {
			if(seed) {
				String[] d = SecurityUtil.seedDecodeData(f.get("DATA")).split("\\|", -1);
				for(int i = 0; i < SEED_FIELDS.length && i < d.length; i++) {
					f.put(SEED_FIELDS[i], d[i]);
				}
			}
			reply = check(f);
			if(seed) reply = SecurityUtil.seedEncodeData(reply);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		try(OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
	
	// The first field at fault, or the call that the service would place.
	private static String check(Map<String, String> f) {
		if(!"API_101000".equals(f.get("command"))) return "AuthVoice:No Hit(NAK) command";
		if(!"0".equals(f.get("type"))) return "AuthVoice:No Hit(NAK) type";
		for(String name : new String[] {"userid", "callee", "code"}) {
			if(f.getOrDefault(name, "").isEmpty()) return "AuthVoice:No Hit(NAK) " + name;
		}
		System.out.println("call " + f.get("callee") + " code " + f.get("code") + " svcnumber " + f.getOrDefault("svcnumber", ""));
		return "AuthVoice:Hit(ACK) " + f.get("callee");
	}
}
