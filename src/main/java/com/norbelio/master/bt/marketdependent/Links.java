/*
 * Static lookups for store-bound targets: the class names of the shop and sign-in screens, and
 * Play Store links built from the running app's package name.
 */
package com.norbelio.master.bt.marketdependent;

import android.app.Activity;
import android.content.Context;

import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.bt.marketdependent.gameservices.GameServicesActivity;

/**
 * Store links and store-bound screens of the Google Play flavour.
 */
public class Links {

    private static final String MARKET_DETAILS = "market://details?id=";
    /**
     * Web form of the same listing, used for the share link, which also opens in a browser.
     */
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    public static String getMarketDependentActivity(Activity activity) {
        return ShopActivity.class.getName();
    }

    public static String getMarketDependentAppLink(Activity activity) {
        return MARKET_DETAILS + activity.getPackageName();
    }

    public static String getMarketDependentAppShareLink(Activity activity) {
        return WEB_DETAILS + activity.getPackageName();
    }

    public static String getMarketDependentAppNoADLink(Activity activity) {
        return MARKET_DETAILS + activity.getPackageName() + Consts.MM_NO_AD_MARKET_SUFFIX;
    }

    public static String getMarketDependentSignInActivity(Context context) {
        return GameServicesActivity.class.getName();
    }
}
