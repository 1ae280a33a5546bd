/*
 * Binds a list of PhoneSection groups to a pinned-header sectioned list, with one header per
 * section and one row per ContactModel inside it. Each row picks its look by testing the contact's
 * flags in a fixed order: group, then the two service kinds, then app user, then a type code, then
 * plain contact. Head images of app users are fetched through a BitmapLoader owned by the adapter,
 * and its thread pool is shut down with freeBitmapLoader once the list is no longer needed.
 * Headers of a '#' section are hidden when that section starts with a group or service entry.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.util.BitmapLoader;
import com.zalrilix.v2.util.Utils;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 联系人列表适配器，自定义group header view 见getSectionHeaderView
 */
public class ContactAdapter extends SectionedBaseAdapter {

    /**
     * Sections in display order; setList swaps this reference without calling
     * notifyDataSetChanged, so callers refresh the list themselves.
     */
    private List<PhoneSection> list;
    private Context context;
    private LayoutInflater inflator;

    /**
     * Created once per adapter; its thread pool lives until freeBitmapLoader is called.
     */
    private BitmapLoader bitmapLoader;

    /**
     * Ends the loader's background threads; call it when the screen hosting the list is finished
     * with it.
     */
    public void freeBitmapLoader() {
         bitmapLoader.shutDownThreadPool();
    }

    public List<PhoneSection> getList() {
        return list;
    }

    public void setList(List<PhoneSection> list) {
        this.list = list;
    }

    public ContactAdapter(Context context, List<PhoneSection> list) {
        this.list = list;
        this.context = context;
        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapLoader = new BitmapLoader();
    }

    @Override
    public int getCountForSection(int section) {
        // The row count of a section is the size of that section's contact list.
        PhoneSection phoneSection = list.get(section);
        return phoneSection.getList().size();
    }

    @Override
    public Object getItem(int section, int position) {
        // Rows carry no item objects and no stable ids, so getItem gives null and getItemId gives
        // 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public View getItemView(int section, int position,
            View convertView, ViewGroup parent) {

        PhoneSection phoneSection = list.get(section);
        final ContactModel item = phoneSection
                .getList().get(position);
        // Views are recycled: a new row inflates contact_item and caches its four child views in a
        // ViewHolder kept as the row's tag, while a reused row just reads that tag back.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflator.inflate(R.layout.contact_item, null);
            holder.mImage = (ImageView) convertView
                    .findViewById(R.id.contact_img);
            holder.mName = (TextView) convertView
                    .findViewById(R.id.contact_name);
            holder.mTag = (ImageView) convertView
                    .findViewById(R.id.is_travel_user);
            holder.mLine = convertView.findViewById(R.id.underLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Group and service entries get a label and icons assigned, but all three views end up
        // GONE; only the divider rule below still affects these rows.
        if (item.isGroup()) {
            holder.mName.setText(R.string.group);
            holder.mName.setVisibility(View.GONE);
            holder.mImage
                    .setImageResource(R.drawable.group_icon);
            holder.mImage.setVisibility(View.GONE);
            holder.mTag.setImageResource(
                    R.drawable.arrow_right_bg);
            holder.mTag.setVisibility(View.GONE);
        } else if (item.isZalrilixService()) {
            holder.mName.setText(R.string.traSerNum);
            holder.mName.setVisibility(View.GONE);
            holder.mImage.setImageResource(
                    R.drawable.ser_icon_tra);
            holder.mImage.setVisibility(View.GONE);
            holder.mTag.setImageResource(
                    R.drawable.arrow_right_bg);
            holder.mTag.setVisibility(View.GONE);
        } else if (item.isPublicService()) {
            holder.mName.setText(R.string.comSerNum);
            holder.mName.setVisibility(View.GONE);
            holder.mImage.setImageResource(
                    R.drawable.ser_icon_com);
            holder.mImage.setVisibility(View.GONE);
            holder.mTag.setImageResource(
                    R.drawable.arrow_right_bg);
            holder.mTag.setVisibility(View.GONE);
        } else if (item.isZalrilixUser()) {
            holder.mName.setText(item.getName());
            holder.mName.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mTag.setImageResource(
                    R.drawable.tra_contact_icon);
            holder.mTag.setVisibility(View.VISIBLE);
            // The path is stored as the ImageView's tag so the asynchronous callback can check
            // that the view still belongs to this contact; if a recycled view was rebound to
            // another path, the late bitmap is dropped.
            final String path = item.getLocalHeadImgPath();
            if (!TextUtils.isEmpty(path)) {
                holder.mImage.setTag(path);                               
                // A non-null return is shown at once; otherwise the image is filled in when the
                // callback runs. Both routes pass the raw bitmap through Utils.headBitmap before
                // display.
                Bitmap bitmap = bitmapLoader.loadBitmaps(holder.mImage, path,
                        new BitmapLoader.ImageCallBack() {
                            @Override
                            public void loadImage(ImageView mImageView,
                                    Bitmap bitmap) {
                                if (null != mImageView.getTag()
                                        && mImageView.getTag().equals(
                                                path)) {
                                    Bitmap headBitmap = Utils
                                            .headBitmap(bitmap);
                                    mImageView.setImageBitmap(headBitmap);
                                }
                            }
                        });
                if (null != bitmap) {
                    Bitmap headBitmap = Utils
                            .headBitmap(bitmap);
                    holder.mImage.setImageBitmap(headBitmap);
                }
            } else {
                // App users with a null or empty local head image path get the default icon.
                holder.mImage
                        .setImageResource(R.drawable.default_icon);
            }
        } else if(item.iContactType == 6) {
            holder.mImage.setVisibility(View.GONE);
            holder.mTag.setVisibility(View.GONE);
        }else {
            // Ordinary contacts show their name and the default icon, with the tag icon hidden.
            holder.mName.setText(item.getName());
            holder.mName.setVisibility(View.VISIBLE);
            holder.mImage
                    .setImageResource(R.drawable.default_icon);
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mTag.setVisibility(View.GONE);
        }
        // The divider is hidden under the last row of each section, except under the very last row
        // of the list. Example: with 3 sections, the last row of section 1 hides its line, while
        // the last row of section 2 shows it.
        if (position == phoneSection.getList().size() - 1) {
            holder.mLine.setVisibility(View.GONE);
            if (section == getSectionCount() - 1) {
                holder.mLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getSectionCount() {
        // A null list counts as zero sections.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        // The header is inflated fresh on every call and convertView is ignored; a title is set
        // only when the layout's root is a TextView.
        View layout = inflator.inflate(R.layout.contact_section, null);
        if (layout instanceof TextView) {
            TextView title = (TextView) layout;
            PhoneSection phoneSection = list.get(section);
            // For a '#' section only the first contact is inspected; if it is a group or service
            // entry, the header is hidden and returned without a title. Otherwise the section's
            // begin character becomes the title, e.g. 'A' gives "A".
            if (phoneSection.getBegin() == '#') {
                System.out.println("phonesection"
                        + phoneSection.getList().get(0).getContactType());
                ContactModel contactModel = phoneSection.getList().get(0);
                if(contactModel.isGroup()){
                    layout.setVisibility(View.GONE);
                    return layout;
                }else if(contactModel.isZalrilixService() || contactModel.isPublicService()){
                    layout.setVisibility(View.GONE);
                    return layout;
                }
            }
            title.setText(String.valueOf(phoneSection.getBegin()));
        }
        return layout;
    }

    /**
     * Cached child views of one contact_item row, stored in that row's tag.
     */
    static class ViewHolder {
        ImageView mImage;
        TextView mName;
        ImageView mTag;
        View mLine;
    }
}
