// Stand-in for the SDK's init, account and billing servers: form POSTs of jsonStr=<DES hex>&dk=<key id>, JSON replies.
// Everything is kept in memory; SMS codes are logged, not sent.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	private static final Logger LOG = Logger.getLogger("SdkServer");
	private static final Map<String, String> KEYS = Map.of("1", "brasaria"); // dk -> key

	static class Account { String id, name, pwd, email, mobile, device; } // device != null: a guest
	static class Refuse extends Exception {
		final String reset;
		Refuse(String reset, String msg) { super(msg); this.reset = reset; }
	}

	private final int port;
	private HttpServer http;
	private volatile String emailSwitch = "0";
	private final Map<String, Account> byName = new HashMap<>(), byToken = new HashMap<>(), byDevice = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // mobile -> code
	private final SecureRandom rnd = new SecureRandom();
	private int nextId = 10001;

	public SdkServer(int port) { this.port = port; }

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		LOG.info("listening on " + base());
	}

	public void stop() { http.stop(0); }

	public void setEmailSwitch(String v) { emailSwitch = v; }

	public static void main(String[] args) throws IOException {
		new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 18380).start();
	}

	private String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		synchronized (this) { reply = answer(path, body); }
		LOG.info(path + " -> " + reply);
		byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}

	private String answer(String path, String body) {
		Map<String, String> j = null;
		try {
			Map<String, String> form = new HashMap<>();
			for (String kv : body.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
			j = parse(decrypt(form.get("jsonStr"), KEYS.get(form.get("dk"))));
		} catch (Exception e) {
			LOG.info("bad request to " + path + ": " + e);
		}
		if (path.equals("/palmBilling/googlePlayPay/query.do")) {
			return billing(j);
		}
		if (!path.startsWith("/sdk/") || !path.endsWith(".do")) {
			return null;
		}
		try {
			if (j == null) throw new Refuse("1126", "bad request");
			return account(path.substring(5, path.length() - 3), j);
		} catch (Refuse r) {
			return obj("status", "1", "reset", r.reset, "msg", r.getMessage()).toString();
		}
	}

	private String billing(Map<String, String> j) {
		if (j == null || !j.keySet().containsAll(Arrays.asList("ssid", "result", "other_ssid", "goodid", "sign")))
			return "{\"result\":\"error\"}";
		String sign = md5(j.get("ssid") + "|" + j.get("other_ssid") + "|" + j.get("result") + "|" + j.get("goodid") + "|null");
		boolean ok = sign.equals(j.get("sign"));
		LOG.info("billing " + j.get("ssid") + " " + j.get("other_ssid") + " " + j.get("goodid") + (ok ? " paid" : " bad sign"));
		return ok ? "{\"result\":\"OK\"}" : "{\"result\":\"fail\"}";
	}

	private String account(String name, Map<String, String> j) throws Refuse {
		if (name.equals("init")) {
			need(j, "version");
			need(j, "channel");
			if (!"1".equals(need(j, "appId"))) return obj("status", "1", "reset", "1001", "msg", "unknown app").toString();
			String b = base();
			return obj("status", "0", "reset", "1000", "initBilling", obj("url", b), "initStatistics", obj("url", b + "/statistics"),
					"initUser", obj("url", b, "initHeartbeat", "300", "heartbeatUrl", b + "/heartbeat",
							"emailSwitch", emailSwitch, "mobileSwitch", "1")).toString();
		}
		Account a;
		String token = j.get("tokenId");
		switch (name) {
		case "login":
			a = byName.get(need(j, "userName"));
			if (a == null) throw new Refuse("1101", "unknown user name");
			pwd(a, j.get("userPwd"));
			return user(a, newToken(a));
		case "regist":
			String n = need(j, "userName"), p = need(j, "userPwd");
			if (n.isBlank() || p.isBlank()) throw new Refuse("1126", "empty user name or password");
			if (byName.containsKey(n)) throw new Refuse("1106", "user name taken");
			a = create(n, p);
			return user(a, newToken(a));
		case "registQuick":
			String dev = need(j, "deviceId");
			if (dev.isBlank()) throw new Refuse("1126", "no deviceId");
			a = byDevice.get(dev);
			if (a == null) {
				do n = "guest" + (100000 + rnd.nextInt(900000)); while (byName.containsKey(n));
				a = create(n, Integer.toString(10000000 + rnd.nextInt(90000000)));
				a.device = dev;
				byDevice.put(dev, a);
			}
			return user(a, newToken(a));
		case "getUserName":
			a = byDevice.get(need(j, "deviceId"));
			if (a == null) throw new Refuse("1118", "no guest for this device");
			return user(a, newToken(a));
		case "changePwd":
			a = token(token);
			if (!a.id.equals(need(j, "userId"))) throw new Refuse("1115", "token is not this user's");
			if (need(j, "newPwd").isBlank()) throw new Refuse("1126", "empty password");
			a.pwd = j.get("newPwd");
			return ok();
		case "bindEmail":
			a = token(token);
			if (!a.id.equals(need(j, "userId"))) throw new Refuse("1115", "token is not this user's");
			String email = need(j, "email");
			pwd(a, j.get("userPwd"));
			a.email = email;
			return ok();
		case "bindAccount":
			a = token(token);
			n = need(j, "userName");
			p = need(j, "userPwd");
			if (a.device == null) throw new Refuse("1118", "not a guest");
			if (n.isBlank() || p.isBlank()) throw new Refuse("1126", "empty user name or password");
			if (byName.containsKey(n) && byName.get(n) != a) throw new Refuse("1106", "user name taken");
			byName.remove(a.name);
			byDevice.remove(a.device);
			a.name = n;
			a.pwd = p;
			a.device = null;
			byName.put(n, a);
			return user(a, token);
		case "getCode":
			token(token);
			String mobile = need(j, "mobile"), type = need(j, "codeType"), code = String.format("%06d", rnd.nextInt(1000000));
			if (mobile.isBlank()) throw new Refuse("1126", "no mobile");
			codes.put(mobile, code);
			LOG.info("SMS " + mobile + " " + type + " " + code);
			return ok();
		case "bindMobile":
		case "changeBindMobile":
			a = token(token);
			mobile = need(j, "mobile");
			pwd(a, j.get("userPwd"));
			code(mobile, need(j, "code"));
			a.mobile = mobile;
			return ok();
		case "ridMobile":
			a = token(token);
			pwd(a, j.get("userPwd"));
			if (a.mobile == null) throw new Refuse("1117", "no mobile bound");
			code(a.mobile, need(j, "code"));
			a.mobile = null;
			return ok();
		case "findPwd":
			a = byName.get(need(j, "userName"));
			if (a == null) throw new Refuse("1101", "unknown user name");
			LOG.info("findPwd " + a.name + ": a reset mail/SMS would go to " + (a.email != null ? a.email : a.mobile));
			return ok();
		default:
			throw new Refuse("1126", "unknown call " + name);
		}
	}

	private Account create(String name, String pwd) {
		Account a = new Account();
		a.id = Integer.toString(nextId++);
		a.name = name;
		a.pwd = pwd;
		byName.put(name, a);
		return a;
	}

	private String newToken(Account a) {
		String t = UUID.randomUUID().toString().replace("-", "");
		byToken.put(t, a);
		return t;
	}

	private Account token(String t) throws Refuse {
		Account a = t == null ? null : byToken.get(t);
		if (a == null) throw new Refuse("1115", "unknown token");
		return a;
	}

	private static void pwd(Account a, String pwd) throws Refuse {
		if (!a.pwd.equals(pwd)) throw new Refuse("1102", "wrong password");
	}

	// codes are single-use
	private void code(String mobile, String code) throws Refuse {
		if (!code.equals(codes.get(mobile))) throw new Refuse("1117", "wrong or missing SMS code");
		codes.remove(mobile);
	}

	private static String need(Map<String, String> j, String k) throws Refuse {
		String v = j.get(k);
		if (v == null) throw new Refuse("1126", "missing " + k);
		return v;
	}

	private static String ok() { return "{\"status\":\"0\",\"reset\":\"1000\"}"; }

	private static String user(Account a, String token) {
		JSONObject info = a.device == null ? obj("id", a.id, "userName", a.name) : obj("id", a.id, "userName", a.name, "userPwd", a.pwd);
		return obj("status", "0", "reset", "1000", "tokenId", token, "loginType", a.device == null ? "0" : "1", "userInfo", info).toString();
	}

	// JSON object from key/value pairs
	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	// the request's JSON as text values; null values are left out
	static Map<String, String> parse(String s) throws JSONException {
		JSONObject o = new JSONObject(s);
		Map<String, String> m = new HashMap<>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			if (!o.isNull(k)) m.put(k, String.valueOf(o.get(k)));
		}
		return m;
	}

	// hex cipher text, DES/ECB/PKCS5 with the key's first 8 UTF-8 bytes
	static String decrypt(String data, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
		byte[] in = new byte[data.length() / 2];
		for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
		return new String(c.doFinal(in), StandardCharsets.UTF_8);
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
