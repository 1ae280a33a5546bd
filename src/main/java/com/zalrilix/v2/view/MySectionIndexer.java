/*
 * Maps between section numbers and list positions for a list grouped into consecutive sections,
 * given each section's row count. The constructor turns the counts into running start offsets, and
 * both lookups read those offsets.
 */
package com.zalrilix.v2.view;

import android.widget.SectionIndexer;

/**
 * 分组索引：各组名与每组的条数，换算组与列表位置
 */
public class MySectionIndexer implements SectionIndexer {

	private final String[] mSections;
	private final int[] mPositions;
	private final int mCount;

	public MySectionIndexer(String[] sections, int[] counts) {
		// sections and counts must have the same length, since section numbers checked against
		// mSections index mPositions.
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			// Each start is the sum of the counts before it: counts {2, 0, 3} give starts {0, 2,
			// 2} and a total of 5.
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/** 组的第一条的位置，组号无效时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	/** 位置所在的组（最后一个从该位置之前开始的组） */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int section = 0;
		// Keeps the last start at or before position, so an empty section that shares its start
		// with the next is skipped: with starts {0, 2, 2}, position 2 maps to section 2, not 1.
		for (int i = 0; i < mPositions.length; i++) {
			if (mPositions[i] <= position) {
				section = i;
			}
		}
		return section;
	}
}
