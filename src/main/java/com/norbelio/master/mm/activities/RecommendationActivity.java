/*
 * Shows recommendation offers for the user's country in a web view. A country code saved earlier
 * decides at once. Without one, or when it does not match, a fallback page in the app's language
 * is shown and a geo lookup runs. If the lookup's answer matches, the offer page replaces the
 * fallback and the code is saved for later visits. Only one country code has offers.
 */
package com.norbelio.master.mm.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import bpi.master.coach.memory.R;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbelio.master.bt.Stats;
import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.norbelio.master.bt.consts.Consts;

import org.json.JSONObject;

public class RecommendationActivity extends MMBaseActivity {
	private static final String TAG = RecommendationActivity.class.getSimpleName();	
	private static final String COUNTRY_CODE_BELARUS = "BY";
	private AQuery aq;
	private WebView webView;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_recommendations);
		aq = new AQuery(this);
		asyncJson();

		webView = (WebView) findViewById(R.id.btRecommWebView);

		final String lang = MMActivityHelper.getLanguageForSettingsSelector(this);

		String countryCode = MMActivityHelper.getPref(this, BtPreferencesActivity.KEY_PREF_COUNTRY_CODE, null);
		boolean offersLoaded = false;
		// A missing or blank saved code is treated as unknown.
		if (countryCode != null && countryCode.trim().length() > 0)	{
			offersLoaded = loadOfferForCountry(countryCode);
		}

		if (!offersLoaded) {
			asyncJson();
			// Russian-language users get the localized fallback page. Any other or unknown
			// language gets the default page.
			if (lang != null && lang.equalsIgnoreCase(Consts.LANGUAGE_RU)) {
				webView.loadUrl("file:///android_asset/ru/recommendation_no.html");
			}	else {
				webView.loadUrl("file:///android_asset/recommendation_no.html");
			}
		}
	}

	public void asyncJson() {
		// The lookup address is a setting, so a run can point it at a server of its own.
		String url = MMActivityHelper.getPref(this, "pref_geoip_url", "http://www.telize.com/geoip");
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A failed or empty response leaves the fallback page as it is.
				if (json != null) {
					try {
						String countryCode = json.getString("country_code");
						boolean loaded = loadOfferForCountry(countryCode);
						// The code is saved only when it produced offers, so unmatched countries
						// are looked up again on every visit.
						if (loaded) {
							MMActivityHelper.savePref(RecommendationActivity.this, BtPreferencesActivity.KEY_PREF_COUNTRY_CODE, countryCode);
						}	
					} catch (Throwable t) {
						Stats.sendCrashLog(RecommendationActivity.this, t);
						Log.e(TAG, t.getMessage(), t);
					}
				}
			}
		});
	}

	private boolean loadOffersForBY() {
		boolean ok = false;
		// Returns false when the web view is not yet set, so the caller does not treat the offers
		// as shown.
		if (webView != null) {
			webView.loadUrl("file:///android_asset/recommendation1.html");
			ok = true;
		}
		return ok;
	}

	private boolean loadOfferForCountry(String countryCode) {
		boolean ok = false;
		// The match is trimmed and case-insensitive, so " by " matches and null never does.
		if (countryCode != null && countryCode.trim().equalsIgnoreCase(COUNTRY_CODE_BELARUS))
		{
			ok = loadOffersForBY();
		} 
		return ok;
	}
}
