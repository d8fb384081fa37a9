/*
 * A single-button screen built in code with no layout resource; tapping the button passes this
 * activity to MMActivityHelper.launchNoAd with true.
 */
package com.norbelio.master.bt.marketdependent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.norbelio.master.mm.activities.MMActivityHelper;

/**
 * The shop: it sells nothing itself and leads to the ad-free app in the store.
 */
public class ShopActivity extends MMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button noAd = new Button(this);
        noAd.setText(R.string.btShopNoAdText);
        // The listener refers to the activity as ShopActivity.this, because a plain this would be
        // the listener itself.
        noAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMActivityHelper.launchNoAd(ShopActivity.this, true);
            }
        });
        setContentView(noAd);
    }
}
