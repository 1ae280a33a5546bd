// A stand-in of za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter (the PinnedHeaderListView library,
// not served by any registry): a list adapter made of sections, each a header row followed by its item rows.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		// Fixed here at 1 for header rows and 0 for item rows, two types in all; the library's
		// adapter instead combines view types that subclasses supply for headers and items.
		return isSectionHeader(position) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		return 0;
	}

	/** position within its section, -1 for the section's header row */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return position - start - 1;
			}
			start = end;
		}
		return 0;
	}
}
