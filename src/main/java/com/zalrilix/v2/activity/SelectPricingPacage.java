/*
 * Lists Engine's package prices as "N个月/price元" rows in a three-row radio control. When a row is
 * selected, the chosen text is saved through SpUtil and returned as SELECTED_PKG with result code
 * 110.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.lifenumber.R;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.net_interface.GetNRPriceRsp;
import com.zalrilix.v2.util.SpUtil;
import com.zalrilix.v2.view.FormsRadioButton;

import java.util.List;

public class SelectPricingPacage extends NavigationActivity{


	private FormsRadioButton fr;

	private List<GetNRPriceRsp.Data.PackagePrice> priceLists;
	private String[] buf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpricingpackage_layout);
		fr = (FormsRadioButton) findViewById(R.id.layout_selectpacage);
		priceLists = Engine.getInstance().getPackagePrices();
		init();
	}

	private void init() {
		System.out.println("pricelists:" + priceLists);
		fr.showItem(priceLists.size());
		fr.hideItem(3);
		// The array has at least three slots so buf[0] to buf[2] can always be passed below. With
		// fewer than three prices the extra slots stay null, and prices after the third get text
		// but are not passed to the control.
		buf = new String[Math.max(3, priceLists.size())];
		for (int i = 0; i < priceLists.size(); i++) {
			buf[i] = priceLists.get(i).getDays() + "个月/"
					+ priceLists.get(i).getNetcall_price() + "元";
		}
		fr.setTextLeft(buf[0], buf[1], buf[2]);
		fr.setOnSelectedListener(new FormsRadioButton.OnSelectedListener() {

			@Override
			public void OnSelected() {
				Intent intent = new Intent(SelectPricingPacage.this,
						MealNoRoamAct.class);
				Bundle b = new Bundle();
				b.putString("SELECTED_PKG", fr.getTextSelect());
				SpUtil.setSelectedPkg(fr.getTextSelect());
				intent.putExtras(b);
				setResult(110, intent);
				finish();
			}
		});

	}

	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		setTitle("选择套餐");
	}

}
