/*
 * Plain holder for one list entry: a flag, a title and "more" text, then two groups of an image
 * URL with two texts each. It has no logic, and each setter stores the value it is given.
 */
package com.zalrilix.v2.bean;

public class CategoryInfo {
	/**
	 * isTitle() and setTitle(boolean) read and write this flag. setTitle is overloaded, so the
	 * argument type (boolean or String) decides which field is written.
	 */
	private boolean isTitle;

	private String title;
	private String more;

	/**
	 * The first group is imageUrl1 with txt1 and txt3; the second group is imageUrl2 with txt2 and
	 * txt4.
	 */
	private String imageUrl1;
	private String txt1;
	private String txt3;

	private String imageUrl2;
	private String txt2;
	private String txt4;

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getImageUrl1() {
		return imageUrl1;
	}

	public void setImageUrl1(String imageUrl) {
		this.imageUrl1 = imageUrl;
	}

	public String getTxt1() {
		return txt1;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}

	public String getTxt3() {
		return txt3;
	}

	public void setTxt3(String des1) {
		this.txt3 = des1;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public String getTxt2() {
		return txt2;
	}

	public void setTxt2(String txt2) {
		this.txt2 = txt2;
	}

	public String getTxt4() {
		return txt4;
	}

	public void setTxt4(String des2) {
		this.txt4 = des2;
	}
}
