/*
 * Backs a PinnedHeaderListView with ServiceNum rows grouped into sections by a MySectionIndexer.
 * Each row shows a name and a number, and a country-name title appears only on the first row of a
 * section. As a scroll listener, the adapter passes the first visible position to the list, which
 * calls getPinnedHeaderState and configurePinnedHeader to draw the floating header. The indexer
 * must describe the same positions as the list, because getView and the header logic both rely on
 * it.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ServiceNum;
import com.zalrilix.v2.view.MySectionIndexer;
import com.zalrilix.v2.view.PinnedHeaderListView;

import java.util.List;

/**
 * <p>
 * Description:实现Sticky Header功能 .
 */
public class ServNumListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{

	private List<ServiceNum> mList;// 列表数据  
	
	private MySectionIndexer mIndexer;
	
	private LayoutInflater mInflater;  
	
	/**
	 * Set back to -1 on each header-state call that does not return early.
	 */
	private int mLocationPosition = -1;
	
	public ServNumListAdapter(List<ServiceNum> list, MySectionIndexer indexer,  
            Context context) {  
        mList = list; 
        mIndexer = indexer;
        mInflater = LayoutInflater.from(context);  
    }
	
	

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return mList == null ? 0 : mList.size(); 
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);  
	}

	@Override
	public long getItemId(int position) {
		return position;  
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;  
        ViewHolder holder;
        if (convertView == null) {  
        	v = mInflater.inflate(R.layout.serv_num_item, null);
            holder = new ViewHolder();
            holder.tvGroupTitle = (TextView) v.findViewById(R.id.tvGroupTitle);
            holder.tvNumName = (TextView) v.findViewById(R.id.tvNumName);
            holder.tvNum = (TextView) v.findViewById(R.id.tvNum);
            v.setTag(holder);  
        } else {  
        	v = convertView;  
            holder = (ViewHolder) v.getTag();  
        }
        
        ServiceNum numItem = mList.get(position);
        // 是否为一个分类的第一个  
        int section = mIndexer.getSectionForPosition(position);   
        // A row starts a section when its section's start position is itself; if a section begins
        // at 5, row 5 shows the title and row 6 hides it.
        if (mIndexer.getPositionForSection(section) == position) 
        {  
            holder.tvGroupTitle.setVisibility(View.VISIBLE);  
            holder.tvGroupTitle.setText(numItem.getCountryName());  
        } else {  
        	holder.tvGroupTitle.setVisibility(View.GONE); 
        }  

        holder.tvNumName.setText(numItem.getNumName());
        holder.tvNum.setText(numItem.getNum());
        
        return v;

	}
	



	@Override
	public int getPinnedHeaderState(int position) {
        if (position < 0 || (mLocationPosition != -1 && mLocationPosition == position)) {  
            return 0;// Header隐藏
        }  
        mLocationPosition = -1;  
        int section = mIndexer.getSectionForPosition(position);  
        int nextSectionPosition = mIndexer.getPositionForSection(section + 1);  
        // With sections starting at 0 and 5, position 4 finds the next start at 5 and returns 2,
        // so the header is pushed up. A -1 start means there is no following section.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {  
            return 2;// 分类的最后一个Item则推动头部往上移  
        }  
        return 1;  
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The header text is the country name of the row at the given position, written into the
		// header's group_title view.
		ServiceNum numItem = mList.get(position);
		((TextView) header.findViewById(R.id.group_title)).setText(numItem.getCountryName());  
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
		// Other list types are ignored, so the header updates only when this adapter listens to a
		// PinnedHeaderListView.
		if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
	}
	
	public static class ViewHolder {  
        public TextView tvGroupTitle;
        public TextView tvNumName;  
        public TextView tvNum;  
    }

}
