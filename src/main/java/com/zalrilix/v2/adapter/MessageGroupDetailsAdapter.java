/*
 * Shows a group's members as grid tiles and lets members be removed through the server. The list's
 * last two entries are not drawn as members: the second-to-last becomes the add-member tile and
 * the last becomes the delete tile, whose icon only the group owner sees. setIsShowDelete toggles
 * a delete badge on member tiles other than the first, and tapping the badge calls
 * addAndDelMember. That method sends a delete request under a progress overlay and, on success,
 * broadcasts a refresh and removes the member from the local group database.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.ReleaseConfig;
import com.zalrilix.v2.db.GroupContactDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.DeleteMember;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupDetailsAdapter extends BaseAdapter {
    Context context;
    List<GroupMsg> listMsgs;
    /**
     * Decides whether the trailing delete tile shows its icon and label.
     */
    boolean isGroupMaster;
    String groupId;
    /**
     * Read on every bind; setIsShowDelete changes it and redraws the grid.
     */
    public boolean isShowDelete;
    private LayoutInflater g_lInflater;

    public MessageGroupDetailsAdapter(Context context, List<GroupMsg> listMsgs, String id, boolean isMaster) {
        this.context = context;
        this.listMsgs = listMsgs;
        this.groupId = id;
        this.isGroupMaster = isMaster;
        g_lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return listMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GrivdHolder holder;
        if (convertView == null) {
            holder = new GrivdHolder();
            convertView = g_lInflater.inflate(R.layout.grid_items_group, null);
            holder.iconDrawable = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.del = (ImageView) convertView.findViewById(R.id.image_del);
            holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
            convertView.setTag(holder);
        } else {
            holder = (GrivdHolder) convertView.getTag();
        }
        // Each bind first resets icon visibility, hides the badge and clears the name, because a
        // recycled tile may have been a member tile in delete mode or a hidden delete tile.
        if (listMsgs != null) {
            holder.iconDrawable.setVisibility(View.VISIBLE);
            holder.del.setVisibility(View.GONE);
            holder.nickName.setText("");
            // Example with 5 entries: positions 0 to 2 are members, 3 is the add tile and 4 is the
            // delete tile. Member tiles read their head image from file through FileUtil and show
            // the number when the nickname is null.
            if (position < listMsgs.size() - 2) {
                FileUtil f = new FileUtil(context);
                Bitmap icon = f.readGroupHeadImg(listMsgs.get(position));
                icon = Utils.headBitmap(icon);
                holder.iconDrawable.setImageBitmap(icon);
                // 显示删除图片
                holder.del.setImageDrawable(context.getResources().getDrawable(R.drawable.delete));
                // 第一个是我自己，不显示删除按钮
                if (position != 0) {
                    // 点击删除状态是否显示删除按钮
                    holder.del
                            .setVisibility((isShowDelete) ? View.VISIBLE
                                    : View.GONE);
                }
                if (listMsgs.get(position).getNickname() == null) {
                    holder.nickName.setText(listMsgs.get(position).getNumber());
                } else {
                    holder.nickName.setText(listMsgs.get(position).getNickname());
                }
            } else if (position == (listMsgs.size() - 2)) {
                // 添加成员
                holder.iconDrawable.setImageDrawable(convertView.getResources()
                        .getDrawable(R.drawable.add_group_member_bg));
                holder.nickName.setText(R.string.add_member);
            } else if (position == (listMsgs.size() - 1)) {
                // 删除成员
                holder.iconDrawable.setImageDrawable(convertView.getResources()
                        .getDrawable(R.drawable.delete_group_member_bg));
                if(isGroupMaster){
                    holder.iconDrawable.setVisibility(View.VISIBLE);
                    holder.nickName.setText(R.string.delete);
                }else if(!isGroupMaster){
                    // For a non-owner the delete tile's icon is hidden and its name stays empty.
                    holder.iconDrawable.setVisibility(View.GONE);
                }
            }
        }

        // A listener is attached to every tile's badge, but the badge is visible only on member
        // tiles after position 0 while delete mode is on.
        holder.del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<GroupMsg> gList = new ArrayList<GroupMsg>();
                gList.add(listMsgs.get(position));
                addAndDelMember(gList,listMsgs.get(position).getNumber());
            }
        });
        return convertView;
    }

    /**
     * Despite the name, this only sends a member deletion. It builds the URL from the host chosen
     * for the engine's country code and sends the body built from groupId and the given members
     * with an HTTP PUT. It acts only on a non-null, non-empty reply: on success it broadcasts the
     * refresh action and deletes num from the local group table, otherwise it logs the server's
     * message. The request runs inside the overlay's onProgress callback.
     */
    public void addAndDelMember(final List<GroupMsg> groupList,final String num) {
            ProgressOverlay progressOverlay = new ProgressOverlay(context);
            progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
                @Override
                public void onProgress() {
                    String cc = Engine.getInstance().getCC();
                    String host = ReleaseConfig.getUrl(cc);
                    HttpConnector ht = new HttpConnector();
                    String httpUrl = host + "api/group/delete_member";
                    String postdata = Request.deleteMember(groupId, groupList);
                    String result = ht.requestByHttpPut(httpUrl, postdata, context, true);
                    if (result != null && !result.equals("")) {
                        DeleteMember dMem = Response.getDeleteMember(result);
                        if (dMem.getResponseInfo().isRet()) {
                            Intent it = new Intent();
                            it.setAction("com.zalrilix.lifenumber.MessageGroupDetailsActReceiver");
                            context.sendBroadcast(it);
                            // 将本地db中的该联系人delete.
                            GroupContactDBHelper.getInstance().delGroupItem(groupId,num);
                        } else {
                            String msg = dMem.getResponseInfo().getMsg();
                            LOGManager.d(msg);
                        }
                    }
                }
            });
        }

    /**
     * Cached child views of one grid_items_group tile.
     */
    class GrivdHolder {
        public ImageView iconDrawable = null;
        public ImageView del = null;
        public TextView nickName = null;
    }
}
