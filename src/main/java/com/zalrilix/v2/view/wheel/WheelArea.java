/*
 * Puts three side-by-side NumberPickers for province, city and district in place of a given view,
 * filled with Area lists from ChinaAdmin. Changing the province reloads the cities, which in turn
 * reloads the districts; changing the city reloads only the districts. Each picker's value is used
 * directly as an index into its matching list, and the getters read the name at that index.
 * initAreaPicker must run before any getter, because it creates the pickers and the lists.
 */
package com.zalrilix.v2.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zalrilix.model.Area;
import com.zalrilix.v2.db.ChinaAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省、市、区县的三个滚轮（db/ChinaAdmin 的数据），放在布局中日期滚轮的位置（日期滚轮隐藏）
 */
public class WheelArea {

	public int screenheight;
	private View view;
	private NumberPicker province, city, region;
	private List<Area> provinces, cities, regions;

	public WheelArea(View view) {
		this.view = view;
	}

	public void initAreaPicker(Context context) {
		LinearLayout box = new LinearLayout(context);
		province = new NumberPicker(context);
		city = new NumberPicker(context);
		region = new NumberPicker(context);
		for (NumberPicker p : new NumberPicker[] { province, city, region }) {
			// Blocks focus on each picker's inner text field, so values can only be scrolled, not
			// typed.
			p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			box.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		// The box takes the hidden view's index and layout params, so it sits exactly where that
		// view was. The view stays in the parent with visibility GONE.
		parent.addView(box, parent.indexOfChild(view), view.getLayoutParams());
		view.setVisibility(View.GONE);

		provinces = ChinaAdmin.getInstance().getProvince();
		show(province, provinces);
		province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				loadCities();
			}
		});
		city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				loadRegions();
			}
		});
		// Fills cities and districts for the first province by hand, because setValue in show does
		// not fire the change listeners.
		loadCities();
	}

	private void loadCities() {
		cities = ChinaAdmin.getInstance().getCityByProvinceID(provinces.get(province.getValue()).id);
		show(city, cities);
		loadRegions();
	}

	private void loadRegions() {
		// With no cities, city.getValue() is still 0, so the lookup is skipped rather than reading
		// index 0 of an empty list.
		regions = cities.isEmpty() ? new ArrayList<Area>() : ChinaAdmin.getInstance().getAreaByCityID(cities.get(city.getValue()).id);
		show(region, regions);
	}

	private static void show(NumberPicker picker, List<Area> list) {
		// NumberPicker needs at least one row. An empty list therefore gives names {""} and the
		// range 0..0, a single blank row.
		String[] names = new String[Math.max(list.size(), 1)];
		names[0] = "";
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}
		// The old display array is cleared before the range changes, so a shorter previous array
		// is never indexed past its end when the range grows, for example from 3 entries to 20.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
	}

	public String getProvince() {
		return provinces.get(province.getValue()).getName();
	}

	public String getCity() {
		return cities.isEmpty() ? "" : cities.get(city.getValue()).getName();
	}

	public String getRegion() {
		return regions.isEmpty() ? "" : regions.get(region.getValue()).getName();
	}

	/** 选中的地区，如 广东省/广州市/天河区（没有区县时不带） */
	public String getArea() {
		String area = getProvince() + "/" + getCity();
		// A province with no cities also has no districts, so the result is the province name
		// followed by a bare slash.
		return regions.isEmpty() ? area : area + "/" + getRegion();
	}
}
