/*
 * Fills the inherited letters array with each section's first letter. When a letter is chosen, it
 * converts that letter into the flat list position of its section's header.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrilix.model.PhoneSection;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 联系人列表右侧的分组字母条：字母为列表各组的首字母，选中时回调该组在列表中的位置
 */
public class ContactSectionSelectBar extends BladeView {

	public interface OnSelectListener {
		void onSelectPosition(List<PhoneSection> phones, int index);

		void onSelectSection(List<PhoneSection> phones, String name);
	}

	private List<PhoneSection> sections;
	private OnSelectListener onSelectListener;

	public ContactSectionSelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	/** 按列表当前的分组设置字母 */
	public void init(List<PhoneSection> sections, PinnedHeaderListView listView) {
		this.sections = sections;
		int size = sections == null ? 0 : sections.size();
		// A null section list leaves the bar with no letters.
		letters = new String[size];
		for (int i = 0; i < size; i++) {
			letters[i] = String.valueOf(sections.get(i).getBegin());
		}
		invalidate();
	}

	@Override
	protected void onLetter(String s) {
		if (onSelectListener == null || sections == null)
			return;
		// A letter that matches no section triggers no callback.
		int index = 0;
		for (PhoneSection section : sections) {
			if (String.valueOf(section.getBegin()).equals(s)) {
				onSelectListener.onSelectPosition(sections, index);
				onSelectListener.onSelectSection(sections, s);
				return;
			}
			// Each earlier section takes one header row plus its contacts: # with 2 contacts and A
			// with 3 put B's header at 3 + 4 = 7.
			index += section.getList().size() + 1;
		}
	}
}
