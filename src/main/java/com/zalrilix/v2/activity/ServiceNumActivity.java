/*
 * Shows the service numbers from a GetServiceNumRsp extra, grouped by sort key, with a pinned
 * group header and a letter bar for jumping, and offers to dial a number when its row is tapped.
 * onCreate puts the numbers into one bucket per character of ALL_CHARACTER, counting each bucket
 * in counts. It then refills servNumList in bucket order. initRootView hands sections and counts
 * to MySectionIndexer and the reordered list to ServNumListAdapter, so list positions and section
 * counts must stay in step. The ServiceNumType extra picks the title.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ServiceNum;
import com.zalrilix.v2.adapter.ServNumListAdapter;
import com.zalrilix.v2.net_interface.GetServiceNumRsp;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.BladeView;
import com.zalrilix.v2.view.MySectionIndexer;
import com.zalrilix.v2.view.PinnedHeaderListView;
import com.zalrilix.v2.view.SysAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务号显示
 * 
 */
public class ServiceNumActivity extends NavigationActivity {
	/**
	 * Group order. Each index here matches the same index in sections, counts and list.
	 */
	private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; //序列
	protected static final String TAG = null;
	private PinnedHeaderListView mListView;
	private BladeView mLetterListView;
	private MySectionIndexer mIndexer;//索引数组，存放索引字符
	private ServNumListAdapter mAdapter;
	
	private String[] sections = new String[] {"#", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z" };//代表数组，供MySectionIndexer使用。
    /**
     * Items per section. These are filled in onCreate before the indexer is built from them.
     */
    private int[] counts = new int[sections.length]; //每个索引项的数据集合长度，填充后供MySectionIndexer使用。
    List<ServiceNum> servNumList;
    //存放服务号的队列，按字符分组。
    List<ArrayList<ServiceNum>> list = new ArrayList<ArrayList<ServiceNum>>();
    String  strSerNumType;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(null != bundle) {
			strSerNumType = bundle.getString("ServiceNumType"); //要显示的服务号类型。
			Serializable serializable = bundle.getSerializable("ServiceNumRsp"); //服务号响应的序列化对象。
			if(null != serializable && (serializable instanceof GetServiceNumRsp)) {
				GetServiceNumRsp rsp = (GetServiceNumRsp) serializable;
				servNumList = rsp.getData().getServNumList();
			}
		}

		int i = 0;
		//先封装到一起。
		for(i = 0; i < ALL_CHARACTER.length(); i++) {
			list.add(new ArrayList<ServiceNum>());
		}
		
		//将servNumList数据进行按首字母进行归类摆放
		if(null != servNumList) {
			for(ServiceNum numItem : servNumList) {
				// The sort key is looked up as a whole string in ALL_CHARACTER. For example, key
				// "B" gives index 2, so the item goes to bucket 2 and counts[2] becomes one
				// higher.
				String firstCharacter = numItem.getSortKey();
				int index = ALL_CHARACTER.indexOf(firstCharacter);
				counts[index]++;
				list.get(index).add(numItem); //放入对应字符的数组。
			}
		} else {
			finish();
		}

		// finish() only schedules the close. onCreate still carries on to setContentView and
		// initRootView.
		if(null == servNumList) {
			this.showShortToast("没有获取到对应的服务号");
			finish();
		} else {
			// Emptying and refilling the same list object puts the numbers in bucket order. Keys
			// B, #, A come out as #, A, B, which matches the order of the section counts.
			servNumList.clear();
		}
		for (i = 0; i < ALL_CHARACTER.length(); i++) {
			if (null != servNumList) {
				servNumList.addAll(list.get(i)); //再次排序后的服务列表。
			}
		}
		
		setContentView(R.layout.service_num);//设置当前的布局
		initRootView();	//初始化一些变量，将适配器等设置好。
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		//设置标题
		if(strSerNumType.equals("0")) {
			setTitle(R.string.traSerNum);
		} else {
			setTitle(R.string.comSerNum);
		}
	}

	private void initRootView() {
		//初始化一些变量，适配器和数据集。
		mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
		mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
		//列表点击事件，拨打电话
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The number is read back from the row's tvNum text, not from servNumList, and
				// then carried in the dialog message.
				String strServNum = ((TextView)view.findViewById(R.id.tvNum)).getText().toString().trim();
				SysAlertDialog dialog = new SysAlertDialog(ServiceNumActivity.this);
				dialog.setTitle("是否拨打");
				dialog.setMessage(strServNum);
				dialog.setLeft("确定");
				dialog.setRight("取消");
				dialog.setOnClickListener(new SysAlertDialog.OnSysAlertClickListener(){

					@Override
					public void onOkClick(SysAlertDialog dialog) {
					}

					@Override
					public void onLeftClick(SysAlertDialog dialog) {//确定
						// The confirm handler takes the number from the dialog's message, so the
						// dialog text is the number that gets dialed.
						String num = dialog.getMessage();
						num = Utils.removeNonnumericChar(num);
						Utils.call(ServiceNumActivity.this, num);						
					}

					@Override
					public void onRightClick(SysAlertDialog dialog) {
						
					}
					
				});
				dialog.show();				
			}
			
		});
		//A-Z字符 点击事件
		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if (s != null) {
					// The tapped letter maps back to the same section index used to fill counts. A
					// position of -1 is ignored, so nothing scrolls.
					int section = ALL_CHARACTER.indexOf(s);
					int position = mIndexer.getPositionForSection(section); //得到A-Z用户的下标
					Log.i(TAG, "s:" + s + ",section:" + section + ",position:" + position);
					if (position != -1) {
						mListView.setSelection(position);//用户列表相应跳转
					}
				}
			}
		});

		// The indexer must be built after counts are filled and before the adapter, which receives
		// it.
		mIndexer = new MySectionIndexer(sections, counts);
		//生成Adapter适配器
		mAdapter = new ServNumListAdapter(servNumList, mIndexer, getApplicationContext());
		mListView.setAdapter(mAdapter);
		// The adapter also serves as the scroll listener of the same list it fills.
		mListView.setOnScrollListener(mAdapter); //设置事件。
		// The header is inflated with the list as parent but not attached, so its layout
		// parameters resolve against the list.
		mListView.setPinnedHeaderView(LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.list_group_item,
				mListView, false));
	}
	
	@Override
	public void onLeftClick() {
		finish();
	}

}
