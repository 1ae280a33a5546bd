// A stand-in of com.baoyz.swipemenulistview.SwipeMenuListView (the SwipeMenuListView library, not served by any
// registry): a ListView whose rows, swiped to the left, show their menu (from the SwipeMenuCreator) beside the row;
// swiped to the right they hide it. A tapped menu item is reported with the row's position and the item's index;
// the menu closes unless the listener returns true. No sliding animation.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private BaseAdapter wrapper;
	/** 显示菜单的一行，没有时为 -1 */
	private int openPosition = -1;
	private float downX, downY;
	private int downPosition;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/** 显示（position 为 -1 时隐藏）一行的菜单 */
	public void openMenu(int position) {
		openPosition = position;
		wrapper.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > 40 && Math.abs(dx) > Math.abs(ev.getY() - downY) && downPosition != INVALID_POSITION) {
				openMenu(dx < 0 ? downPosition : -1);
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// This wrapper passes on only the count, items, ids and views. The library's
		// SwipeMenuAdapter also forwards view types, isEnabled and areAllItemsEnabled.
		wrapper = new BaseAdapter() {

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LinearLayout row = (LinearLayout) convertView;
				View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
				if (row == null) {
					row = new LinearLayout(getContext());
				}
				row.removeAllViews();
				row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				if (position == openPosition && menuCreator != null) {
					final SwipeMenu menu = new SwipeMenu();
					menuCreator.create(menu);
					for (int i = 0; i < menu.getMenuItems().size(); i++) {
						SwipeMenuItem item = menu.getMenuItems().get(i);
						TextView v = new TextView(getContext());
						v.setBackgroundDrawable(item.getBackground());
						v.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
						v.setText(item.getTitle());
						v.setTextColor(Color.WHITE);
						v.setGravity(Gravity.CENTER);
						final int index = i;
						v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
									openMenu(-1);
								}
							}
						});
						row.addView(v, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
					}
				}
				return row;
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				wrapper.notifyDataSetChanged();
			}
		});
		super.setAdapter(wrapper);
	}
}
