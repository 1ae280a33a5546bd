/*
 * Builds a single-choice list of four rows from forms_radio_button, each row with a left label, a
 * centre label and a check image. Clicking a row shows only that row's image and stores the row's
 * left and centre texts and its 1-based number in type, typeRight and item. It then calls the
 * OnSelectedListener if one is set, and the getters read these stored values back. Other methods
 * fill labels, hide or show rows and toggle clickability, each picking a row by an int whose range
 * differs from method to method. Only the XML constructor inflates the layout and runs init, so
 * every other method depends on it.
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

public class FormsRadioButton extends LinearLayout implements View.OnClickListener {

    /**
     * Clickable row containers; init registers this view as the click listener of each.
     */
    RelativeLayout layout_one;
    RelativeLayout layout_two;
    RelativeLayout layout_three;
    RelativeLayout layout_four;

    /**
     * Check images; each row click leaves only the clicked row's image visible.
     */
    ImageView img_one;
    ImageView img_two;
    ImageView img_three;
    ImageView img_four;

    TextView tv_one;
    TextView tv_two;
    TextView tv_three;
    TextView tv_four;

    /**
     * Centre labels whose texts become typeRight on a click; showTextCentre reveals only the first
     * three.
     */
    TextView tv_oneCentre;
    TextView tv_twoCentre;
    TextView tv_threeCentre;
    TextView tv_fourCentre;
    /**
     * 三个分割线
     */
    private View divLine0;
    private View divLine1;
    private View divLine2;

    /**
     * Left and centre text of the last clicked row, copied at click time; both stay null until the
     * first click.
     */
    String type;
    String typeRight;
    /**
     * 1 to 4 for the clicked row, and 0 until any row has been clicked.
     */
    int item;
    private OnSelectedListener onSelectedListener;

    /**
     * Neither inflates nor calls init, so every view field stays null on this path.
     */
    public FormsRadioButton(Context context) {
        super(context);
    }

    public FormsRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.forms_radio_button, this);
        // init must come after inflate because it looks the child views up by id in the inflated
        // tree.
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        layout_one = (RelativeLayout) findViewById(R.id.layout_radio_one);
        layout_two = (RelativeLayout) findViewById(R.id.layout_radio_two);
        layout_three = (RelativeLayout) findViewById(R.id.layout_radio_three);
        layout_four = (RelativeLayout) findViewById(R.id.layout_radio_four);
        // Clicks from all four rows arrive at onClick, which tells them apart by view id.
        layout_one.setOnClickListener(this);
        layout_two.setOnClickListener(this);
        layout_three.setOnClickListener(this);
        layout_four.setOnClickListener(this);

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);

        tv_oneCentre = (TextView) findViewById(R.id.tv_one_centre);
        tv_twoCentre = (TextView) findViewById(R.id.tv_two_centre);
        tv_threeCentre = (TextView) findViewById(R.id.tv_three_centre);
        tv_fourCentre = (TextView) findViewById(R.id.tv_four_centre);

        img_one = (ImageView) findViewById(R.id.img_one);
        img_two = (ImageView) findViewById(R.id.img_two);
        img_three = (ImageView) findViewById(R.id.img_three);
        img_four = (ImageView) findViewById(R.id.img_four);
        // divLine0 is paired with the first row, and divLine1 with both the second and third rows,
        // in hideItem and showItem.
        divLine0 = findViewById(R.id.divLine0);
        divLine1 = findViewById(R.id.divLine1);
        divLine2 = findViewById(R.id.divLine2);
    }

    /**
     * 设置左四个的text
     *
     * @param one
     * @param two
     * @param three
     * @param four
     */
    public void setTextLeft(String one, String two, String three, String four) {
        // Changing labels after a click does not update type or typeRight, which keep the text
        // copied at click time.
        tv_one.setText(one);
        tv_two.setText(two);
        tv_three.setText(three);
        tv_four.setText(four);
    }

    /**
     * 设置左四个的text
     *
     * @param one
     * @param two
     * @param three
     * @param four
     */
    public void setTextLeft(int one, int two, int three, int four) {
        tv_one.setText(one);
        tv_two.setText(two);
        tv_three.setText(three);
        tv_four.setText(four);
    }

    /**
     * 设置左三个的text
     *
     * @param one
     * @param two
     * @param three
     */
    public void setTextLeft(String one, String two, String three) {
        // The fourth row's label is left as it was.
        tv_one.setText(one);
        tv_two.setText(two);
        tv_three.setText(three);
    }


    /**
     * 设置左三个的text
     *
     * @param one
     * @param two
     * @param three
     */
    public void setTextLeft(int one, int two, int three) {
        tv_one.setText(one);
        tv_two.setText(two);
        tv_three.setText(three);
    }

    /**
     * 设置中间的text
     *
     * @param one
     * @param two
     * @param three
     */
    public void setTextCentre(int one, int two, int three) {
        // Only the first three centre labels are set; the fourth keeps the text from the layout.
        tv_oneCentre.setText(one);
        tv_twoCentre.setText(two);
        tv_threeCentre.setText(three);
    }

    /**
     * 设置中间的text
     *
     * @param one
     * @param two
     * @param three
     */
    public void setTextCentre(String one, String two, String three) {
        tv_oneCentre.setText(one);
        tv_twoCentre.setText(two);
        tv_threeCentre.setText(three);
    }

    /**
     * 显示中间的text
     */
    public void showTextCentre() {
        // The fourth centre label is not touched, so its visibility stays as the layout sets it.
        tv_oneCentre.setVisibility(VISIBLE);
        tv_twoCentre.setVisibility(VISIBLE);
        tv_threeCentre.setVisibility(VISIBLE);
    }

    /**
     * 隐藏某项
     *
     * @param type
     */
    public void hideItem(int type) {
        // The index runs 0 to 3 for rows one to four, one less than the item value onClick stores;
        // any other value does nothing. For example, hideItem(1) hides the second row. Rows two
        // and three share divLine1, so hiding either of them removes that divider.
        switch (type) {
            case 0:
                layout_one.setVisibility(View.GONE);
                divLine0.setVisibility(View.GONE);
                break;
            case 1:
                layout_two.setVisibility(View.GONE);
                divLine1.setVisibility(View.GONE);
                break;
            case 2:
                layout_three.setVisibility(View.GONE);
                divLine1.setVisibility(View.GONE);
                break;
            case 3:
                layout_four.setVisibility(View.GONE);
                divLine2.setVisibility(View.GONE);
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
        // Uses the same 0 to 3 index as hideItem; showing row two or three brings back divLine1
        // even if the other row of that pair is still hidden.
        switch (type) {
            case 0:
                layout_one.setVisibility(View.VISIBLE);
                divLine0.setVisibility(View.VISIBLE);
                break;
            case 1:
                layout_two.setVisibility(View.VISIBLE);
                divLine1.setVisibility(View.VISIBLE);
                break;
            case 2:
                layout_three.setVisibility(View.VISIBLE);
                divLine1.setVisibility(View.VISIBLE);
                break;
            case 3:
                layout_four.setVisibility(View.VISIBLE);
                divLine2.setVisibility(View.VISIBLE);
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
        // The index runs 1 to 3 and only stops clicks on that row, without the label and image
        // changes of setUnclickableItem; the fourth row and any other value are ignored.
        switch (type) {
            case 1:
                layout_one.setClickable(false);
                break;
            case 2:
                layout_two.setClickable(false);
                break;
            case 3:
                layout_three.setClickable(false);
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
        // Index 1 to 3: stops clicks, greys the label with msg_date_title and hides the check
        // image, so a selected row no longer shows as checked, while type, typeRight and item keep
        // its values.
        switch (type) {
            case 1:
                layout_one.setClickable(false);
                tv_one.setTextColor(getResources().getColor(R.color.msg_date_title));
                img_one.setVisibility(View.GONE);
                break;
            case 2:
                layout_two.setClickable(false);
                tv_two.setTextColor(getResources().getColor(R.color.msg_date_title));
                img_two.setVisibility(View.GONE);
                break;
            case 3:
                layout_three.setClickable(false);
                tv_three.setTextColor(getResources().getColor(R.color.msg_date_title));
                img_three.setVisibility(View.GONE);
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
        // Index 1 to 3: restores clicks and sets the label to msg_title, but leaves the check
        // image hidden; it reappears only when the showImage method for that row runs.
        switch (type) {
            case 1:
                layout_one.setClickable(true);
                tv_one.setTextColor(getResources().getColor(R.color.msg_title));
                break;
            case 2:
                layout_two.setClickable(true);
                tv_two.setTextColor(getResources().getColor(R.color.msg_title));
                break;
            case 3:
                layout_three.setClickable(true);
                tv_three.setTextColor(getResources().getColor(R.color.msg_title));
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
        // Returns the stored copy, not the label's current text.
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
        // 0 means no row has been clicked yet, since onClick stores only 1 to 4.
        return item;
    }

    @Override
    public void onClick(View v) {

        // A row made unclickable with setClickable(false) gets no touch clicks from View, so it
        // does not reach this switch.
        switch (v.getId()) {
            case R.id.layout_radio_one:

                showImageOne();
                type = tv_one.getText().toString();
                typeRight = tv_oneCentre.getText().toString();
                item = 1;
                break;
            case R.id.layout_radio_two:
                // Example: a click on the second row shows img_two, sets type to tv_two's text and
                // typeRight to tv_twoCentre's text, and sets item to 2.
                showImageTwo();
                type = tv_two.getText().toString();
                typeRight = tv_twoCentre.getText().toString();
                item = 2;
                break;
            case R.id.layout_radio_three:
                showImageThree();
                type = tv_three.getText().toString();
                typeRight = tv_threeCentre.getText().toString();
                item = 3;
                break;
            case R.id.layout_radio_four:
                showImageFour();
                type = tv_four.getText().toString();
                typeRight = tv_fourCentre.getText().toString();
                item = 4;
                break;
            default:
                break;
        }
        // The listener runs after the fields are updated, so it can read the new selection through
        // the getters; it is also called for an unmatched id, with the fields left unchanged.
        if (onSelectedListener != null)
            onSelectedListener.OnSelected();
    }

    /**
     * Each showImage method makes its own row's image visible and hides the other three.
     */
    public void showImageOne() {
        img_one.setVisibility(View.VISIBLE);
        img_two.setVisibility(View.GONE);
        img_three.setVisibility(View.GONE);
        img_four.setVisibility(View.GONE);
    }

    public void showImageTwo() {
        img_two.setVisibility(View.VISIBLE);
        img_one.setVisibility(View.GONE);
        img_three.setVisibility(View.GONE);
        img_four.setVisibility(View.GONE);
    }

    public void showImageThree() {
        img_three.setVisibility(View.VISIBLE);
        img_two.setVisibility(View.GONE);
        img_one.setVisibility(View.GONE);
        img_four.setVisibility(View.GONE);
    }

    public void showImageFour() {
        img_four.setVisibility(View.VISIBLE);
        img_two.setVisibility(View.GONE);
        img_one.setVisibility(View.GONE);
        img_three.setVisibility(View.GONE);
    }

    /**
     * No-argument callback; the receiver reads the selection back through getTextSelect,
     * getTextSelectRight and getTextItem.
     */
    public interface OnSelectedListener {
        public abstract void OnSelected();
    }

    public OnSelectedListener getOnSelectedListener() {
        return onSelectedListener;
    }

    /**
     * Keeps a single listener; a later call replaces it and null stops notifications.
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }
}
