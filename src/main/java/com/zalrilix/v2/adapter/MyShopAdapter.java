/*
 * Fills a shop home list where each row holds a category title, up to two product cards and an
 * optional "更多" link, all taken from one ShopHomeInfo.ShopInfo. getView binds product_list entry 0
 * to the rl1 card and entry 1 to the rl2 card, and tags every clickable view with its row
 * position. The adapter is its own click listener: onClick reads that tag into mCurrPos, then
 * opens PuTongCard for the link or SingleCardActivity with the tapped product's id. Titles and
 * notes pass through ToDBC before display.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.activity.PuTongCard;
import com.zalrilix.v2.activity.SingleCardActivity;
import com.zalrilix.v2.bean.ShopHomeInfo;
import com.zalrilix.v2.util.ImageCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class MyShopAdapter extends BaseAdapter implements View.OnClickListener{
	private List<ShopHomeInfo.ShopInfo> mList = new ArrayList<ShopHomeInfo.ShopInfo>();
    /**
     * This is the row index the next intent is built for; onClick sets it from the clicked view's
     * tag before openExactAct reads it.
     */
    private int mCurrPos;
    private Context context;
	ImageCacheUtils ivCache;
    
	public MyShopAdapter(Context context,List<ShopHomeInfo.ShopInfo> shopInfos) {

		this.mList = shopInfos;
		this.context = context;
		ivCache = new ImageCacheUtils(context);
	}

	@Override
	public int getCount() {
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
	
		viewHolder vh = null;
		mCurrPos  = position;
		if (convertView == null) { 
			convertView = View.inflate(context, R.layout.category_item, null);
			vh = new viewHolder();
			vh.iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
			vh.iv2 = (ImageView) convertView.findViewById(R.id.iv_2);
			vh.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
			vh.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
			vh.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
			vh.tv4 = (TextView) convertView.findViewById(R.id.tv_4);
			vh.rl1 = (RelativeLayout)convertView.findViewById(R.id.rl_1);
			vh.rl2 = (RelativeLayout)convertView.findViewById(R.id.rl_2);
			vh.rl1.setOnClickListener(this);
			vh.rl2.setOnClickListener(this);
			convertView.setTag(vh);
			vh.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(vh);
			vh.tv_more.setOnClickListener(this);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		// The link shows only when show_more_flag is exactly "1"; INVISIBLE keeps its space in the
		// layout.
		if("1".equals(mList.get(position).show_more_flag)){
			vh.tv_more.setText("更多");
			vh.tv_more.setVisibility(View.VISIBLE);
		}else{
			vh.tv_more.setVisibility(View.INVISIBLE);
		}
		
		ShopHomeInfo.ProductInfo	p = null;
		if(mList.get(position).product_list.size() >= 2){
			p = mList.get(position).product_list.get(1);
		}
		if(null == p){
			vh.rl2.setVisibility(View.INVISIBLE);
		}else{
			String rightTitle = p.product_des_title;
			vh.tv2.setText(ToDBC(rightTitle));
			vh.tv4.setText(ToDBC(mList.get(position).product_list.get(1).product_des_note));
			ivCache.load(vh.iv2, mList.get(position).product_list.get(1).product_jpg_file);
			vh.rl2.setVisibility(View.VISIBLE);
		}
		vh.tv_title.setText(mList.get(position).product_type_des);
		// The tags carry the position, so onClick, which every row shares, knows which category
		// was tapped even after the view is recycled.
		vh.rl1.setTag(position);
		vh.rl2.setTag(position);
		vh.tv_more.setTag(position);
		
		// An empty product list hides the first card and returns before index 0 is read.
		if(mList.get(position).product_list.isEmpty()){
			vh.rl1.setVisibility(View.INVISIBLE);
			return convertView;
		}
		vh.rl1.setVisibility(View.VISIBLE);
		vh.tv1.setText(ToDBC(mList.get(position).product_list.get(0).product_des_title));
		vh.tv3.setText(ToDBC(mList.get(position).product_list.get(0).product_des_note));
		ivCache.load(vh.iv1, mList.get(position).product_list.get(0).product_jpg_file);
		return convertView;
	}
  class viewHolder{
	  private TextView tv1,tv2,tv3,tv4;
	  private ImageView iv1,iv2;
	  TextView tv_more,tv_title;
	  private RelativeLayout rl1,rl2;
  }
  class itemholder{
	  
  }

	@Override
	public void onClick(View v) {
		// The tag is the boxed Integer set in getView; openExactAct and the product lookups below
		// read mCurrPos.
		mCurrPos = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_more:
			openExactAct();
			break;
		case R.id.rl_1:
			String produc_id = mList.get(mCurrPos).product_list.get(0).produc_id;
			openExactAct1(produc_id);
			break;
		case R.id.rl_2:
			String produc_id2 = mList.get(mCurrPos).product_list.get(1).produc_id;
			openExactAct1(produc_id2);
			break;
		}
		
		
	} 
private void openExactAct(){
	Intent intent = new Intent(context ,PuTongCard.class);
	intent.putExtra("more", mList.get(mCurrPos).product_type_id);
	intent.putExtra("nexttitle", mList.get(mCurrPos).product_type_des);
	// NEW_TASK lets startActivity work when the stored context is not an Activity.
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);
 }

private void openExactAct1(String product_id){
	Intent intent = new Intent(context ,SingleCardActivity.class);
	intent.putExtra("productId", product_id);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	context.startActivity(intent);
}

// 全角转换
public String ToDBC(String input) {
	// This maps full-width characters to half-width ones. The ideographic space 12288 becomes the
	// ASCII space 32, and each code from 65281 to 65374 drops by 65248, so '！' (65281) becomes '!'
	// (33). Other characters pass through unchanged, and the input must not be null.
	char[] c = input.toCharArray();
	for (int i = 0; i < c.length; i++) {
		if (c[i] == 12288) {
			c[i] = (char) 32;
			continue;
		}
		if (c[i] > 65280 && c[i] < 65375)
			c[i] = (char) (c[i] - 65248);
		}
	return new String(c);
	}
}
