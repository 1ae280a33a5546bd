/*
 * Binds PhoneSection groups to a sectioned pinned-header list in which rows can carry a checkbox
 * for picking contacts. Selection state lives in the adapter's selected set, so checked rows stay
 * checked when their views are recycled, and each change is passed to an
 * OnContactSelectedListener. Head images come only from BitmapCacheManager's cache, with the
 * default icon used when nothing is cached. For a '#' section that starts with a group or service
 * entry, the header shows a group or public-number label instead of the letter.
 */
package com.zalrilix.v2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.util.BitmapCacheManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 联系人列表适配器
 */
public class ContactListAdapter extends SectionedBaseAdapter {

    private List<PhoneSection> list;
    /**
     * Used to read the header label strings.
     */
    Context context;

    /**
     * When true, ordinary contacts get a selection checkbox; group and service rows never do.
     */
    public boolean showCheckBox;

    /** 本页已选中的联系人 */
    private Set<ContactModel> selected = new HashSet<ContactModel>();

    public List<PhoneSection> getList() {
        return list;
    }

    public void setList(List<PhoneSection> list) {
        this.list = list;
    }

    public ContactListAdapter(Context context, List<PhoneSection> list) {
        this.list = list;
        this.context = context;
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
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {

        PhoneSection phoneSection = list.get(section);
        final ContactModel item = phoneSection
                .getList().get(position);

        // Recycled rows are reused as they are, and no holder is cached, so every child view is
        // looked up again by id on each bind.
        ViewGroup layout;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (ViewGroup) inflater.inflate(R.layout.contacts_item, null);
        } else {
            layout = (ViewGroup) convertView;
        }

        TextView text = (TextView) layout.findViewById(R.id.contact_name);
        if (item.isGroup()) {
            text.setText(R.string.group);
        } else if (item.isZalrilixService()) {
            text.setText(R.string.traSerNum);
        } else if (item.isPublicService()) {
            text.setText(R.string.comSerNum);
        } else {
            text.setText(item.getName());
        }

        // Images are never loaded here: a cache miss or a null path shows default_icon.
        ImageView contactImg = (ImageView) layout.findViewById(R.id.contact_img);
        if (item.isGroup()) {
            contactImg.setImageResource(R.drawable.group_icon);
        } else if (item.isZalrilixService()) {
            contactImg.setImageResource(R.drawable.ser_icon_tra);
        } else if (item.isPublicService()) {
            contactImg.setImageResource(R.drawable.ser_icon_com);
        } else if (item.getLocalHeadImgPath() != null) {
            Bitmap bitmap = BitmapCacheManager.getInstance().getBitmapFromCache(
                    item.getLocalHeadImgPath());
            if (bitmap != null) {
                contactImg.setImageBitmap(bitmap);
            } else {
				contactImg.setImageResource(R.drawable.default_icon);
            }
        } else {
			contactImg.setImageResource(R.drawable.default_icon);
        }

        // Group and service rows show the arrow, app users show the app-user badge, and all other
        // rows hide this view.
        ImageView img = (ImageView) layout.findViewById(R.id.is_travel_user);
        if (item.isGroup() || item.isZalrilixService()
                || item.isPublicService()) {
            img.setImageResource(R.drawable.arrow_right_bg);
            img.setVisibility(View.VISIBLE);
        } else if (item.isZalrilixUser()) {
            img.setImageResource(R.drawable.tra_contact_icon);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        CheckBox select = (CheckBox) layout.findViewById(R.id.is_select);
        if (showCheckBox) {
            if (item.isGroup() || item.isZalrilixService()
                    || item.isPublicService()) {
                select.setVisibility(View.GONE);
            } else {
                select.setVisibility(View.VISIBLE);
                // The listener is detached before setChecked so that restoring a recycled
                // checkbox's state does not fire the previous row's callback and change the
                // selected set. The contact is kept in the tag so the new callback acts on this
                // row's item.
                select.setOnCheckedChangeListener(null);
                select.setTag(item);
                select.setChecked(selected.contains(item));
                select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // A toggle is recorded in selected only while a listener is set; with
                        // none, the set stays unchanged. Membership depends on ContactModel's
                        // equals and hashCode, since selected is a HashSet.
                        if (onContactSelectedListener != null) {
                            ContactModel contactModel = (ContactModel) buttonView
                                    .getTag();

                            if (isChecked) {
                                selected.add(contactModel);
                                onContactSelectedListener.onSelected(contactModel);
                            } else {
                                selected.remove(contactModel);
                                onContactSelectedListener.onCancelSelected(contactModel);
                            }
                        }
                    }
                });
            }
        }
        return layout;
    }

    @Override
    public int getSectionCount() {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        View layout;
        // The header is inflated fresh on every call. In a '#' section the first contact decides
        // the title: a group shows the group string, a service shows publicNum, and anything else
        // falls through to the begin character.
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.contact_section, null);
        if (layout instanceof TextView) {
            TextView title = (TextView) layout;
            PhoneSection phoneSection = list.get(section);
            if (phoneSection.getBegin() == '#') {
                ContactModel contactModel = phoneSection.getList().get(0);                
                if(contactModel.isGroup()){
                    String group = context.getString(R.string.group);
                    title.setText(group);
                    return layout;
                }else if(contactModel.isZalrilixService() || contactModel.isPublicService()){
                    title.setText(context.getString(R.string.publicNum));
                    return layout;
                }
            } 
            title.setText(String.valueOf(list.get(section).getBegin()));
        }
        return layout;
    }

    /**
     * Receives checkbox changes: onSelected after a contact is added to selected, and
     * onCancelSelected after it is removed.
     */
    public interface OnContactSelectedListener {
        void onSelected(ContactModel contact);

        void onCancelSelected(ContactModel contact);
    }

    OnContactSelectedListener onContactSelectedListener;

    public OnContactSelectedListener getOnContactSelectedListener() {
        return onContactSelectedListener;
    }

    public void setOnContactSelectedListener(
            OnContactSelectedListener onContactSelectedListener) {
        this.onContactSelectedListener = onContactSelectedListener;
    }
}
