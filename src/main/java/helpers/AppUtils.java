/*
 * Static helpers shared by the app's screens, most taking an AppHelper first so that work routes
 * back through the screen's own implementation. Small values are kept in SharedPreferences through
 * "read" and "save" modes, and several keys get a companion "time"-prefixed key holding the save
 * time in milliseconds, which the age and staleness checks read. Dates convert between Gregorian
 * and Jalali through JalaliCalendar, and digits switch between Latin and Extended Arabic-Indic
 * forms for display. Network calls become authenticated Volley requests on one shared queue, while
 * JSON responses map onto model objects. Dialog builders inflate fixed layouts into full-window,
 * non-cancelable dialogs.
 */
package helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.lorvalix.app.R;
import com.lorvalix.app.controller.CustomNoInternetFooter;
import com.lorvalix.app.market_util.DonateActivity;
import com.lorvalix.app.profile.ProfileActivity;
import com.lorvalix.slider.SliderLayout;

import adapters.SliderAdapter;

import base.AdapterBinder;

import app.advertisement.listeners.Advertisement;

import dates.JalaliCalendar;

import images.ImageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import app.model.Auction;
import app.model.City;
import app.model.Neighborhood;

import app.network.AuthenticatedRequest;
import app.network.ErrorHandler;
import app.network.JsonCallback;
import app.network.JsonResponseListener;
import app.network.RequestHost;
import app.network.VolleyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import model.ProductType;

import slides.TextSliderView;

import marketerapi.UserInfo;

/**
 * Holds no state of its own. Shared state lives in SharedPreferences, the static fields of
 * VolleyManager and JalaliCalendar, and the handler on AdapterBinder.
 */
public final class AppUtils {
    /**
     * With an implementation that hands on to getPublicDataAgeMinutes below, a never-saved
     * timestamp reports age 0. In that case only a short token makes the data count as stale.
     */
    public static boolean isPublicDataStale(AppHelper appHelper, Activity activity, String token) {
        // The non-short-circuit | always evaluates both sides, so token must be non-null even when
        // the age check alone would decide. The result is true when the data is over 60 minutes
        // old or the token is shorter than 15 characters.
        return (appHelper.getPublicDataAgeMinutes(activity) > 60) | (token.length() < 15);
    }

    public static String saveOrReadPublicData(AppHelper prefsStore, Activity activity, String str, String str2) {
        // The mode string selects the action. "read" returns the stored value, with str2 as the
        // default. "save" stores str2 and records the time under the "time"-prefixed key. Any
        // other mode clears the value to "" and leaves the timestamp alone.
        if (str.equals("read")) {
            return prefsStore.accessString(activity, str, "KEY_PUBLIC_DATA", str2);
        }
        if (str.equals("save")) {
            prefsStore.accessString(activity, str, "KEY_PUBLIC_DATA", str2);
            // The value is written before its timestamp. "" + millis stores the time as decimal
            // text, which getPublicDataAgeMinutes later parses with Long.parseLong.
            prefsStore.accessString(activity, str, "timeKEY_PUBLIC_DATA", "" + System.currentTimeMillis());
            return "";
        }
        prefsStore.accessString(activity, "save", "KEY_PUBLIC_DATA", "");
        return "";
    }

