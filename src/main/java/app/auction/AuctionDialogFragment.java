/*
 * Lets the user pick one auction from a searchable list shown in a dialog. On creation it either
 * sends a POST, when AppUtils judges the stored copy stale, or parses the stored copy at once;
 * AuctionRequestCallback saves a fresh response and parses it too. Every edit in the search field
 * re-parses the stored copy with the field text as filter and installs a new AuctionAdapter.
 * Choosing a row records its id, title and periodic flag and dismisses the dialog, and onDismiss
 * passes them to the static resultListener.
 */
package app.auction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import helpers.AppUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.AdapterBinder;
import com.lorvalix.app.R;
import app.common.ItemSelectListener;
import listeners.PickerDismissListener;
import app.model.Auction;
import app.network.JsonCallback;
import app.network.RequestHost;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AuctionDialogFragment extends DialogFragment implements RequestHost {

    public EditText searchField;
    public RecyclerView auctionList;
    public LinearLayoutManager layoutManager;
    /**
     * These stay at Java defaults (0, null, false) unless a row is chosen.
     */
    public int selectedId;
    public String selectedTitle;
    public boolean selectedPeriodic;
    public View emptyView;

    /**
     * Static, so shared by every instance; it must be assigned before dismissal for the choice to
     * arrive, and null drops the result.
     */
    public static PickerDismissListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_usage,container,false);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        auctionList = root.findViewById(R.id.auction_list);
        auctionList.setLayoutManager(layoutManager);
        searchField = root.findViewById(R.id.auction_search_field);
        Button refreshButton = root.findViewById(R.id.refresh_auctions);
        emptyView = root.findViewById(R.id.empty_view);
        // Reads the stored response text; the staleness check below decides between a network
        // request and parsing this text now.
        String cached = AppUtils.saveOrReadPublicData(this, getActivity(),
                "read", "");
        if(AppUtils.isPublicDataStale(this, getActivity(), cached)){
            // The list stays empty until AuctionRequestCallback.onSuccess stores the response and
            // calls loadAuctions with an empty filter, so text typed meanwhile is not applied to
            // that first load.
            AppUtils.sendRequest(this, getActivity(),
                    new AuctionRequestCallback(this),
                    "POST",
                    "https://www.market-data.example/api/public-data", AdapterBinder.headers, null,
                    null);
        }else{
            // Fresh enough: parse the stored copy with no filter, showing every auction.
            loadAuctions(cached,"");
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-reads the stored value, which a download saves, re-parses it and
                // builds a new adapter, using the whole field text as the filter.
                loadAuctions(AppUtils.saveOrReadPublicData(AuctionDialogFragment.this, getActivity(), "read", ""), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        searchField.addTextChangedListener(textWatcher);
        return root;
    }

    /**
     * Rebuilds the list from scratch: parses the JSON text, keeps items matching the filter and
     * installs a new adapter. Any parse error, such as invalid text or an item lacking one of the
     * keys read below, aborts the whole call in the catch block, leaving the previous adapter and
     * empty-view state in place.
     */
    public void loadAuctions(String public_data, String filter){
        ArrayList<Auction> auctionArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(public_data);
            JSONArray jsonArray = jsonObject.getJSONArray("auction_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                Auction auction = new Auction();
                JSONObject jsonSupplyPolicy = jsonArray.getJSONObject(i);
                auction.title = jsonSupplyPolicy.getString("title");
                auction.description = jsonSupplyPolicy.getString("description");
                auction.id = jsonSupplyPolicy.getInt("id");
                auction.type = jsonSupplyPolicy.getString("type");
                String fromDate = jsonSupplyPolicy.getString("from_date");
                String toDate = jsonSupplyPolicy.getString("to_date");
                String status = jsonSupplyPolicy.getString("status");
                // Only the exact type text "period" marks an auction periodic; any other value,
                // including "Period", gives false.
                auction.periodic = auction.type.equals("period");
                // A null or empty filter keeps every item; otherwise matching is a case-sensitive
                // substring test on title or description, so "Gold" keeps "Gold bars" but not
                // "gold bars".
                if(filter != null && filter.length() > 0){
                    if(auction.title.contains(filter) ||
                            auction.description.contains(filter)){
                        auctionArrayList.add(auction);
                    }
                }else{
                    auctionArrayList.add(auction);
                }
            }
            // The placeholder shows only when nothing passed the filter or the array was empty;
            // GONE frees its space otherwise.
            if(auctionArrayList.size() < 1){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            // Its listener writes the chosen values into this fragment's fields before dismiss,
            // and onDismiss reports those fields.
            auctionList.setAdapter(new AuctionAdapter(auctionArrayList,
                    new ItemSelectListener() {
                @Override
                public void onSelect(int id, String title, String description, boolean periodic) {
                    selectedId = id;
                    selectedTitle = title;
                    selectedPeriodic = periodic;
                    dismiss();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.log("Exception =>"+e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This also runs when the dialog closes without a choice, so the listener then gets id 0,
        // a null title and false.
        if(resultListener != null){
            resultListener.onItemSelected(selectedId, selectedTitle, selectedPeriodic);
        }
    }

    /**
     * The RequestHost methods below mostly pass straight through to AppUtils or the platform, adding no
     * logic of their own.
     */
    @Override
    public SharedPreferences.Editor edit(SharedPreferences prefs) {
        return prefs.edit();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public boolean isActivityValid(Activity activity) {
        return AppUtils.isInForeground(activity);
    }

    @Override
    public void log(String message) {
        AppUtils.log(message);
    }

    @Override
    public void retryRequest(Activity activity, JsonCallback callback, String method, String url,
                             Map params, View view, Dialog dialog) {
        // Reissues the same request through AppUtils, with this fragment as host again.
        AppUtils.sendRequest(this, activity, callback, method, url, params, view, dialog);
    }

    @Override
    public String convert(int year, int month, int day, String mode) {
        return
                AppUtils.convertDate(mode, year, month, day);
    }

    @Override
    public String toLatinDigits(String text) {
        return AppUtils.toEnglishDigits(text);
    }

    @Override
    public String accessString(Context context, String mode, String key, String value) {
        return AppUtils.accessString(this, context, mode, key, value);
    }

    @Override
    public String toLocalDigits(String text) {
        return AppUtils.toPersianDigits(text);
    }

    @Override
    public SharedPreferences getPreferences(Context context) {
        // Uses the default preferences file for the given context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int accessBalance(int value, Context context, String mode){
        return AppUtils.accessBalance(this, context, mode, value);
    }

    @Override
    public String getStatusLabel(String status) {
        return AppUtils.getStatusLabel(status);
    }

    @Override
    public String getResString(Context context, int id) {
        return AppUtils.getResString(context, id);
    }

    @Override
    public void setErrorBackground(Activity activity, View view, boolean showMessage){
        AppUtils.setErrorBackground(this, activity, view,showMessage);
    }

    @Override
    public void logout(Activity activity){
        AppUtils.logout(this, activity);
    }

    @Override
    public void showMessage(Activity activity, String title, String message) {
        AppUtils.showMessage(activity, title, message);
    }

    @Override
    public void showToastMessage(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    @Override
    public int getPublicDataAgeMinutes(Activity activity) {
        return AppUtils.getPublicDataAgeMinutes(this, activity);
    }

    @Override
    public String formatDate(String date, boolean withTime) {
        return AppUtils.formatDate(this, date, withTime);
    }

    @Override
    public String toJalaliDate(String date) {
        return AppUtils.convertDateText(this, "read", date);
    }
}
