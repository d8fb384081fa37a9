/*
 * Shows the about screen: its layout and title, an about text rendered from an HTML string
 * resource with clickable links, and the ad views set up through MMActivityHelper.manageAD.
 */
package com.norbelio.master.mm.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.google.android.gms.ads.AdView;

public class MMAboutActivity extends MMBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmabout);
		setTitle(R.string.mmActivityGame);
		
		TextView about = (TextView) findViewById(R.id.mmAboutTextView);
		about.setText(Html.fromHtml(getString(R.string.mmAboutHTML)));
		// LinkMovementMethod is what makes the links in the parsed HTML respond to taps.
		about.setMovementMethod(LinkMovementMethod.getInstance());
		
		MMActivityHelper.manageAD((AdView)findViewById(R.id.adViewAds), findViewById(R.id.adView));	
		
	}
}
