/*
 * Stands in for a Bluetooth SIM box through one process-wide instance. The expected order is scan,
 * connect to the listed address, then read the uplink 01 frame. After setDl01Ota and a successful
 * writeDl01, the stored profile feeds the uplink 02 and 04 frames. Each frame is built by ota,
 * which puts one type byte in front of the body.
 */
package com.zalrilix.v2.NR;

import java.util.Arrays;
import java.util.List;

/**
 * 蓝牙 SIM 盒子的替身（真的盒子是一台经蓝牙访问的设备，这里没有）：附近有一个盒子（ADDR）。
 * 连接后可读它的上行 01 OTA（01 加盒子地址）；写入服务器下发的下行 01 OTA（VSIM 的配置）后盒子保存这份配置，
 * 上行 02 OTA（写号成功）与上行 04 OTA（注销）为 02、04 加所保存的配置。
 */
public class BoxManager {

	/** 附近那个盒子的蓝牙地址 */
	public static final String ADDR = "00:1A:7D:DA:71:13";

	/**
	 * Created lazily by the synchronized getDefault, so every caller shares the same connection
	 * and profile state.
	 */
	private static BoxManager instance;
	private String connected;
	private byte[] dl01Ota;
	private byte[] profile;

	public static synchronized BoxManager getDefault() {
		if (instance == null) {
			instance = new BoxManager();
		}
		return instance;
	}

	/** 搜索附近的盒子 */
	public List<String> scan() {
		return Arrays.asList(ADDR);
	}

	/** 连接盒子，地址不是附近的盒子时失败 */
	public boolean connect(String addr) {
		// A failed connect clears any earlier connection, so getUl01Ota then needs a new
		// successful connect.
		connected = ADDR.equals(addr) ? addr : null;
		return connected != null;
	}

	public byte[] getUl01Ota() {
		return ota(1, connected.getBytes());
	}

	public void setDl01Ota(byte[] ota) {
		dl01Ota = ota;
	}

	/** 把下行 01 写入盒子：成功返回 null，否则返回原因 */
	public String writeDl01() {
		if (connected == null) {
			return "盒子未连接";
		}
		if (dl01Ota == null) {
			return "没有写号数据";
		}
		// The profile changes only here, so getUl02Ota and getUl04Ota require this to have
		// succeeded at least once.
		profile = dl01Ota;
		return null;
	}

	public byte[] getUl02Ota() {
		return ota(2, profile);
	}

	public byte[] getUl04Ota() {
		return ota(4, profile);
	}

	private static byte[] ota(int type, byte[] body) {
		// A body of n bytes gives n+1 bytes; type 2 with a 3-byte profile yields byte 2 followed
		// by those 3 bytes.
		byte[] b = new byte[body.length + 1];
		b[0] = (byte) type;
		System.arraycopy(body, 0, b, 1, body.length);
		return b;
	}
}
