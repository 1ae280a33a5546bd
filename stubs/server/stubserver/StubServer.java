package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用后台的替身（真正的后台无法获得）：JDK 的 HTTP 服务器，状态在内存中，
 * 由 stubs/server/seed.json（或系统属性 zalrilix.seed 指定的文件）初始化。
 * 按路径（如 "api/user/login"）把 PUT/GET 请求交给各模块注册的处理器；
 * 请求正文为 {..., "data": {...}}，应答为 {ret, errcode, msg, data}。
 * 错误码与应用的 Res.networkErrCode 对应：ret 1 请求错误；ret 3 errcode 0 用户不存在、
 * 2 验证码错误、3 密码错误。
 */
public class StubServer {

	/** 一个路径的处理器 */
	public interface Handler {
		/** @return 应答 JsonObject（用 ok/err 生成），或 byte[] 原样返回 */
		Object handle(Req req) throws Exception;
	}

	/** 一次请求 */
	public static class Req {
		public String method;
		public String path;
		public String query;
		public byte[] body;
		/** 正文的 "data"（正文不是 JSON 或没有 data 时为空对象） */
		public JsonObject data = new JsonObject();

		/** data 中的字符串字段，没有时为 null */
		public String str(String key) {
			JsonElement e = data.get(key);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
	}

	/** 全部状态：种子数据，各模块在其中读写（users、prices、products、coupons ...） */
	public final JsonObject state;
	/** 短信验证码的替身：手机号 -> 发出的验证码 */
	public final Map<String, String> sms = new HashMap<String, String>();
	/** 上传的文件：名字 -> 字节 */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private HttpServer http;

	private StubServer(JsonObject state) {
		this.state = state;
		for (JsonElement e : state.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			u.addProperty("password", md5(u.get("password").getAsString()));
		}
	}

	/** 各模块注册处理器：每个模块一个类 */
	private void install() {
		UserArea.install(this);
		AppArea.install(this);
		ShopArea.install(this);
		MsgArea.install(this);
		GroupArea.install(this);
		OrderArea.install(this);
		MyOrderArea.install(this);
	}

	/** 启动；port 为 0 时取空闲端口 */
	public static StubServer start(int port) throws IOException {
		String seed = System.getProperty("zalrilix.seed", "stubs/server/seed.json");
		InputStream in = new FileInputStream(seed);
		JsonObject state;
		try {
			state = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
		final StubServer s = new StubServer(state);
		s.install();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", ex -> s.serve(ex));
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 注册路径（不带开头的 "/"）的处理器 */
	public void on(String path, Handler h) {
		handlers.put(path, h);
	}

	public static JsonObject ok(JsonElement data) {
		JsonObject r = err(0, 0, "ok");
		r.add("data", data);
		return r;
	}

	public static JsonObject err(int ret, int errcode, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("ret", ret);
		r.addProperty("errcode", errcode);
		r.addProperty("msg", msg);
		return r;
	}

	/** 用户名（手机号）对应的用户，没有时为 null */
	public synchronized JsonObject user(String phone) {
		for (JsonElement e : state.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 发给该手机号的最后一个验证码（测试与试用读取） */
	public synchronized String getIssuedCode(String phone) {
		return sms.get(phone);
	}

	public synchronized byte[] getFile(String name) {
		return files.get(name);
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		req.query = ex.getRequestURI().getQuery();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		req.body = buf.toByteArray();
		try {
			JsonObject json = JsonParser.parseString(new String(req.body, "UTF-8")).getAsJsonObject();
			if (json.has("data") && json.get("data").isJsonObject()) {
				req.data = json.getAsJsonObject("data");
			}
		} catch (Exception e) {
			// 正文不是 JSON（如上传的图片）
		}
		Handler h = handlers.get(req.path);
		int code = 200;
		byte[] out;
		String type = "application/json;charset=UTF-8";
		if (h == null) {
			code = 404;
			out = err(1, 0, "no such path: " + req.path).toString().getBytes("UTF-8");
		} else {
			Object r;
			try {
				synchronized (this) {
					r = h.handle(req);
				}
			} catch (Exception e) {
				e.printStackTrace();
				r = err(1, 0, String.valueOf(e));
			}
			if (r instanceof byte[]) {
				out = (byte[]) r;
				type = "application/octet-stream";
			} else {
				out = r.toString().getBytes("UTF-8");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** 单独运行：java stubserver.StubServer [端口，缺省 8080] */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on http://127.0.0.1:" + s.getPort() + "/");
	}
}
