/*
 * Turns each character of a string into a lowercase initial by finding which SEC_POS range, from
 * SEC_POS[i] up to SEC_POS[i+1], holds its GB2312 code; unmatched or single-byte characters come
 * back unchanged.
 */
package com.zalrilix.model;

/**
 * 汉字转拼音：每个汉字取拼音首字母（按 GB2312 一级汉字的拼音顺序），其他字符不变
 */
public class CharacterParser {

	private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	public String getSpelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			sb.append(initial(c));
		}
		return sb.toString();
	}

	private char initial(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				// Bytes 176 and 161 give 16*100 + 1 = 1601, the start of the first range, so the
				// result is 'a'.
				int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
				for (int i = 0; i < LETTERS.length(); i++) {
					if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
						return LETTERS.charAt(i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}
}