    /**
     * z asks for the required-fields message in addition to the red background. Without it, only
     * the background changes.
     */
    public static void setErrorBackground(AppHelper appHelper, final Activity activity, View view, boolean z) {
        try {
            if (view instanceof Button) {
                // A Button gets the smaller error shape, and every other view gets the input-style
                // error drawable.
                view.setBackgroundResource(R.drawable.error_shape_small);
            } else {
                view.setBackgroundResource(R.drawable.error_input);
            }
            // The view gets the error background now, and the posted task runs on it after 5000
            // ms. Any exception in the whole step is swallowed.
            AdapterBinder.handler.postDelayed(new ClearBackgroundTask(view), 5000);
            if (z) {
                // The title is null, so under AppUtils.showMessage the title view is hidden and
                // only the fixed Persian message shows.
                appHelper.showMessage(activity, null, "لطفا موارد الزامی را کامل کنید.");
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Rebuilds the slider from scratch so that each map entry becomes one TextSliderView whose url
     * is the entry's value. Slides from an earlier call are removed first, so repeated calls do
     * not pile up.
     */
    public static void showSlides(Activity activity, SliderLayout sliderLayout, HashMap<String, String> hashMap) {
        sliderLayout.removeAllSlides();
        // Auto cycling is stopped before the rebuild, so the layout does not advance while the
        // adapter's list is being changed.
        sliderLayout.stopAutoCycle();
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Fade);
        // HashMap iteration order is unspecified, so slides are not shown in the order the entries
        // were put.
        for (String str : hashMap.keySet()) {
            TextSliderView textSliderView = new TextSliderView(activity);
            textSliderView.url = hashMap.get(str);
            new Bundle().putString("title", str);
            // Each slide gets its own SliderAnimator instance rather than a shared one.
            textSliderView.animator = new SliderAnimator();
            SliderAdapter sliderAdapter = sliderLayout.sliderAdapter;
            // The slide keeps a reference to the adapter it is added to, and that is the same
            // adapter whose slides list it joins.
            textSliderView.adapter = sliderAdapter;
            sliderAdapter.slides.add(textSliderView);
            // Each slide triggers a change notification as it is added.
            sliderAdapter.notifyDataSetChanged();
        }
        // The reload task runs after 1500 ms with the same map, once the slides above are in
        // place.
        AdapterBinder.handler.postDelayed(new SliderReloadTask(sliderLayout, hashMap), 1500);
    }

    /**
     * Any failure, such as getSupportActionBar returning null, is caught and reported as a toast
     * rather than thrown. In that case the toolbar may be left partly set up.
     */
    public static void setUpToolbar(AppHelper appHelper, AppCompatActivity appCompatActivity, Toolbar toolbar) {
        try {
            toolbar.setVisibility(View.VISIBLE);
            appCompatActivity.getDelegate().setSupportActionBar(toolbar);
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().show();
            // As a color int, -1 is 0xFFFFFFFF, which is opaque white, for both title and
            // subtitle.
            toolbar.setTitleTextColor(-1);
            toolbar.setSubtitleTextColor(-1);
        } catch (Exception unused) {
            appHelper.showToastMessage(appCompatActivity, "Error on initializing toolbar!");
        }
    }

    /**
     * str is the conversion mode and is handed unchanged to convert as its last argument. For
     * example, " 1/2/3 " trims to "1/2/3" and calls convert(1, 2, 3, str), while "12-5" has no
     * third part, so split[2] throws and "12-5" comes back.
     */
    public static String convertDateText(AppHelper dateConverter, String str, String str2) {
        String trim = str2.trim();
        try {
            // A "/" in the text selects it as the separator, otherwise "-" is used. Fewer than
            // three parts or any non-numeric part returns the trimmed input unchanged.
            String[] split = trim.contains("/") ? trim.split("/") : trim.split("-");
            return dateConverter.convert(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), str);
        } catch (Exception unused) {
            return trim;
        }
    }

    public static String accessString(AppHelper prefsStore, Context context, String str, String str2, String str3) {
        try {
            if (str.equals("read")) {
                // "" + str3 turns a null default into the text "null". Any mode other than "read"
                // writes, and commit() writes synchronously. Any exception is logged and yields
                // "".
                return prefsStore.getPreferences(context).getString(str2, "" + str3);
            }
            prefsStore.edit(prefsStore.getPreferences(context)).putString(str2, "" + str3).commit();
            // The caller's own str3 is returned, not the stored text. A null str3 therefore
            // returns null even though "null" was written.
            return str3;
        } catch (Exception e) {
            // The tag "pppp" is the same one used by log and formatDate, so all these messages can
            // be filtered together.
            Log.i("pppp", "key=>" + str2 + " Exception=>" + e);
            return "";
        }
    }

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the same read, save and clear scheme as saveOrReadPublicData, here on NAME_AND_LAST_KEY
     * and its "time"-prefixed timestamp key.
     */
    public static String saveOrReadFullName(AppHelper prefsStore, Context context, String str, String str2) {
        if (str.equals("read")) {
            return prefsStore.accessString(context, str, "NAME_AND_LAST_KEY", str2);
        }
        if (str.equals("save")) {
            prefsStore.accessString(context, str, "NAME_AND_LAST_KEY", str2);
            prefsStore.accessString(context, str, "timeNAME_AND_LAST_KEY", "" + System.currentTimeMillis());
            return "";
        }
        prefsStore.accessString(context, "save", "NAME_AND_LAST_KEY", "");
        return "";
    }

    /**
     * Builds one authenticated Volley request and queues it without blocking. Success goes to
     * JsonResponseListener, and failure goes to ErrorHandler, which also receives the method name,
     * url and params along with the footer and dialog. view is made visible first and handed to
     * both listeners.
     */
    public static void sendRequest(RequestHost requestHost, Activity activity, JsonCallback callback, String str, String url, Map<String, String> map, View view, Dialog dialog) {
        // With a null activity there is no footer, and null is passed on to the error handler.
        CustomNoInternetFooter footer = activity != null ? (CustomNoInternetFooter) activity.findViewById(R.id.customNoInn) : null;
        int method;
        // A method name not matched below, including lowercase "post", falls back to GET.
        switch (str) {
            default:
                method = Request.Method.GET;
                break;
            case "POST":
                method = Request.Method.POST;
                break;
            case "PUT":
                method = Request.Method.PUT;
                break;
            case "DELETE":
                method = Request.Method.DELETE;
                break;
        }
        // A null view is allowed. The listeners then get null for it.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        JsonResponseListener successListener = new JsonResponseListener(callback, view);
        // The original str is passed rather than the resolved method int, so the error handler
        // sees the caller's text.
        ErrorHandler errorListener = new ErrorHandler(requestHost, view, activity, footer, dialog, callback, str, url, map);

        AuthenticatedRequest requestWithSource = new AuthenticatedRequest(
                requestHost,
                method,
                url,
                successListener,
                errorListener,
                map,
                activity,
                callback
        );
        // Volley can cancel all requests carrying this tag together with cancelAll("TAG").
        requestWithSource.setTag("TAG");
        // A 20000 ms timeout with 0 retries means each request is attempted exactly once.
        requestWithSource.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        VolleyManager volleyManager;
        // The singleton is created under the class lock so concurrent callers share one instance.
        // The activity passed on the first call is the one it keeps.
        synchronized (VolleyManager.class) {
            if (VolleyManager.instance == null) {
                VolleyManager.instance = new VolleyManager(activity);
            }
            volleyManager = VolleyManager.instance;
        }
        if (VolleyManager.requestQueue == null) {
            // The queue is built from the application context so it does not hold on to the
            // activity. The queue is also created only once.
            VolleyManager.requestQueue = Volley.newRequestQueue(volleyManager.context.getApplicationContext());
        }
        // add returns at once, and the result arrives later on the listeners. Requests from
        // different calls share this one queue.
        VolleyManager.requestQueue.add(requestWithSource);
    }

    /**
     * Appends the recycler view's toString with its adapter, layout manager and context to the
     * caller's builder. The returned string includes whatever the builder already held.
     */
    public static String appendToBuilder(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static String concatStringInt(String str, int i) {
        return str + i;
    }

    public static String concatStrings(String str, String str2) {
        return str + str2;
    }

    public static String concatThreeStrings(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * These builder helpers change the caller's StringBuilder in place, and the returned string
     * covers its whole contents, not only the appended part.
     */
    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String appendStrings(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderPair(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder newBuilderTriple(String str, String str2, String str3) {
        return new StringBuilder().append(str).append(str2).append(str3);
    }

    /**
     * The text view gets the full builder contents after the append, not just str.
     */
    public static void appendAndSetText(StringBuilder sb, String str, TextView textView) {
        sb.append(str);
        textView.setText(sb.toString());
    }

    /**
     * Builds the leave-confirmation dialog but does not show it, so the caller must call show().
     * Title, message and button labels come from string resources through the helper. The confirm
     * button, cancel button, close icon, cancel event and key events each get their own listener.
     */
    public static Dialog createLeaveDialog(AppHelper appHelper, Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // A color of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The window feature is requested before setContentView, because Android requires features
        // to be requested before content is set.
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(R.layout.confirm_layout);
        // Back presses and outside touches do not cancel the dialog. The key listener set below
        // still receives key events.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 for both dimensions is MATCH_PARENT, so the dialog window fills the screen.
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().clearFlags(2);
        Button button = (Button) dialog.findViewById(R.id.cancelBt);
        Button button2 = (Button) dialog.findViewById(R.id.confirmTx);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.close_iv);
        TextView textView = (TextView) dialog.findViewById(R.id.name_tv);
        TextView textView2 = (TextView) dialog.findViewById(R.id.msg_tv);
        textView.setText(appHelper.getResString(activity, R.string.title));
        textView2.setText(appHelper.getResString(activity, R.string.confirm_leave_item));
        button2.setText(appHelper.getResString(activity, R.string.yes));
        button.setText(appHelper.getResString(activity, R.string.no));
        button2.setOnClickListener(new ConfirmClickListener(activity, dialog));
        button.setOnClickListener(new CancelClickListener(activity, dialog));
        imageView.setOnClickListener(new DismissViewListener(dialog));
        dialog.setOnCancelListener(new DialogCancelListener(appHelper));
        dialog.setOnKeyListener(new DialogKeyListener(appHelper, activity));
        return dialog;
    }

    public static String formatThousands(AppHelper appHelper, String str) {
        // Strips the left-to-right override mark before grouping, so it is not counted as a digit
        // position.
        String replace = str.replace("\u202d", "").trim();
        try {
            StringBuilder reverse = new StringBuilder(replace).reverse();
            // The loop runs length / 3 times using integer division. For example, "1234" gives one
            // pass, inserting at index 3 of "4321" to make "432,1", which reads "1,234" once
            // reversed back.
            for (int i = 0; i < replace.length() / 3; i++) {
                // Each earlier insertion moves later positions one place right, hence 4*i + 3.
                // Worked example: "1234567" reversed is "7654321", which becomes "765,4321" and
                // then "765,432,1", and reads "1,234,567" once reversed back.
                int i2 = (i * 3) + i + 3;
                reverse.insert(i2, ',');
            }
            String replace2 = reverse.reverse().toString();
            // When the length is a multiple of three, the last insertion lands at the end, so
            // "123456" comes out as ",123,456". The leading comma is stripped here.
            replace = (replace2.length() <= 2 || !replace2.substring(0, 1).equals(",")) ? replace2 : replace2.substring(1);
        } catch (Exception unused) {
        }
        // The digit conversion runs on the failure path too, so the caller always gets localized
        // digits of whatever text was reached.
        return appHelper.toLocalDigits(replace);
    }

    public static String getStatusLabel(String str) {
        // Each key is replaced wherever it occurs as a substring, one after another in this order.
        // A status not listed passes through unchanged.
        return str.replace("draft", "پیش نویس").replace("awaiting_payment", "منتظر پرداخت").replace("pending", "در حال بررسی").replace("publish", "منتشر شده").replace("active", "فعال").replace("awaiting_verify_sms", "تایید موبایل").replace("disable", "غیر فعال").replace("expired", "منقضی شده");
    }

    /**
     * Maps one advertisement JSON object onto Advertisement. The top-level fields are all
     * required, and any missing key or wrong type sends control to the outer catch, which shows
     * the exception and returns null. Each nested section is parsed separately afterwards.
     */
    public static Advertisement advertisementFromJsonObject(AppHelper appHelper, Activity activity, JSONObject jsonObject) {
        try {
            Advertisement advertisement = new Advertisement();
            // getInt throws when "id" is missing or not numeric, and that aborts the whole
            // mapping.
            advertisement.id = jsonObject.getInt("id");
            advertisement.title = jsonObject.getString("title");
            // The value is read and discarded, so a missing "status" still throws and makes the
            // whole advertisement fail with null. The discarded reads of "description" and
            // "parent" below act the same way, but only for their own sections.
            jsonObject.getString("status");
            // The raw status goes through getStatusLabel, so the stored status is the display
            // label rather than the API value.
            advertisement.status = appHelper.getStatusLabel(jsonObject.getString("status"));
            advertisement.description = jsonObject.getString("description");
            advertisement.address = jsonObject.getString("address");
            advertisement.link = jsonObject.getString("link");
            advertisement.phone = jsonObject.getString("phone");
            advertisement.minDiscount = jsonObject.getInt("min_discount");
            advertisement.maxDiscount = jsonObject.getInt("max_discount");
            advertisement.latitude = jsonObject.getString("latitude");
            advertisement.longitude = jsonObject.getString("longitude");
            // true keeps the time of day on the update timestamp, while the from and to dates
            // below pass false and keep only the date.
            advertisement.updatedAt = appHelper.formatDate(jsonObject.getString("updated_at"), true);
            // formatDate output may contain "null" for a missing date, which is removed here so
            // the field shows as empty.
            advertisement.fromDate = appHelper.formatDate(jsonObject.getString("from_date"), false).replace("null", "");
            advertisement.toDate = appHelper.formatDate(jsonObject.getString("to_date"), false).replace("null", "");
            // Each nested section is optional. A failure there is logged and leaves that field
            // unset, while the advertisement is still returned. The city section is the exception:
            // it swallows errors without logging.
            try {
                ArrayList<ImageItem> imageItems = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("images");
                // images is assigned only for a non-empty array. An empty array leaves the field
                // as the Advertisement constructor set it.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ImageItem imageItem = new ImageItem();
                        JSONObject imageObject = jsonArray.getJSONObject(i);
                        // The path is added before id and path are read into the ImageItem. If a
                        // later image fails, imagePaths may hold entries while images stays unset.
                        advertisement.imagePaths.add(imageObject.getString("path"));
                        imageItem.id = imageObject.getInt("id");
                        imageItem.path = imageObject.getString("path");
                        imageItems.add(imageItem);
                    }
                    advertisement.images = imageItems;
                }
            } catch (Exception e) {
                appHelper.log("Exception=>" + e);
            }
            try {
                // The auction keeps only id and title. A missing "auction" object, or one missing
                // a key, leaves advertisement.auction unset.
                JSONObject auctionObject = jsonObject.getJSONObject("auction");
                Auction auction = new Auction();
                auction.id = auctionObject.getInt("id");
                auction.title = auctionObject.getString("title");
                auctionObject.getString("description");
                advertisement.auction = auction;
            } catch (Exception e) {
                appHelper.log("Exception=>" + e);
            }
            try {
                // All three product-type fields are required together. If one is missing, none of
                // them is kept.
                JSONObject productObject = jsonObject.getJSONObject("product_type");
                ProductType productType = new ProductType();
                productType.id = productObject.getInt("id");
                productType.title = productObject.getString("title");
                productType.description = productObject.getString("description");
                advertisement.productType = productType;
            } catch (Exception e) {
                appHelper.log("Exception=>" + e);
            }
            try {
                JSONObject cityObject = jsonObject.getJSONObject("city");
                City city = new City();
                city.id = cityObject.getInt("id");
                city.name = cityObject.getString("name");
                cityObject.getString("parent");
                advertisement.city = city;
            } catch (Exception ignored) {
            }
            try {
                JSONObject neighborhoodObject = jsonObject.getJSONObject("neighborhood");
                Neighborhood neighborhood = new Neighborhood();
                neighborhood.id = neighborhoodObject.getInt("id");
                neighborhood.name = neighborhoodObject.getString("name");
                // Unlike city, the neighborhood keeps its parent value as a field.
                neighborhood.parent = neighborhoodObject.getString("parent");
                advertisement.neighborhood = neighborhood;
            } catch (Exception e) {
                appHelper.log("Exception=>" + e);
            }
            return advertisement;
        } catch (Exception e) {
            appHelper.log("advertisementFromJsonObject Exception=>" + e);
            // The exception's own text is shown as the message, under the error title from
            // resources.
            appHelper.showMessage(activity, appHelper.getResString(activity, R.string.error), "" + e);
            return null;
        }
    }

    public static void logout(AppHelper appHelper, Activity activity) {
        // The stored token is cleared first. Cookie removal finishes asynchronously, and the
        // callback runs afterwards.
        appHelper.accessString(activity, "save", "access_token", "");
        // The callback is not waited for, so the method returns while cookies may still be
        // present.
        CookieManager.getInstance().removeAllCookies(new CookieRemovalCallback());
    }

    public static int saveOrReadBalance(AppHelper prefsStore, Context context, String str, int i) {
        if (str.equals("read")) {
            // "read" returns the stored balance, with i as the default. "save" also records the
            // save time under "timeUSER_BALANCE_KEY". Any other mode resets the balance to 0.
            return prefsStore.accessBalance(i, context, str);
        }
        if (str.equals("save")) {
            prefsStore.accessBalance(i, context, str);
            // Only the timestamp goes through accessString. The balance itself is stored as an int
            // through accessBalance.
            prefsStore.accessString(context, str, "timeUSER_BALANCE_KEY", "" + System.currentTimeMillis());
            return 0;
        }
        prefsStore.accessBalance(0, context, "save");
        return 0;
    }

    /**
     * Views that are neither EditText nor TextView are skipped. An exception anywhere in the loop
     * makes the check pass with true.
     */
    public static boolean checkRequiredFields(AppHelper appHelper, FragmentActivity fragmentActivity, ArrayList<View> arrayList) {
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                View view = arrayList.get(i);
                // EditText is tested first because it is itself a TextView. For both, the
                // startString resource text is removed before the emptiness check, so a field
                // holding only that text counts as empty. The check stops at the first empty
                // field.
                if (view instanceof EditText) {
                    if (((EditText) view).getText().toString().replace(appHelper.getResString(fragmentActivity, R.string.startString), "").trim().length() == 0) {
                        // With true, the helper's error background also asks for the
                        // required-fields message, so the user sees both the red field and the
                        // dialog.
                        appHelper.setErrorBackground(fragmentActivity, view, true);
                        return false;
                    }
                } else if ((view instanceof TextView) && ((TextView) view).getText().toString().replace(appHelper.getResString(fragmentActivity, R.string.startString), "").trim().length() == 0) {
                    appHelper.setErrorBackground(fragmentActivity, view, true);
                    return false;
                }
            }
            return true;
        } catch (Exception unused) {
            return true;
        }
    }

