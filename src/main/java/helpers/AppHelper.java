/*
 * Declares the screen-side helper operations that AppUtils calls back through, so a static helper
 * can reach preferences, resources, dialogs and logging without knowing the screen's class. The
 * string and balance accessors use a mode argument where "read" selects reading. The date methods
 * chain so that formatDate splits a timestamp and toJalaliDate converts its date half.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The helper calls that AppUtils makes on a screen: preferences, texts, dates, messages and logging.
 * Screens, dialogs and the image uploader implement it, mostly by handing on to AppUtils.
 */
public interface AppHelper {
    SharedPreferences getPreferences(Context context);

    SharedPreferences.Editor edit(SharedPreferences preferences);

    /** "read" returns the value stored under key (value is the default); any other mode stores value. */
    String accessString(Context context, String mode, String key, String value);

    /**
     * AppUtils.saveOrReadBalance passes the balance first and the mode last, unlike accessString,
     * which takes the mode before the key.
     */
    int accessBalance(int value, Context context, String mode);

    String getResString(Context context, int id);

    String toLocalDigits(String text);

    String toLatinDigits(String text);

    String getStatusLabel(String status);

    /**
     * In AppUtils.advertisementFromJsonObject, true is passed for the update time and false for
     * the from and to dates, so only the update time keeps its clock part.
     */
    String formatDate(String date, boolean withTime);

    String toJalaliDate(String date);

    /**
     * AppUtils.convertDateText calls this with the parsed year, month and day and passes its own
     * mode argument last.
     */
    String convert(int year, int month, int day, String mode);

    /**
     * AppUtils.isPublicDataStale compares this value against 60 minutes.
     */
    int getPublicDataAgeMinutes(Activity activity);

    boolean isActivityValid(Activity activity);

    /**
     * AppUtils.checkRequiredFields calls this with true on the first empty field it finds.
     */
    void setErrorBackground(Activity activity, View view, boolean showMessage);

    void showMessage(Activity activity, String title, String message);

    void showToastMessage(Context context, String message);

    void logout(Activity activity);

    void log(String message);
}
