/*
 * Builds a four-row single-choice list from forms_radio_button_line4, with rows up, one, two and
 * down, each having a left label, a centre label and a check image. A row click shows only that
 * row's image, stores its left and centre texts and a 0-based row number in type, typeRight and
 * item, then calls the OnSelectedListener if one is set. Other methods set labels, hide or show
 * rows and toggle clickability. Those take 0-based indices for visibility and 1-based ones for
 * clickability. Only the XML constructor inflates the layout and runs init.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;

public class FormsRadioButtonLine4 extends LinearLayout implements View.OnClickListener {

    /**
     * The first three row containers are LinearLayouts and the last a RelativeLayout; the casts in
     * init must match the view types in the layout.
     */
    LinearLayout layoutUp;
    LinearLayout layoutOne;
    LinearLayout layoutTwo;
    RelativeLayout layoutDown;

    /**
     * Check images; each row click leaves only the clicked row's image visible.
     */
    ImageView imgUp;
    ImageView imgOne;
    ImageView imgTwo;
    ImageView imgDown;

    TextView tvUp;
    TextView tvOne;
    TextView tvTwo;
    TextView tvDown;

    /**
     * Centre labels whose texts become typeRight on a click.
     */
    TextView tvUpCentre;
    TextView tvOneCentre;
    TextView tvTwoCentre;
    TextView tvDownCenter;

    /**
     * Texts copied from the clicked row at click time; both are null until the first click.
     */
    String type;
    String typeRight;
    /**
     * 0 to 3 for up, one, two and down; it also starts at 0 before any click, so an untouched view
     * reads the same as a chosen up row.
     */
    int item;
    private OnSelectedListener onSelectedListener;

    /**
     * Neither inflates nor calls init, leaving every view field null.
     */
    public FormsRadioButtonLine4(Context context) {
        super(context);
    }

    public FormsRadioButtonLine4(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.forms_radio_button_line4, this);
        // init needs the inflated children, so it runs after inflate.
        init();
    }


    /**
     * 初始化
     */
    public void init() {
        layoutUp = (LinearLayout) findViewById(R.id.layout_radio_up);
        layoutOne = (LinearLayout) findViewById(R.id.layout_radio_1);
        layoutTwo = (LinearLayout) findViewById(R.id.layout_radio_2);
        layoutDown = (RelativeLayout) findViewById(R.id.layout_radio_down);
        // All four rows report to onClick, which tells them apart by view id.
        layoutUp.setOnClickListener(this);
        layoutOne.setOnClickListener(this);
        layoutTwo.setOnClickListener(this);
        layoutDown.setOnClickListener(this);

        tvUp = (TextView) findViewById(R.id.tv_up_left);
        tvOne = (TextView) findViewById(R.id.tv1_left);
        tvTwo = (TextView) findViewById(R.id.tv2_left);
        tvDown = (TextView) findViewById(R.id.tv_down_left);

        tvUpCentre = (TextView) findViewById(R.id.tv_up_centre);
        tvOneCentre = (TextView) findViewById(R.id.tv1_centre);
        tvTwoCentre = (TextView) findViewById(R.id.tv2_centre);
        tvDownCenter = (TextView) findViewById(R.id.tv_down_centre);

        imgUp = (ImageView) findViewById(R.id.img_up_right);
        imgOne = (ImageView) findViewById(R.id.img1);
        imgTwo = (ImageView) findViewById(R.id.img2);
        imgDown = (ImageView) findViewById(R.id.img_down_right);
    }

    /**
     * 设置左四个的text
     *
     * @param up
     * @param one
     * @param two
     * @param down
     */
    public void setTextLeft(int up, int one, int two, int down) {
        // Arguments are string resource ids; only this resource-id form exists for the left
        // labels.
        tvUp.setText(up);
        tvOne.setText(one);
        tvTwo.setText(two);
        tvDown.setText(down);
    }

    /**
     * 设置中间的text
     *
     * @param up
     * @param one
     * @param two
     * @param down
     */
    public void setTextCentre(int up, int one, int two, int down) {
        // Each argument must be a valid string resource id, or TextView throws.
        tvUpCentre.setText(up);
        tvOneCentre.setText(one);
        tvTwoCentre.setText(two);
        tvDownCenter.setText(down);
    }

    /**
     * 设置中间的text
     *
     * @param up
     * @param one
     * @param two
     * @param down
     */
    public void setTextCentre(String up, String one, String two, String down) {
        // Later label changes do not update the type or typeRight already stored by a click.
        tvUpCentre.setText(up);
        tvOneCentre.setText(one);
        tvTwoCentre.setText(two);
        tvDownCenter.setText(down);
    }

    /**
     * 显示中间的text
     */
    public void showTextCentre() {
        // All four centre labels are shown here.
        tvUpCentre.setVisibility(VISIBLE);
        tvOneCentre.setVisibility(VISIBLE);
        tvTwoCentre.setVisibility(VISIBLE);
        tvDownCenter.setVisibility(VISIBLE);
    }

    /**
     * 隐藏某项
     *
     * @param type
     */
    public void hideItem(int type) {
        // The index runs 0 to 3 and matches the item value onClick stores, so
        // hideItem(getTextItem()) hides the row last clicked; there are no dividers to update
        // here, and other values do nothing.
        switch (type) {
            case 0:
                layoutUp.setVisibility(View.GONE);
                break;
            case 1:
                layoutOne.setVisibility(View.GONE);
                break;
            case 2:
                layoutTwo.setVisibility(View.GONE);
                break;
            case 3:
                layoutDown.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * 显示某项
     *
     * @param type
     */
    public void showItem(int type) {
        // Uses the same 0 to 3 index as hideItem.
        switch (type) {
            case 0:
                layoutUp.setVisibility(View.VISIBLE);
                break;
            case 1:
                layoutOne.setVisibility(View.VISIBLE);
                break;
            case 2:
                layoutTwo.setVisibility(View.VISIBLE);
                break;
            case 3:
                layoutDown.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    /**
     * 设置某项点击事件
     *
     * @param type
     */
    public void setOnListener(int type) {
        // The index runs 1 to 4, one more than item, so setOnListener(1) stops clicks on the up
        // row. Only clickability changes; the label color and image stay as they were.
        switch (type) {
            case 1:
                layoutUp.setClickable(false);
                break;
            case 2:
                layoutOne.setClickable(false);
                break;
            case 3:
                layoutTwo.setClickable(false);
                break;
            case 4:
                layoutDown.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置某项不可点击
     *
     * @param type
     */
    public void setUnclickableItem(int type) {
        // Index 1 to 4: stops clicks, greys the label with msg_date_title and hides the check
        // image; the stored type, typeRight and item keep any earlier selection of that row.
        switch (type) {
            case 1:
                layoutUp.setClickable(false);
                tvUp.setTextColor(getResources().getColor(R.color.msg_date_title));
                imgUp.setVisibility(View.GONE);
                break;
            case 2:
                layoutOne.setClickable(false);
                tvOne.setTextColor(getResources().getColor(R.color.msg_date_title));
                imgOne.setVisibility(View.GONE);
                break;
            case 3:
                layoutTwo.setClickable(false);
                tvTwo.setTextColor(getResources().getColor(R.color.msg_date_title));
                imgTwo.setVisibility(View.GONE);
                break;
            case 4:
                layoutDown.setClickable(false);
                tvDown.setTextColor(getResources().getColor(R.color.msg_date_title));
                imgDown.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置某项可以点击
     *
     * @param type
     */
    public void setClickableItem(int type) {
        // Index 1 to 4: restores clicks and the msg_title label color; the image stays hidden
        // until that row is clicked again.
        switch (type) {
            case 1:
                layoutUp.setClickable(true);
                tvUp.setTextColor(getResources().getColor(R.color.msg_title));
                break;
            case 2:
                layoutOne.setClickable(true);
                tvOne.setTextColor(getResources().getColor(R.color.msg_title));
                break;
            case 3:
                layoutTwo.setClickable(true);
                tvTwo.setTextColor(getResources().getColor(R.color.msg_title));
                break;
            case 4:
                layoutDown.setClickable(true);
                tvDown.setTextColor(getResources().getColor(R.color.msg_title));
                break;
            default:
                break;
        }
    }

    /**
     * 获取选中的text
     *
     * @return
     */
    public String getTextSelect() {
        return type;
    }


    /**
     * 获取选中的text
     *
     * @return
     */
    public String getTextSelectRight() {
        return typeRight;
    }

    /**
     * 获取选中第几项
     *
     * @return
     */
    public int getTextItem() {
        return item;
    }

    /**
     * Changes only the stored number; the images, type and typeRight are not updated and the
     * listener is not called.
     */
    public void setTextItem(int item) {
        this.item = item;
    }


    @Override
    public void onClick(View v) {
        // Example: a click on layout_radio_2 shows imgTwo, copies the texts of tvTwo and
        // tvTwoCentre, and sets item to 2.
        switch (v.getId()) {
            case R.id.layout_radio_up:
                showImageUp();
                type = tvUp.getText().toString();
                typeRight = tvUpCentre.getText().toString();
                item = 0;
                break;
            case R.id.layout_radio_1:
                showImageOne();
                type = tvOne.getText().toString();
                typeRight = tvOneCentre.getText().toString();
                item = 1;
                break;
            case R.id.layout_radio_2:
                showImageTwo();
                type = tvTwo.getText().toString();
                typeRight = tvTwoCentre.getText().toString();
                item = 2;
                break;
            case R.id.layout_radio_down:
                showImageDown();
                type = tvDown.getText().toString();
                typeRight = tvDownCenter.getText().toString();
                item = 3;
                break;

            default:
                break;
        }
        // Called after the fields change, so the listener sees the new selection; an unmatched id
        // still triggers it with the fields unchanged.
        if (onSelectedListener != null) {
            onSelectedListener.OnSelected();
        }
    }

    /**
     * Each showImage method shows its own row's image and hides the other three.
     */
    public void showImageUp() {
        imgUp.setVisibility(View.VISIBLE);
        imgOne.setVisibility(View.GONE);
        imgTwo.setVisibility(View.GONE);
        imgDown.setVisibility(View.GONE);
    }

    public void showImageOne() {

        imgUp.setVisibility(View.GONE);
        imgOne.setVisibility(View.VISIBLE);
        imgTwo.setVisibility(View.GONE);
        imgDown.setVisibility(View.GONE);
    }

    public void showImageTwo() {
        imgUp.setVisibility(View.GONE);
        imgOne.setVisibility(View.GONE);
        imgTwo.setVisibility(View.VISIBLE);
        imgDown.setVisibility(View.GONE);
    }

    public void showImageDown() {
        imgUp.setVisibility(View.GONE);
        imgOne.setVisibility(View.GONE);
        imgTwo.setVisibility(View.GONE);
        imgDown.setVisibility(View.VISIBLE);
    }

    /**
     * No-argument callback; the receiver reads the selection through the getters.
     */
    public interface OnSelectedListener {
        public abstract void OnSelected();
    }

    public OnSelectedListener getOnSelectedListener() {
        return onSelectedListener;
    }

    /**
     * Keeps one listener; a later call replaces it and null stops callbacks.
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

}