    /**
     * The result is always "yyyy-mm-dd"-shaped with a dash separator, in whichever calendar the
     * mode converts to. TodayDate splits on that dash.
     */
    public static String convertDate(String str, int i, int i2, int i3) {
        JalaliCalendar jalaliCalendar = new JalaliCalendar();
        String year;
        String month;
        String day;
        // "read" converts the Gregorian date (i, i2, i3) to Jalali. Any other mode converts the
        // Jalali date to Gregorian. The Gregorian fields are static, so every JalaliCalendar
        // shares them between calls.
        if (str.equals("read")) {
            JalaliCalendar.gregorianYear = i;
            JalaliCalendar.gregorianMonth = i2;
            JalaliCalendar.gregorianDay = i3;
            // The day number is computed from the Gregorian input. The Jalali fields are read only
            // after the three update calls have run on it.
            jalaliCalendar.dayNumber = JalaliCalendar.toDayNumber(i, i2, i3);
            jalaliCalendar.updateGregorianDate();
            jalaliCalendar.updateJalaliYear();
            jalaliCalendar.updateJalaliMonthAndDay();
            year = "" + jalaliCalendar.jalaliYear;
            month = newBuilder("").append(jalaliCalendar.jalaliMonth).toString();
            day = newBuilder("").append(jalaliCalendar.jalaliDay).toString();
        } else {
            jalaliCalendar.jalaliYear = i;
            jalaliCalendar.jalaliMonth = i2;
            jalaliCalendar.jalaliDay = i3;
            jalaliCalendar.updateGregorianYear();
            // marchDayNumber is the day number of the March day held in marchStartDay within the
            // Gregorian year that updateGregorianYear produced.
            int marchDayNumber = JalaliCalendar.toDayNumber(JalaliCalendar.gregorianYear, 3, jalaliCalendar.marchStartDay);
            int jalaliMonth = jalaliCalendar.jalaliMonth;
            // Days before the Jalali month: the first six months have 31 days, the rest 30.
            jalaliCalendar.dayNumber = (jalaliMonth - 1) * 31 + marchDayNumber - (jalaliMonth - 7) * (jalaliMonth / 7) + jalaliCalendar.jalaliDay - 1;
            jalaliCalendar.updateGregorianDate();
            jalaliCalendar.updateJalaliYear();
            jalaliCalendar.updateJalaliMonthAndDay();
            // The Gregorian result is read from the static fields after the update calls have
            // filled them.
            year = "" + JalaliCalendar.gregorianYear;
            month = newBuilder("").append(JalaliCalendar.gregorianMonth).toString();
            day = newBuilder("").append(JalaliCalendar.gregorianDay).toString();
        }
        // Month and day are zero-padded to two digits, so month 3 becomes "03".
        return year + "-" + (month.length() <= 1 ? concatStrings("0", month) : month) + "-" + (day.length() <= 1 ? concatStrings("0", day) : day);
    }

