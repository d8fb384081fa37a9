package com.norbelio.master.bt.application;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.norbelio.master.bt.Stats;
import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.norbelio.master.mm.activities.BtPreferencesActivity;
import com.norbelio.master.mm.activities.MMActivityHelper;
import com.norbelio.master.mm.db.MMDataSource;

public class BTApplication extends Application {

    private static final String TAG = BTApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure is reported and swallowed so the application still starts. Steps after the
        // failing one are skipped, including the import.
        try {
            MMActivityHelper.initSettings(this);
            GameProgressFactory.getGameProgressListener(this);
            Stats.startSession(this);
            initializeImportFromFreeApp();
        } catch (Throwable t) {
            // report the crash
            Stats.sendCrashLog(this, t);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Settings are applied again on every configuration change; failures are only
            // reported.
            MMActivityHelper.initSettings(this);
        } catch (Throwable t) {
            // report the crash
            Stats.sendCrashLog(this, t);
        }
    }

    /**
     * Import data from free flavour package if exists.
     */
    private void initializeImportFromFreeApp() {
        // check if we are running the premium package
        if (this.getPackageName().endsWith(Consts.MM_NO_AD_MARKET_SUFFIX)) {
            final boolean imported = MMActivityHelper.getPref(this, BtPreferencesActivity.KEY_PREF_DB_IMPORTED, false);
            if (!imported) {
                // Set import flag to true, so the import will be performed only once per application
                MMActivityHelper.savePref(this, BtPreferencesActivity.KEY_PREF_DB_IMPORTED, true);
                try {
                    // A failing toast must not stop the import, so it is caught on its own.
                    Toast.makeText(this, "Importing data... It can take up to one minute", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // ignore, just log and send a crash report
                    Log.e(TAG, MMActivityHelper.prepareNullableStringForLog(e.getMessage()));
                    Stats.sendCrashLog(this, e);
                }
                MMDataSource dataSource = null;
                // The import flag is already saved, so an import that fails here is reported but
                // never tried again on a later start.
                try {
                    dataSource = new MMDataSource(this);
                    dataSource.open();
                    dataSource.importDb(this);
                } catch (Exception e) {
                    // ignore, just log and send a crash report
                    Log.e(TAG, MMActivityHelper.prepareNullableStringForLog(e.getMessage()));
                    Stats.sendCrashLog(this, e);
                } finally {
                    // dataSource stays null only if the constructor threw. Close failures are
                    // reported and swallowed.
                    if (dataSource != null) {
                        try {
                            dataSource.close();
                        } catch (Exception e) {
                            // ignore, just log and send a crash report
                            Log.e(TAG, MMActivityHelper.prepareNullableStringForLog(e.getMessage()));
                            Stats.sendCrashLog(this, e);
                        }
                    }
                }
            }
        }
    }

}
