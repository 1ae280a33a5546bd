/*
 * Lists phone-card destinations and opens the package order flow for the one tapped. init binds
 * getData's rows to the list through SimpleAdapter and styles a two-part description text.
 * onItemClick then chooses between Engine's no-roam order route and opening MealOneActivity with
 * the cached package prices, depending on whether Engine already holds any.
 */
package com.zalrilix.v2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneCardListAct extends NavigationActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    private TextView tv_des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_phone_card_list);
        init();
    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.tv_phone_card);
    }

    private void init() {

        listView = (ListView) findViewById(R.id.phone_card_list);
        listView.setOnItemClickListener(this);
        // The keys "icon" and "name" in each map feed the image view and the text view of the row
        // layout, in that order.
        SimpleAdapter sAdapter = new SimpleAdapter(this, getData(),
                R.layout.item_phone_card_list, new String[]{"icon", "name"},
                new int[]{R.id.img_phone_card_icon, R.id.tv_phone_card_name});
        listView.setAdapter(sAdapter);

        tv_des = (TextView) findViewById(R.id.txt_phonecardlist);

        String txt_html = "<font color=\"#474747\"><strong>" + getResources().getString(R.string.txt1_phonecardlist)
                + "</strong></font><br><font color=\"#474747\" >" + getResources().getString(R.string.txt2_phonecardlist) + "</font>";
        // Flattening the HTML with toString drops its markup spans, so the colour below is
        // reapplied by hand and the strong emphasis is lost.
        Spanned fromHtml = Html.fromHtml(txt_html);
        String string = fromHtml.toString();
        SpannableString spannable = new SpannableString(string);

        spannable.setSpan(new ForegroundColorSpan(Color.rgb(71, 71, 71)), 0, string.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The first half of the text minus three characters gets 20dp and the rest 15dp; for a
        // 40-character string the split falls at index 17. Text shorter than six characters makes
        // the end negative, and setSpan throws.
        spannable.setSpan(new AbsoluteSizeSpan(20, true), 0, (string.length() / 2) - 3,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), (string.length() / 2) - 3, (string.length()),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_des.setText(spannable);
    }

    /**
     * Returns a single row, so clicks arrive only at position 0.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("icon", R.drawable.flag_usa);
        map.put("name", getResources().getString(R.string.America));
        list.add(map);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                    // With no package prices cached in Engine, the no-roam route is used with
                    // MealOneActivity and index 0; otherwise the prices and box price are passed
                    // directly. The Serializable cast throws ClassCastException if the returned
                    // list object does not implement it.
                    if (Engine.getInstance().getPackagePrices().size() == 0) {
                        Engine.getInstance().gotoNoRoamOrderAct(this, MealOneActivity.class, 0);
                    } else {
                        bundle.putInt("COUNTRY_IDX", 0);
                        bundle.putDouble("USABT_BOX_PRICE", Engine.getInstance().getBtBleBoxPrice());
                        bundle.putSerializable("PKG_PRICE", (Serializable) Engine.getInstance().getPackagePrices());
                        openActivity(MealOneActivity.class, bundle);
                    }

                break;
            case 1:
                Engine.getInstance().gotoNoRoamOrderAct(this, MealNoRoamAct.class, 101);
                break;
            default:
                break;
        }
    }
}
