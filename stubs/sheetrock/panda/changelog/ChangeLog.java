/* Small working replacement for the ChangeLog library: it tells the first run of an app version,
 * judged from the last version stored, and makes the "what's new" dialog. */
package sheetrock.panda.changelog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class ChangeLog {

    private static final String VERSION_KEY = "PREFS_VERSION_KEY";

    private final Context context;
    private final DialogInterface.OnClickListener listener;
    private final String lastVersion;
    private final String thisVersion;

    public ChangeLog(Context context, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        lastVersion = prefs.getString(VERSION_KEY, "");
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        thisVersion = version;
    }

    public boolean firstRun() {
        return !lastVersion.equals(thisVersion);
    }

    /**
     * The dialog of this version's changes; making it stores this version as seen.
     */
    public AlertDialog getLogDialog() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(VERSION_KEY, thisVersion).commit();
        return new AlertDialog.Builder(context).setTitle("What's new")
                .setMessage("Version " + thisVersion).setPositiveButton(android.R.string.ok, listener).create();
    }
}