    /**
     * A null str makes contains throw, and the catch returns null. Persian digits are turned into
     * Latin digits before splitting, so either digit form parses.
     */
    public static String formatDate(AppHelper appHelper, String str, boolean z) {
        try {
            String[] split;
            // A "T" in the text makes it the date/time separator, otherwise a space is. Only an
            // exact two-part split is converted; anything else returns the input unchanged.
            if (str.contains("T")) {
                split = appHelper.toLatinDigits(str).split("T");
            } else {
                split = appHelper.toLatinDigits(str).split(" ");
            }
            // For example, "1/2/3 10:20:30" splits on the space into a date and a time. The date
            // goes to toJalaliDate, and the time is appended only when z is true.
            if (split.length == 2) {
                String date = split[0];
                // The ".000000Z" fractional-second suffix is dropped from the time. When z is
                // false, only the converted date is returned.
                String time = split[1].replace(".000000Z", "");
                String converted = appHelper.toJalaliDate(date);
                return z ? converted + " " + time : converted;
            }
            return str;
        } catch (Exception e) {
            Log.i("pppp", "" + e);
            return str;
        }
    }

    /**
     * Shows the dialog at once. onDismissListener runs after the OK button closes it, which lets a
     * caller chain the next step after the user acknowledges.
     */
    public static void showInformation(Activity activity, String str, String str2, DialogInterface.OnDismissListener onDismissListener) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(R.layout.information_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().clearFlags(2);
        Button button = (Button) dialog.findViewById(R.id.yesBtn);
        TextView textView = (TextView) dialog.findViewById(R.id.title_tv);
        TextView textView2 = (TextView) dialog.findViewById(R.id.text_info);
        // A null title or text hides its view. The "" + concatenation below still sets "null" on
        // the hidden view.
        if (str == null) {
            textView.setVisibility(View.GONE);
        }
        if (str2 == null) {
            textView2.setVisibility(View.GONE);
        }
        textView.setText("" + str);
        textView2.setText("" + str2);
        // The button is the only way out, because the dialog is not cancelable.
        button.setOnClickListener(new DismissOnClickListener(dialog));
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * Same construction as showInformation but on the message layout and without a dismiss
     * callback. The dialog is shown immediately and closes only through its button.
     */
    public static void showMessage(Activity activity, String str, String str2) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(R.layout.message_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().clearFlags(2);
        Button button = (Button) dialog.findViewById(R.id.yesBtn);
        TextView textView = (TextView) dialog.findViewById(R.id.title_tv);
        TextView textView2 = (TextView) dialog.findViewById(R.id.text_info);
        if (str == null) {
            textView.setVisibility(View.GONE);
        }
        if (str2 == null) {
            textView2.setVisibility(View.GONE);
        }
        textView.setText("" + str);
        textView2.setText("" + str2);
        button.setOnClickListener(new CloseOnClickListener(dialog));
        dialog.show();
    }

    /**
     * The dialog is built on the second ProfileActivity, and both activities are handed to
     * LogoutClickListener. The no button only dismisses the dialog.
     */
    public static void showLogoutDialog(final ProfileActivity profileActivity, final ProfileActivity profileActivity2) {
        final Dialog dialog = new Dialog(profileActivity2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(R.layout.confirm_logout);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().clearFlags(2);
        Button button = (Button) dialog.findViewById(R.id.yesBtn);
        Button button2 = dialog.findViewById(R.id.no_btn);
        TextView textView = (TextView) dialog.findViewById(R.id.title_tv);
        TextView textView2 = (TextView) dialog.findViewById(R.id.text_info);
        // Labels come from the static getResString here, not through an AppHelper, so a failed
        // lookup shows the numeric id.
        textView.setText(getResString(profileActivity2, R.string.logout));
        textView2.setText(getResString(profileActivity2, R.string.logout_text));
        button.setText(getResString(profileActivity2, R.string.yes));
        button2.setText(getResString(profileActivity2, R.string.no));
        button.setOnClickListener(new LogoutClickListener(profileActivity, profileActivity2, dialog));
        button2.setOnClickListener(new CancelOnClickListener(dialog));
        dialog.show();
    }

    public static String toPersianDigits(String str) {
        // A null input is treated as "". Digits 0 to 9 map to the Extended Arabic-Indic digits
        // U+06F0 to U+06F9, and toEnglishDigits reverses the mapping.
        if (str == null) {
            str = "";
        }
        return str.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2").replace("3", "\u06f3").replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9");
    }

    public static String toEnglishDigits(String str) {
        return str.replace("\u06f0", "0").replace("\u06f1", "1").replace("\u06f2", "2").replace("\u06f3", "3").replace("\u06f4", "4").replace("\u06f5", "5").replace("\u06f6", "6").replace("\u06f7", "7").replace("\u06f8", "8").replace("\u06f9", "9");
    }

    public static void setRtl(Activity activity) {
        // Set on the decor view, so child views that inherit their layout direction follow it.
        activity.getWindow().getDecorView().setLayoutDirection(1);
    }

    public static UserInfo userInfoFromJsonObject(AppHelper appHelper, Activity activity, JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        // A null or empty JSON object yields null without showing any message.
        if (jSONObject.length() > 0) {
            try {
                UserInfo userInfo = new UserInfo();
                // Like the discarded reads of "status" and "bank_name" below, this only checks the
                // key is present. A missing key throws and the method returns null after showing
                // the error.
                jSONObject.getInt("id");
                // Only national code, father name, phone, address, bank card number and code are
                // copied into UserInfo.
                userInfo.nationalCode = jSONObject.getString("national_code");
                userInfo.fatherName = jSONObject.getString("father_name");
                userInfo.phone = jSONObject.getString("phone");
                userInfo.address = jSONObject.getString("address");
                userInfo.bankCardNumber = jSONObject.getString("bank_card_number");
                jSONObject.getString("status");
                appHelper.getStatusLabel(jSONObject.getString("status"));
                jSONObject.getString("bank_name");
                userInfo.code = jSONObject.getString("code");
                return userInfo;
            } catch (Exception e) {
                // The raw exception text is shown to the user under the error title.
                appHelper.showMessage(activity, appHelper.getResString(activity, R.string.error), "" + e);
                return null;
            }
        }
        return null;
    }

    public static int getPublicDataAgeMinutes(AppHelper appHelper, Activity activity) {
        long minutes;
        try {
            // "0" is the default when no timestamp was ever saved, and it is reported as 0
            // minutes. An unparsable value falls to the catch, which returns 1000.
            String l = appHelper.accessString(activity, "read", "timeKEY_PUBLIC_DATA", "0");
            if (l.equals("0")) {
                return 0;
            }
            long parseLong = Long.parseLong(l);
            long elapsed = System.currentTimeMillis() - parseLong;
            // Integer division truncates, so 150000 ms elapsed gives 2 minutes. A timestamp in the
            // future gives a negative age.
            minutes = elapsed / 60000L;
        } catch (Exception unused) {
            return 1000;
        }
        return (int) minutes;
    }

    public static String getResString(Context context, int i) {
        try {
            return context.getResources().getString(i);
        } catch (Exception unused) {
            // If the resource lookup fails, the numeric id is shown as text instead.
            return concatStringInt("", i);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        // A fresh View stands in when nothing has focus, so the call always has a view to ask for
        // a window token.
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * requestWindowFeature throws if content has already been set, so this must run before
     * setContentView. A failure shows the exception text as a toast.
     */
    public static void setFullScreen(AppHelper appHelper, Activity activity) {
        try {
            Window window = activity.getWindow();
            activity.requestWindowFeature(1);
            // 1024 is passed as both value and mask, so only that one bit changes.
            window.setFlags(1024, 1024);
            window.addFlags(4718592);
            window.addFlags(2097280);
        } catch (Exception e) {
            appHelper.showToastMessage(activity, "" + e);
        }
    }

    /**
     * The balance is stored as an int under USER_BALANCE_KEY. commit() writes synchronously before
     * returning.
     */
    public static int accessBalance(AppHelper prefsStore, Context context, String str, int i) {
        if (str.equals("read")) {
            // Any mode other than "read" stores i and returns it unchanged.
            return prefsStore.getPreferences(context).getInt("USER_BALANCE_KEY", i);
        }
        prefsStore.edit(prefsStore.getPreferences(context)).putInt("USER_BALANCE_KEY", i).commit();
        return i;
    }

    public static boolean isInForeground(Activity activity) {
        boolean z = true;
        if (activity != null) {
            try {
                // If the lookup throws, for example when getRunningAppProcesses returns null, z
                // keeps its current value. With no match found yet, that gives false.
                Iterator<ActivityManager.RunningAppProcessInfo> it = ((ActivityManager) activity.getSystemService("activity")).getRunningAppProcesses().iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo next = it.next();
                    if (next.importance == 100) {
                        // Only processes with importance 100 are inspected. z turns false when one
                        // of them lists this package, so the method returns true exactly then. A
                        // null activity gives false.
                        for (String equals : next.pkgList) {
                            if (equals.equals(activity.getPackageName())) {
                                z = false;
                            }
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
        return !z;
    }

    /**
     * Returns true only when a generic VIEW intent resolves and the package named in the literal
     * is installed. getPackageInfo signals absence by throwing NameNotFoundException.
     */
    public static boolean isBazaarInstalled(DonateActivity donateActivity) {
        PackageManager packageManager = donateActivity.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        // A bare VIEW intent must resolve before the package lookup runs. A missing package gives
        // false.
        if (intent.resolveActivity(packageManager) != null) {
            try {
                packageManager.getPackageInfo("com.farsitel.bazaar", 1);
                return true;
            } catch (PackageManager.NameNotFoundException unused) {
                return false;
            }
        }
        return false;
    }

    public static boolean isLoggedIn(AppHelper appHelper, Context context) {
        // A token of 5 characters or fewer counts as logged out.
        return appHelper.accessString(context, "read", "access_token", "").length() > 5;
    }

    public static void log(String str) {
        // Every helper log goes to info level under the shared "pppp" tag.
        Log.i("pppp", str);
    }

    /**
     * Uses the same read, save and clear scheme as saveOrReadPublicData, applied to MOBILE_KEY and
     * "timeMOBILE_KEY".
     */
    public static String saveOrReadMobile(AppHelper prefsStore, Context context, String str, String str2) {
        if (str.equals("read")) {
            return prefsStore.accessString(context, str, "MOBILE_KEY", str2);
        }
        if (str.equals("save")) {
            prefsStore.accessString(context, str, "MOBILE_KEY", str2);
            prefsStore.accessString(context, str, "timeMOBILE_KEY", "" + System.currentTimeMillis());
            return "";
        }
        prefsStore.accessString(context, "save", "MOBILE_KEY", "");
        return "";
    }

    public static float interpolate(float f, float f2, float f3, float f4) {
        // Worked example: interpolate(3, 1, 2, 10) gives (3 - 1) * 2 + 10 = 14.
        return ((f - f2) * f3) + f4;
    }

    // Supplies the coroutine exception pre-handler without a service lookup.
    public static Iterator loadExceptionHandlers() {
        // Any failure is rethrown as ServiceConfigurationError, the error type that callers of a
        // service-loader iterator expect.
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    // Supplies the Android main dispatcher factory without a service lookup.
    public static Iterator loadMainDispatcherFactories() {
        // Same pattern as loadExceptionHandlers: a fixed one-element iterator, with any failure
        // rethrown as ServiceConfigurationError.
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
