package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * 应用版本与下载、广告图片。
 * state.app_version {version, function_desc}：最新版本。api/app/get_version 与客户端的 version 比较，
 * 服务器的新时 updateflag 为 "1"，data 给出说明与下载地址（api/app/download：新版本的安装文件）。
 * state.advs [{name, width, height, color}]：广告大图。api/adv/download 的正文为图片名，应答为 PNG。
 */
class AppArea {

	static void install(final StubServer s) {
		s.on("api/app/get_version", r -> {
			String client = r.str("version");
			if (client == null) {
				return StubServer.err(1, 0, "no version");
			}
			JsonObject v = s.state.getAsJsonObject("app_version");
			JsonObject data = new JsonObject();
			data.add("version", v.get("version"));
			data.add("function_desc", v.get("function_desc"));
			data.addProperty("website", "http://127.0.0.1:" + s.getPort() + "/api/app/download");
			JsonObject rsp = StubServer.ok(data);
			rsp.addProperty("updateflag", newer(v.get("version").getAsString(), client) ? "1" : "0");
			return rsp;
		});
		// 帮助页（替身：简单的页面）
		s.on("carriers/help.html", r -> "<html><body><h1>功能介绍</h1></body></html>".getBytes("UTF-8"));
		// 各目的地运营商的介绍页（替身）
		for (String page : new String[] { "usa", "indonesia", "hk", "jp", "jp_package" }) {
			s.on("carriers/" + page + ".html", r -> ("<html><body><h1>" + page + "</h1></body></html>").getBytes("UTF-8"));
		}
		// 安装文件（替身：内容为版本名）
		s.on("api/app/download", r -> ("LifeNumber " + s.state.getAsJsonObject("app_version").get("version").getAsString())
				.getBytes("UTF-8"));
		s.on("api/adv/download", r -> {
			String name = new String(r.body, "UTF-8");
			for (JsonElement e : s.state.getAsJsonArray("advs")) {
				JsonObject adv = e.getAsJsonObject();
				if (adv.get("name").getAsString().equals(name)) {
					BufferedImage img = new BufferedImage(adv.get("width").getAsInt(), adv.get("height").getAsInt(),
							BufferedImage.TYPE_INT_RGB);
					Graphics g = img.getGraphics();
					g.setColor(Color.decode(adv.get("color").getAsString()));
					g.fillRect(0, 0, img.getWidth(), img.getHeight());
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(img, "png", out);
					return out.toByteArray();
				}
			}
			return StubServer.err(3, 1, "no such adv");
		});
	}

	/** a 比 b 新（按点分的各段数字比较） */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}
}
