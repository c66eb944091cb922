/*
 * Shows a searchable list of cities with their province and reports the chosen city when the
 * dialog closes. Data comes from the stored public data JSON; when that copy is stale, a download
 * through CityDialogResponseHandler saves the response and calls loadCities. Each search keystroke
 * re-runs loadCities on the stored copy. A tap records the city's id and name and dismisses, and
 * onDismiss passes them to the static dismissListener. The RequestHost methods lend this fragment
 * to AppUtils helpers as their host.
 */
package app.citypicker;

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

import helpers.AppUtils;

import app.network.JsonCallback;
import app.network.RequestHost;

import com.lorvalix.app.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import base.AdapterBinder;
import app.common.ItemSelectListener;
import listeners.PickerDismissListener;

import app.model.City;
import app.model.Neighborhood;

public final class CityDialogFragment
  extends DialogFragment
  implements RequestHost
{
  /**
   * Static, so all instances share one listener, and it stays set after this dialog closes.
   */
  public static PickerDismissListener dismissListener;
  
  public EditText searchField;
  
  public RecyclerView recyclerView;
  
  public LinearLayoutManager layoutManager;

  public View emptyView;
  
  /**
   * Holds defaults 0 and null until a city row is tapped; onDismiss reports whatever is here.
   */
  public int selectedId;
  
  public String selectedName;

  /**
   * Each RequestHost method below forwards to AppUtils with this fragment as host where needed;
   * the connection callbacks do nothing.
   */
  @Override
  public SharedPreferences getPreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  @Override
  public void onDisconnected() {
  }

  @Override
  public void showToastMessage(Context context, String message) {
    AppUtils.showToast(context, message);
  }

  @Override
  public void setErrorBackground(Activity activity, View view, boolean showMessage) {
    AppUtils.setErrorBackground(this, activity, view, showMessage);
  }

  @Override
  public String toJalaliDate(String date) {
    return AppUtils.convertDateText(this, "read", date);
  }

  @Override
  public String getResString(Context context, int id) {
    return AppUtils.getResString(context, id);
  }

  @Override
  public String toLocalDigits(String text) {
    return AppUtils.toPersianDigits(text);
  }

  @Override
  public String convert(int year, int month, int day, String mode) {
    return AppUtils.convertDate(mode, year, month, day);
  }

  @Override
  public String toLatinDigits(String text) {
    return AppUtils.toEnglishDigits(text);
  }

  @Override
  public String formatDate(String date, boolean withTime) {
    return AppUtils.formatDate(this, date, withTime);
  }

  @Override
  public String accessString(Context context, String mode, String key, String value) {
    return AppUtils.accessString(this, context, mode, key, value);
  }

  @Override
  public String getStatusLabel(String status) {
    return AppUtils.getStatusLabel(status);
  }

  @Override
  public boolean isActivityValid(Activity activity) {
    return AppUtils.isInForeground(activity);
  }

  @Override
  public void onConnected() {
  }

  @Override
  public void logout(Activity activity) {
    AppUtils.logout(this, activity);
  }

  @Override
  public int getPublicDataAgeMinutes(Activity activity) {
    return AppUtils.getPublicDataAgeMinutes(this, activity);
  }

  @Override
  public void showMessage(Activity activity, String title, String message) {
    AppUtils.showMessage(activity, title, message);
  }

  @Override
  public void log(String message) {
    AppUtils.log(message);
  }

  @Override
  public SharedPreferences.Editor edit(SharedPreferences pref) {
    return pref.edit();
  }

  @Override
  public int accessBalance(int value, Context context, String mode) {
    return AppUtils.accessBalance(this, context, mode, value);
  }

  @Override
  public void retryRequest(Activity activity, JsonCallback callback, String method, String url, Map params, View view, Dialog dialog) {
    AppUtils.sendRequest(this, activity, callback, method, url, params, view, dialog);
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }

  @Override
  @SuppressLint("SetTextI18n")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.box_select_city, container, false);
    getActivity();
    layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView = view.findViewById( R.id.city_list);
    recyclerView.setLayoutManager(layoutManager);
    searchField = view.findViewById( R.id.search_field);
    Button cancelButton = view.findViewById( R.id.btn_cancel);
    emptyView = view.findViewById( R.id.city_list_empty_text);
    // Mode "read" returns the stored JSON that the response handler writes in mode "save".
    String publicData = AppUtils.saveOrReadPublicData(this, getActivity(), "read", "");
    // Download the public data when the stored copy can't be used
    if (AppUtils.isPublicDataStale(this, getActivity(), publicData))
      AppUtils.sendRequest(this, getActivity(), new CityDialogResponseHandler(this), "POST", "https://www.shop.example/api/public-data", AdapterBinder.requestParams, null, null);
    else {
      loadCities(publicData, "");
    }

    // The watcher reads the stored data on every keystroke, so a response downloaded and saved
    // after creation is filtered too, and re-parses it each time.
    TextWatcher textWatcher = new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count)
      {
        // Filters with the whole current text, so an empty field lists every city again.
        CityDialogFragment.this.loadCities(AppUtils.saveOrReadPublicData(CityDialogFragment.this, getActivity(), "read", ""), sequence.toString());
      }
    };
    searchField.addTextChangedListener(textWatcher);
    return view;
  }
  
  /**
   * Builds one City per array entry, filters on the city name, toggles the empty text and installs
   * a new CityAdapter. A parse exception is caught and logged, leaving the previous adapter in
   * place.
   */
  public void loadCities(String publicData, String filter) {
    ArrayList cityList = new ArrayList();
    try
    {
      JSONArray cityArray = new JSONObject(publicData).getJSONArray("city_list");
      int i = 0;
      while (i < cityArray.length())
      {
        City city = new City();
        JSONObject jsonObject = cityArray.getJSONObject(i);
        city.id = Integer.valueOf(jsonObject.getInt("id")).intValue();
        city.name = jsonObject.getString("name");
        // Every city must carry a "province" object with a "name" and a "neighborhood" array. A
        // single entry lacking either throws, and the catch then leaves the whole list unshown.
        String state = jsonObject.getJSONObject("province").getString("name");
        city.parentName = state;
        JSONArray neighborhoodArray = jsonObject.getJSONArray("neighborhood");
        for (int j = 0; j < neighborhoodArray.length(); j++) {
          Neighborhood neighborhood = new Neighborhood();
          JSONObject n = neighborhoodArray.getJSONObject(j);
          neighborhood.id = Integer.valueOf(n.getInt("id")).intValue();
          neighborhood.name = n.getString("name");

          // Neighborhoods are gathered into each City, but only the city rows are displayed here.
          city.neighborhoods.add(neighborhood);
        }
        // A case-sensitive substring test on the city name only: "ar" keeps "Karaj" but not
        // "ARAK".
        if ((filter != null) && (filter.length() > 0)) {
          if (city.name.contains(filter)) cityList.add(city); }
        else {
          cityList.add(city);
        }
        i++;
      }
      // No cities, or none matching the filter, shows the empty text instead of the list.
      if (cityList.size() < 1)
        emptyView.setVisibility(View.VISIBLE);
      else {
        emptyView.setVisibility(View.GONE);
      }
      recyclerView.setAdapter(new CityAdapter(cityList, new ItemSelectListener() {
        @Override
        public void onSelect(int citybr, String city, String provience, boolean news) {
          CityDialogFragment.this.selectedId = citybr;
          CityDialogFragment.this.selectedName = city;
          // Dismissing runs onDismiss, which delivers the city id and name to the listener.
          CityDialogFragment.this.dismiss();
        }
      }));
    }
    catch (Exception exception) {
      exception.printStackTrace();

      AppUtils.log("Exception =>" + exception);
    }
  }


  
  /**
   * Runs on every close, including one without a tap, so the listener then receives id 0 and a
   * null name.
   */
  @Override
  public void onDismiss(DialogInterface dialogInterface)
  {
    super.onDismiss(dialogInterface);
    PickerDismissListener listener = dismissListener;
    if (listener != null) {
      listener.onItemSelected(selectedId, selectedName, false);
    }
  }
}
