/*
 * Lists two phone-card destinations and, on a tap, opens the package order flow for that country.
 * It reuses the phone-card list layout but fills only the list. onItemClick maps each row to a
 * type value, which intentAct passes either to Engine's no-roam route or, when package prices are
 * cached, to MealOneActivity in a bundle.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneCardTMListAct extends NavigationActivity implements AdapterView.OnItemClickListener {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_phone_card_list);
        init();
    }

    @Override
    protected void initNavigationBar() {
        setTitle(R.string.tv_phone_card_tm);
    }

    private void init() {
        listView = (ListView) findViewById(R.id.phone_card_list);
        listView.setOnItemClickListener(this);
        SimpleAdapter sAdapter = new SimpleAdapter(this, getData(), R.layout.item_phone_card_list,
                new String[]{"icon", "name"}, new int[]{R.id.img_phone_card_icon, R.id.tv_phone_card_name});
        listView.setAdapter(sAdapter);
    }

    /**
     * Row order matters: onItemClick maps positions by index, with the first row Hong Kong and the
     * second Indonesia.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<>();
        map.put("icon", R.drawable.flag_hk);
        map.put("name", getResources().getString(R.string.Hongkong));
        list.add(map);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("icon", R.drawable.flag_indonesia);
        map1.put("name", getResources().getString(R.string.Indonesia));
        list.add(map1);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 sends type 2 and position 1 sends type 1; the type also becomes COUNTRY_IDX
        // when prices are cached.
        switch (position) {
            case 0:
                intentAct(2);
                break;
            case 1:
                intentAct(1);
                break;
            default:
                break;
        }
    }

    private void intentAct(int type) {
        Bundle bundle = new Bundle();
        // Same choice as in PhoneCardListAct: an empty price list defers to
        // Engine.gotoNoRoamOrderAct. Otherwise the bundle carries the type, the box price and the
        // price list, whose cast to Serializable throws if the list object is not serializable.
        if (Engine.getInstance().getPackagePrices().size() == 0) {
            Engine.getInstance().gotoNoRoamOrderAct(this, MealOneActivity.class,
                    type);
        } else {
            bundle.putInt("COUNTRY_IDX", type);
            bundle.putDouble("BT_BOX_PRICE", Engine.getInstance().getBtBleBoxPrice());
            bundle.putSerializable("PKG_PRICE", (Serializable) Engine.getInstance().getPackagePrices());
            openActivity(MealOneActivity.class, bundle);
        }
    }
}
