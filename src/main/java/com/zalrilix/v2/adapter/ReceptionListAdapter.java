/*
 * Lists the members of a group, with plain header rows for items whose tag is one of the given
 * group keys. Each member row shows a nickname, a round head image and a radar icon. To choose the
 * icon, the adapter decrypts the message context, takes its first tab-separated field and asks
 * ReceptionInfoDBHelper about that member; the icon is shown only when the answer is false.
 * Tapping the icon builds a message to that member, stores it in the local message database and
 * hands it to Engine for background sending.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.ReceptionInfoDBHelper;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.secure.AESUtils;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.Utils;

import java.util.List;

public class ReceptionListAdapter extends BaseAdapter {
	Context mContext;
	List<GroupMsg> mList;
	/**
	 * from is the sender of every generated message; msgContext is the encrypted context,
	 * decrypted for lookups but passed unchanged into sent messages.
	 */
	String from, msgContext;
	/**
	 * Any item whose tag appears in this list is drawn as a header row instead of a member.
	 */
	List<String> groupkeys;
	LayoutInflater lInflater;

	public ReceptionListAdapter(Context ctx, List<GroupMsg> list, String mFrom,
			String contextMsg, List<String> groupkey) {
		this.mContext = ctx;
		mList = list;
		from = mFrom;
		msgContext = contextMsg;
		groupkeys = groupkey;
		lInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class ListHoder {
		ImageView typeImg;
		ImageView headerImg;
		ImageView radarImg;
		TextView nickName;
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public boolean isEnabled(int position) {
		// Header rows are disabled, so the list does not let them be clicked or selected.
		if (groupkeys.contains(mList.get(position).getTag())) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHoder listHoder;
		View view = convertView;
		if (groupkeys.contains(mList.get(position).getTag())) {
			// Header rows are inflated anew on every call and never get a holder.
			view = lInflater.inflate(R.layout.reception_list_item_tag, null);
			TextView tvTag = (TextView) view.findViewById(R.id.textView1);
			tvTag.setText(mList.get(position).getTag());
		} else {
			// A recycled group-tag row carries no holder and must be re-inflated
			if (view == null || !(view.getTag() instanceof ListHoder)) {
				listHoder = new ListHoder();
				view = lInflater.inflate(R.layout.reception_list_item, null);
				listHoder.headerImg = (ImageView) view
						.findViewById(R.id.img_head);
				listHoder.typeImg = (ImageView) view.findViewById(R.id.img_type);
				listHoder.radarImg = (ImageView) view.findViewById(R.id.img_radar);
				listHoder.nickName = (TextView) view.findViewById(R.id.tv_nickname);
				view.setTag(listHoder);
			} else {
				listHoder = (ListHoder) view.getTag();
			}

			final GroupMsg gMsg = mList.get(position);

			listHoder.nickName.setText(gMsg.getNickname());
			listHoder.headerImg.setImageBitmap(setHeadImg(gMsg
					.getHead_portrait()));

			if (selectReception(gMsg.getNumber(), msgContext)) {
				listHoder.radarImg.setVisibility(View.INVISIBLE);
			} else {
				listHoder.radarImg.setVisibility(View.VISIBLE);
			}

			// A new listener is attached on each bind and captures this row's member, so a
			// recycled view sends to its current member and not to the previous one.
			listHoder.radarImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendRadar(gMsg);
				}
			});
		}
		return view;
	}

	/**
	 * Loads the member's small head image (the portrait name with "_s" appended) and runs it
	 * through Utils.headBitmap. If that returns a different bitmap, the source is recycled to free
	 * its memory; if it returns the same object, the bitmap is kept because it is the result.
	 */
	private Bitmap setHeadImg(String headPortrait) {
		Bitmap bm = FileUtil.readUserHeadImg(headPortrait + "_s");
		Bitmap headBitmap = Utils.headBitmap(bm);
		if (headBitmap != bm) {
			bm.recycle();
		}
		return headBitmap;
	}

	private boolean selectReception(String userName, String msgContext) {
		boolean select = false;
		String context = AESUtils.getDecryptString(msgContext);
		// With decrypted text "a\tb" the first field is "a"; with no tab, the whole string is
		// used.
		String[] contexts = context.split("\t");
		if (contexts != null) {
			ReceptionInfoDBHelper rInfoDBHelper = ReceptionInfoDBHelper
					.getInstance();
			select = rInfoDBHelper.getReception(userName, contexts[0]);
		}
		return select;
	}

	/**
	 * 向该成员发送雷达消息。
	 */
	private void sendRadar(GroupMsg gMsg) {
		AESUtils.getDecryptString(msgContext).split("\t");
		String group_name = null;

		String fromHeadPath = gMsg.getHead_portrait();

		TraMessage message = Request.generateSendMessage(from, msgContext,
				gMsg.getNumber(), 9,
				"", 2, 0, 1, gMsg.getNickname(), group_name, Engine
						.getInstance().getUserInfo().getData()
						.getPersonal_info().getHeadPortrait(), fromHeadPath);

		ZalrilixMessageDBHelper.getInstance().addMessage(message);
		Engine.getInstance().sendMessageInBackground(mContext, message);

		Toast.makeText(mContext, "雷达发送成功！", Toast.LENGTH_SHORT).show();
	}

}
