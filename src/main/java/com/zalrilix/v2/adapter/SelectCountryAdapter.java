/*
 * List adapter for choosing a country. Each row shows the flag, the name and a "+" dialing code. A
 * letter header appears only on the first row of each initial letter, found by a linear scan of
 * the list.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.CountrySelectModel;

import java.util.List;

/**
 * 国家选择列表：按拼音首字母分组，每组第一项显示字母
 */
public class SelectCountryAdapter extends BaseAdapter {

	private Context mContext;
	private List<CountrySelectModel> list;

	public SelectCountryAdapter(Context mContext, List<CountrySelectModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated without a parent. Recycled rows come back with old content, so every field
			// below is set again.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_select_country, null);
		}
		CountrySelectModel model = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		// E.g. sort letters A, A, B: rows 0 and 2 show their letter and row 1 hides it.
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((ImageView) view.findViewById(R.id.img_country)).setImageResource(model.getCountryIconId());
		((TextView) view.findViewById(R.id.tv_country_name)).setText(model.getCountryName());
		((TextView) view.findViewById(R.id.tv_country_num)).setText("+" + model.getCountryNum());
		return view;
	}

	/** 首字母为 section 的第一项的位置，没有时为 -1 */
	public int getPositionForSection(int section) {
		// Scans from the start on every call, so each getView walks up to the whole list; it
		// compares each entry's upper-cased first letter with section.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
