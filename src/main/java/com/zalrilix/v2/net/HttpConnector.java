/*
 * Sends bodies to the server by HTTP PUT and returns the response. Each public method catches
 * every exception, logs it, and returns null, so callers see null for any failure. They delegate
 * to a private put, which opens the connection, writes the whole body, and checks the status and
 * optional content type. It then reads the body into memory and always disconnects in a finally
 * block. The text variants decode the bytes as UTF-8.
 */
package com.zalrilix.v2.net;

import android.content.Context;

import com.zalrilix.v2.util.LOGManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与服务器的 HTTP 通信：以 PUT 发送请求正文，返回应答正文。
 */
public class HttpConnector {

	/**
	 * Milliseconds, applied separately to connect and to each read, so a slow transfer can take
	 * longer than 15 s in total.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 以 HTTP PUT 发送 JSON 请求
	 * @param showErr 旧接口保留的参数（出错提示由调用者处理）
	 * @return 应答正文，失败返回 null
	 */
	public String requestByHttpPut(String url, String json, Context context, boolean showErr) {
		try {
			// A null json throws a NullPointerException here; it is caught below, so the method
			// returns null rather than crashing.
			return put(url, json.getBytes("UTF-8"), "application/json;charset=UTF-8");
		} catch (Exception e) {
			LOGManager.e("请求失败 " + url + " : " + e);
			return null;
		}
	}

	/**
	 * 上传图片（如 api/group/upload），正文为图片字节
	 * @return 应答正文，失败返回 null
	 */
	public String uploadImg(String url, byte[] img) {
		try {
			return put(url, img, "image/jpeg");
		} catch (Exception e) {
			LOGManager.e("上传失败 " + url + " : " + e);
			return null;
		}
	}

	/**
	 * Text wrapper: no content-type check, and a null from put passes straight through as null.
	 */
	private String put(String url, byte[] body, String type) throws Exception {
		byte[] rsp = put(url, body, type, null);
		return rsp == null ? null : new String(rsp, "UTF-8");
	}

	/** PUT 请求；应答不是 200（或 wantType 不为 null 而应答不是这种类型）时返回 null */
	private byte[] put(String url, byte[] body, String type, String wantType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// setDoOutput must come before getOutputStream, or the body cannot be written.
			conn.setDoOutput(true);
			conn.setRequestMethod("PUT");
			conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// && binds tighter than ||, so the type check applies only when wantType is given. Any
			// status other than 200 (201 or 204 included) gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK
					|| wantType != null && !wantType.equals(conn.getContentType())) {
				LOGManager.e("服务器应答 " + conn.getResponseCode() + " " + conn.getContentType() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Reads in 4 KB chunks until read returns -1 at end of stream; the whole response is
			// held in memory.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} finally {
			// Runs on every path, including the early return null and any exception, so
			// connections are never left open.
			conn.disconnect();
		}
	}

	/**
	 * 以 HTTP PUT 发送 JSON 请求，取回文件（如 api/group/download 的图片）
	 * @return 应答的字节，失败返回 null
	 */
	public byte[] downloadByHttpPut(String url, String json) {
		try {
			// The response must be exactly application/octet-stream; a header such as
			// "application/octet-stream; charset=x" fails the equals test and yields null.
			return put(url, json.getBytes("UTF-8"), "application/json;charset=UTF-8", "application/octet-stream");
		} catch (Exception e) {
			LOGManager.e("下载失败 " + url + " : " + e);
			return null;
		}
	}
}
