/*
 * Lists data packages, one row each showing the package size followed by "M" and its price in
 * yuan, with a tick on at most one row. The ticked row is an index held by the adapter and changed
 * with setSelectItem, which redraws the list.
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
import com.zalrilix.v2.response.Package;

import java.util.List;

public class DataFlowAdapter extends BaseAdapter {
    Context mContext = null; // 上下文
    List<Package> datas = null; // 数据内容
    LayoutInflater layoutInflater = null; // 动态加载listitem布局内容
    /**
     * Index of the ticked row; the start value -1 matches no position, so no tick shows.
     */
    private int selectedPosition = -1;

    public DataFlowAdapter(Context context, List<Package> datas) {
        mContext = context;
        this.datas = datas;
        // 初始化布局加载器
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 设置选中项
    public void setSelectItem(int selectedPosition) {
        // Any index is accepted; an index outside the list ticks no row.
        this.selectedPosition = selectedPosition;
        // 刷新listview
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder is used only when a new view is inflated; for a recycled view it is replaced
        // by the holder in the view's tag.
        ListHoder hoder = new ListHoder();

        // 第一次加载listiew文件
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.package_item, null);
            hoder.tv_left = (TextView) convertView
                    .findViewById(R.id.tvRecipient);
            hoder.tv_centre = (TextView) convertView
                    .findViewById(R.id.tvDistrict);
            hoder.img_right = (ImageView) convertView
                    .findViewById(R.id.ivTick);
            hoder.divLine = convertView.findViewById(R.id.divLine);
            convertView.setTag(hoder);
        } else
            hoder = (ListHoder) convertView.getTag();

        // 获取数据
        Package data = datas.get(position);
        // 填充数据
        if (data != null) {
            // Example: packagedata 500 and packageprice 10.0 give "500M" and "10.0" followed by
            // the tv_yuan string.
            hoder.tv_left
                    .setText(new StringBuilder().append(data.getPackagedata())
                            .append("M").toString());
            hoder.tv_centre
                    .setText(new StringBuilder()
                            .append(Double.toString(data.getPackageprice()))
                            .append(mContext.getString(R.string.tv_yuan))
                            .toString());
        }

        // INVISIBLE rather than GONE keeps the tick's space in the layout, so row content lines up
        // whether or not a row is ticked.
        if (selectedPosition == position) {
            hoder.img_right.setVisibility(View.VISIBLE);
        } else {
            // 非选中状态隐藏勾选图标
            hoder.img_right.setVisibility(View.INVISIBLE);
        }

        // The last row hides its divider.
        if(position == datas.size()-1){
            hoder.divLine.setVisibility(View.GONE);
        }else {
            hoder.divLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Cached child views of one package_item row.
     */
    class ListHoder {
        public TextView tv_left = null; // 左边的TextView
        public TextView tv_centre = null; // 中间的TextView
        public ImageView img_right = null; // 右边的ImageView
        public View divLine;
    }
}
