// Stand-in for the GamePlus server, which cannot be had here: it answers the requests of
// README's table from its data file (stubs/gameplus/server.json) and keeps its state in memory.
package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlusServer {
	private final JSONObject data;
	private final File updateFile;
	private final Map<String, String> keys = new ConcurrentHashMap<>(); // deviceid -> handshake key
	private final Map<String, String> users = new ConcurrentHashMap<>(); // UC account -> user_id
	private final Set<String> activated = ConcurrentHashMap.newKeySet(); // user_ids
	private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
	private final Map<String, String> tickets = new ConcurrentHashMap<>(); // ticket -> user_id
	private final Map<String, String> areas = new ConcurrentHashMap<>(); // user_id -> areaid
	private final Map<String, String[]> orders = new ConcurrentHashMap<>(); // order_id -> {gameorder, userid}
	private final Set<String> paid = ConcurrentHashMap.newKeySet(); // game orders
	private final AtomicInteger nextUser = new AtomicInteger(10001);
	private final AtomicInteger nextOrder = new AtomicInteger(1);
	private HttpServer server;
	private ExecutorService executor;
	private String base;

	public GamePlusServer(File dataFile) {
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			File folder = dataFile.getAbsoluteFile().getParentFile();
			updateFile = new File(folder, data.getJSONObject("upgrade").getString("file"));
		} catch (IOException | JSONException e) {
			throw new IllegalArgumentException("cannot read " + dataFile, e);
		}
	}

	public String start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
		}
	}

	/** For tests only: a later status query for an order with this game order answers "1". */
	public void markPaid(String gameOrder) {
		paid.add(gameOrder);
	}

	public String areaOf(String userId) {
		return userId == null ? null : areas.get(userId);
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/update/")) {
				if (!"GET".equals(ex.getRequestMethod()) || !path.equals("/update/" + updateFile.getName())
						|| !updateFile.isFile()) {
					ex.sendResponseHeaders(404, -1);
				} else {
					download(ex);
				}
				return;
			}
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			JSONObject answer = "POST".equals(ex.getRequestMethod()) ? answer(path, ex.getRequestHeaders(), p) : null;
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (IOException e) {
			// the client hung up: nothing to do
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	/** The JSON answer for path, or null for an unknown path. */
	private JSONObject answer(String path, Headers h, Map<String, String> p) throws JSONException {
		String ticket = h.getFirst("ticket");
		String user = ticket == null ? null : tickets.get(ticket);
		String game = data.getString("game");
		switch (path) {
		case "/v1/handshake": {
			String key = p.get("key");
			String device = h.getFirst("deviceid");
			if (key == null || key.length() != 24 || device == null) {
				return error(2, "a key of 24 characters and a deviceid are needed");
			}
			keys.put(device, key);
			return ok(null);
		}
		case "/v1/config/app":
			if (!game.equals(h.getFirst("gameid"))) {
				return error(1, "unknown game");
			}
			return ok(data.getJSONObject("config"));
		case "/v1/account/uc/user": {
			if (!game.equals(h.getFirst("gameid"))) {
				return error(1, "unknown game");
			}
			String device = nz(h.getFirst("deviceid"));
			String key = keys.get(device);
			if (key == null) {
				return error(18, "secure key unknown or expired");
			}
			String text = "deviceid=" + device;
			if (!md5(text + key).equals(h.getFirst("sign")) || !text.equals(decrypt(p.get("cipher"), key))) {
				return error(2, "bad sign or cipher");
			}
			String sid = nz(p.get("sid"));
			int colon = sid.indexOf(':');
			if (colon <= 0) {
				return error(3, "bad sid");
			}
			String account = sid.substring(0, colon);
			String id = users.computeIfAbsent(account, a -> String.valueOf(nextUser.getAndIncrement()));
			JSONArray codes = data.optJSONArray("activationCodes");
			boolean needsCode = codes != null && codes.length() > 0 && !activated.contains(id);
			return ok(new JSONObject().put("ticket", newTicket(id)).put("user_id", id).put("ucid", account)
					.put("nickName", account).put("activation", needsCode ? "1" : "0"));
		}
		case "/v1/account/activate": {
			if (user == null) {
				return error(4, "not logged in");
			}
			String code = nz(p.get("code"));
			if (!code.isEmpty() && listed(data.optJSONArray("activationCodes"), code) && usedCodes.add(code)) {
				activated.add(user);
				return ok(new JSONObject().put("result", "0").put("message", "activated"));
			}
			return ok(new JSONObject().put("result", "1").put("message", "unknown or used activation code"));
		}
		case "/v1/account/logout":
			if (ticket != null) {
				tickets.remove(ticket);
			}
			return ok(null);
		case "/v1/ucpay/order": {
			if (user == null) {
				return error(4, "not logged in");
			}
			String signKey = data.getString("signKey");
			String text = "areaid=" + nz(p.get("areaid")) + "&deviceid=" + nz(p.get("deviceid")) + "&ext="
					+ nz(p.get("ext")) + "&gameorder=" + nz(p.get("gameorder")) + "&productid="
					+ nz(p.get("productid")) + "&simid=" + nz(p.get("simid")) + "&userid=" + nz(p.get("userid"));
			String sign = md5((signKey + text + signKey).toLowerCase()).toUpperCase();
			if (!sign.equals(h.getFirst("sign"))) {
				return error(2, "bad sign");
			}
			JSONObject product = product(nz(p.get("productid")));
			if (product == null) {
				return error(5, "unknown product");
			}
			String orderId = "GP" + nextOrder.getAndIncrement();
			orders.put(orderId, new String[] {nz(p.get("gameorder")), nz(p.get("userid"))});
			return ok(new JSONObject().put("gorder_id", nz(p.get("gameorder")))
					.put("money", product.getString("price")).put("order_id", orderId));
		}
		// Nothing here takes money. An order made by /v1/ucpay/order reports status "0" until a
		// test calls markPaid with its game order. With a live payment service, it is the payment
		// itself that makes an order paid.
		case "/v1/ucpay/order/status": {
			String[] order = orders.get(nz(p.get("orderid")));
			if (order == null) {
				return error(6, "unknown order");
			}
			return ok(new JSONObject().put("status", paid.contains(order[0]) ? "1" : "0"));
		}
		case "/v1/config/area":
			return ok(data.getJSONArray("areas"));
		case "/v1/config/product":
			return ok(data.getJSONArray("products"));
		case "/v1/account/area":
			if (user == null) {
				return error(4, "not logged in");
			}
			areas.put(user, nz(p.get("areaid")));
			return ok(null);
		case "/v1/account/ticket":
			if (user == null) {
				return error(4, "not logged in");
			}
			return ok(new JSONObject().put("ticket", newTicket(user)));
		case "/v1/upgrade": {
			JSONObject upgrade = data.getJSONObject("upgrade");
			if (!upgrade.getString("package").equals(p.get("package"))) {
				return error(1, "unknown package");
			}
			int version;
			try {
				version = Integer.parseInt(nz(p.get("versioncode")).trim());
			} catch (NumberFormatException e) {
				version = 0;
			}
			int result = version < upgrade.getInt("minimum") ? 2 : version < upgrade.getInt("latest") ? 1 : 0;
			byte[] bytes;
			try {
				bytes = Files.readAllBytes(updateFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return ok(new JSONObject().put("result", result).put("version", upgrade.getString("version"))
					.put("url", base + "/update/" + updateFile.getName()).put("md5", md5(bytes))
					.put("size", bytes.length));
		}
		default:
			return null;
		}
	}

	/** Sends the update file in 8 chunks, 100 ms apart: stands for network throughput. */
	private void download(HttpExchange ex) throws IOException {
		byte[] bytes = Files.readAllBytes(updateFile.toPath());
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		int chunk = (bytes.length + 7) / 8;
		for (int off = 0; off < bytes.length; off += chunk) {
			if (off > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
			out.write(bytes, off, Math.min(chunk, bytes.length - off));
			out.flush();
		}
	}

	private String newTicket(String userId) {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.put(ticket, userId);
		return ticket;
	}

	private JSONObject product(String id) throws JSONException {
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (id.equals(products.getJSONObject(i).getString("productid"))) {
				return products.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean listed(JSONArray array, String value) {
		for (int i = 0; array != null && i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject ok(Object value) throws JSONException {
		JSONObject answer = new JSONObject().put("code", 0).put("message", "ok");
		return value == null ? answer : answer.put("data", value);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!name.isEmpty()) {
				map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** The 3DES (ECB, PKCS5) plaintext of a Base64 cipher, or null when it cannot be read. */
	private static String decrypt(String cipher, String key) {
		try {
			Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
			return new String(des.doFinal(Base64.getMimeDecoder().decode(cipher)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
