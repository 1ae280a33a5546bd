/*
 * Binds a list of shopMoreInfo.Product entries to rows of the item_putongcatd layout, one product
 * per row, showing its note, title and image. getView inflates a row once, keeps its three views
 * in a ViewHoder stored as the view's tag, and reuses them when a recycled view comes back; images
 * load through an ImageCacheUtils built from the same context.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.bean.shopMoreInfo;
import com.zalrilix.v2.util.ImageCacheUtils;

import java.util.List;

public class MyPuTongCardAda extends BaseAdapter {
private List<shopMoreInfo.Product> mList;
private Context context;
ImageCacheUtils ivc;
public MyPuTongCardAda(Context context,List<shopMoreInfo.Product> product_list){
	this.context = context;
	mList = product_list;
	ivc = new ImageCacheUtils(context);
}
@Override
public int getCount() {
	// The row count follows the list passed to the constructor, which is kept by reference, so
	// that list must not be null.
	return mList.size();
}

@Override
public Object getItem(int position) {
	return null;
}

@Override
public long getItemId(int position) {
	return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHoder vh = null;
	if(null == convertView){
		convertView = View.inflate(context, R.layout.item_putongcatd, null);
		vh = new ViewHoder();
		vh.tv_des = (TextView) convertView.findViewById(R.id.tv_des_putong);
		vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title_putong);
		vh.iv = (ImageView) convertView.findViewById(R.id.iv_putong);
		convertView.setTag(vh);
	}else{
		vh = (ViewHoder) convertView.getTag();
	}
	vh.tv_des.setText(mList.get(position).product_des_note);
	vh.tv_title.setText(mList.get(position).product_des_title);
	ivc.load(vh.iv, mList.get(position).product_jpg_file);
	return convertView;
}
class ViewHoder{
	TextView tv_des,tv_title;
	ImageView iv;
}
}
