/*
 * Shows a searchable picker of product types in a dialog fragment. On creation it reads the stored
 * public data; if AppUtils judges that copy stale, it posts a request, and ProductTypeSaveCallback
 * saves the response and fills the list. Otherwise it parses the stored copy at once. Each search
 * keystroke reparses the stored body with the typed filter and installs a new adapter. Picking a
 * row records its id and title and dismisses the dialog, and onDismiss passes both to the static
 * dismissListener; the remaining methods implement RequestHost by delegating to AppUtils.
 */
package app.producttype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvalix.app.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import helpers.AppUtils;

import app.network.JsonCallback;
import app.network.RequestHost;

import model.ProductType;

import base.AdapterBinder;
import app.common.ItemSelectListener;
import listeners.PickerDismissListener;

public final class ProductTypeDialog extends DialogFragment implements RequestHost {
    /**
     * Static, so it is shared by every instance, and it is called on every dismiss, even when
     * nothing was picked; in that case it gets the defaults 0 and null.
     */
    public static PickerDismissListener dismissListener;
    /**
     * This and selectedId are written by the select listener in loadProductTypes just before it
     * calls dismiss.
     */
    public String selectedTitle;
    public int selectedId;
    public EditText searchField;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_type_dialog, container, false);

        getActivity();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);

        searchField = rootView.findViewById(R.id.search_input);
        Button searchButton = rootView.findViewById(R.id.search_button);
        emptyView = rootView.findViewById(R.id.empty_text);

        // "read" mode with an empty value returns the stored body, and the staleness check below
        // is made on that body.
        final String publicData = AppUtils.saveOrReadPublicData(this, getActivity(), "read", "");

        // Fetch the public data from the server when the stored copy can't be used
        if (AppUtils.isPublicDataStale(this, getActivity(), publicData)) {
            // The callback holds this dialog so that on success it can save the body and call
            // loadProductTypes.
            JsonCallback productTypeSaveDataCallback = new ProductTypeSaveCallback(this);
            AppUtils.sendRequest(this, getActivity(), productTypeSaveDataCallback, "POST",
                    "https://www.marketplace.example/api/public-data", AdapterBinder.requestParams, null, null);
        }
        else {
            // The stored copy is usable, so the list is filled right away; an empty filter keeps
            // every item.
            loadProductTypes(publicData, "");
        }

        TextWatcher fieldWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int s, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int s, int i1, int i2) {
                // This rereads the stored body, which a download saves, and reparses it on each
                // change. Clearing the field shows the full list again.
                loadProductTypes(AppUtils.saveOrReadPublicData(ProductTypeDialog.this, getActivity(), "read", ""), charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        searchField.addTextChangedListener(fieldWatcher);

        return rootView;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // Called only when a listener has been set.
        if (ProductTypeDialog.dismissListener != null) {
            ProductTypeDialog.dismissListener.onItemSelected(this.selectedId, this.selectedTitle, false);
        }
    }

    /**
     * Parses product_type_list from the body into ProductType items and keeps those whose title or
     * description contains the filter, case-sensitive. For example, "Box" matches "Gift Box" but
     * not "gift box". A null or empty filter keeps all items. Any parse failure lands in the catch
     * below, leaving the previous adapter and empty view as they were.
     */
    public final void loadProductTypes(String jsonBody, String filter) {
        ArrayList<ProductType> products = new ArrayList<>();
        ProductType c;

        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            JSONArray jsonArray = jsonObject.getJSONArray("product_type_list");

            for (int i = 0; i < jsonArray.length(); i++ ) {
                c = new ProductType();
                JSONObject jo = jsonArray.getJSONObject(i);
                c.title = jo.getString("title");
                // org.json's getString turns a JSON null into the text "null", which the adapter
                // then hides as an empty description.
                c.description = jo.getString("description");
                c.id = jo.getInt("id");

                if (filter != null && filter.length() > 0) {
                    if (c.title.contains(filter) || c.description.contains(filter)) {
                        products.add(c);
                    }
                }
                else {
                    products.add(c);
                }
            }

            // The empty view shows whenever the filter leaves no items, including when the array
            // itself is empty.
            if (products.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // Calling dismiss here leads to onDismiss, which reports the values just stored.
            ItemSelectListener selectListener = new ItemSelectListener() {
                @Override
                public void onSelect(int id, String title, String description, boolean showAsSpinner) {
                    selectedId = id;
                    selectedTitle = title;
                    dismiss();
                }
            };

            // Each call replaces the recycler's adapter with a new one over the freshly filtered
            // list.
            ProductTypeAdapter productTypeAdapter = new ProductTypeAdapter(products, selectListener);
            recyclerView.setAdapter(productTypeAdapter);
        }
        catch (Exception x) {
            x.printStackTrace();
            AppUtils.log("Exception =>" + x);
        }
    }

    @Override
    public final SharedPreferences.Editor edit(SharedPreferences preferences) {
        return preferences.edit();
    }

    @Override
    public final SharedPreferences getPreferences(Context context) {
        // Preferences come from the app-wide default file for the given context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final int getPublicDataAgeMinutes(Activity activity) {
        return AppUtils.getPublicDataAgeMinutes(this, activity);
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final boolean isActivityValid(Activity activity) {
        return AppUtils.isInForeground(activity);
    }

    @Override
    public final void log(String message) {
        AppUtils.log(message);
    }

    @Override
    public final void retryRequest(Activity activity, JsonCallback callback, String method, String url, Map params, View view, Dialog dialog) {
        // A retry goes through the same AppUtils.sendRequest path as the first request, with the
        // arguments passed in unchanged.
        AppUtils.sendRequest(this, activity, callback, method, url, params, view, dialog);
    }

    @Override
    public final String convert(int year, int month, int day, String mode) {
        return AppUtils.convertDate(mode, year, month, day);
    }

    @Override
    public final String toLatinDigits(String text) {
        return AppUtils.toEnglishDigits(text);
    }

    @Override
    public final String getResString(Context context, int id) {
        return AppUtils.getResString(context, id);
    }

    @Override
    public final String toLocalDigits(String text) {
        return AppUtils.toPersianDigits(text);
    }

    @Override
    public final String getStatusLabel(String status) {
        return AppUtils.getStatusLabel(status);
    }

    @Override
    public final String accessString(Context context, String mode, String key, String value) {
        return AppUtils.accessString(this, context, mode, key, value);
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final int accessBalance(int value, Context context, String mode) {
        return AppUtils.accessBalance(this, context, mode, value);
    }

    @Override
    public final String formatDate(String date, boolean withTime) {
        return AppUtils.formatDate(this, date, withTime);
    }

    @Override
    public final void setErrorBackground(Activity activity, View view, boolean showMessage) {
        AppUtils.setErrorBackground(this, activity, view, showMessage);
    }

    @Override
    public final String toJalaliDate(String date) {
        return AppUtils.convertDateText(this, "read", date);
    }

    @Override
    public final void showToastMessage(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    @Override
    public final void logout(Activity activity) {
        AppUtils.logout(this, activity);
    }

    @Override
    public final void showMessage(Activity activity, String title, String message) {
        AppUtils.showMessage(activity, title, message);
    }
}
