/*
 * Shows a searchable list of neighborhoods so the user can pick one while creating an
 * advertisement, and reports the pick when the dialog closes. onCreateView lists the stored public
 * data JSON at once if it is usable; otherwise it starts a download, and
 * AdCityDialogResponseHandler saves the response and calls loadCities. Each search keystroke
 * re-runs loadCities on the stored copy. A tap stores the row's id and name and dismisses, and
 * onDismiss hands them to the static dismissListener. The RequestHost methods let AppUtils helpers
 * use this fragment as their host.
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
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import base.AdapterBinder;
import app.common.ItemSelectListener;
import listeners.PickerDismissListener;

import app.model.City;
import app.model.Neighborhood;

public final class AdCityDialogFragment
  extends DialogFragment
  implements RequestHost
{
  /**
   * Static, so every instance of this dialog shares one listener, and it stays set after the
   * dialog closes; onDismiss reports to whichever listener is set at that moment.
   */
  public static PickerDismissListener dismissListener;
  
  public EditText searchField;
  
  public RecyclerView recyclerView;
  
  public LinearLayoutManager layoutManager;
  
  public View emptyView;
  
  /**
   * Set only by a row tap; if the dialog closes before any tap, these still hold their defaults 0
   * and null, and onDismiss reports those values.
   */
  public int selectedId;
  
  public String selectedName;

  /**
   * Each RequestHost method below forwards to AppUtils, passing this fragment as host where the
   * helper takes one; onConnected and onDisconnected do nothing.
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

  /**
   * A retry sends the same request again through AppUtils.sendRequest, with this fragment as host.
   */
  @Override
  public void retryRequest(Activity activity, JsonCallback callback, String method, String url, Map params, View view, Dialog dialog) {
    AppUtils.sendRequest(this, activity, callback, method, url, params, view, dialog);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  @SuppressLint("SetTextI18n")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.box_select_city, container, false);
    getActivity();
    layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView = ((RecyclerView)v.findViewById( R.id.city_list));
    recyclerView.setLayoutManager(layoutManager);
    searchField = ((EditText)v.findViewById( R.id.search_field));
    Button cancelButton = ((Button)v.findViewById( R.id.btn_cancel));
    emptyView = v.findViewById(R.id.city_list_empty_text);
    // Mode "read" returns the stored public data JSON; the response handler stores a fresh
    // download through the same call in mode "save".
    String publicData = AppUtils.saveOrReadPublicData(this, getActivity(), "read", "");
    // Download the public data when the stored copy can't be used
    if (AppUtils.isPublicDataStale(this, getActivity(), publicData)) {
      // Until the handler answers, nothing is listed; on success it saves the response and then
      // fills the list; on error it only logs, so the list stays empty.
      AppUtils.sendRequest(this, getActivity(), new AdCityDialogResponseHandler(this), "POST", "https://www.shop.example/api/public-data", AdapterBinder.requestParams, null, null);
    } else {
      loadCities(publicData, "");
    }
    // The watcher reads the stored data on every keystroke, so a response downloaded and saved
    // after creation is filtered too, and re-parses it each time.
    searchField.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable) {}
      
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count)
      {
        // The whole current search text is the filter, so clearing the field lists everything
        // again.
        AdCityDialogFragment.this.loadCities(AppUtils.saveOrReadPublicData(AdCityDialogFragment.this, getActivity(), "read", ""), sequence.toString());
      }
    });
    return v;
  }
  
  /**
   * Parses the public data into neighborhood rows, shows or hides the empty text, and installs a
   * new adapter. If parsing throws, the exception is caught and logged, and the previous adapter
   * and empty text stay as they were.
   */
  public void loadCities(String publicData, String filter)
  {
    ArrayList neighborhoodList = new ArrayList();
    try
    {
      // Expects a top-level object whose "city_list" array holds cities with "id", "name" and a
      // "neighborhood" array of objects with "id" and "name".
      JSONArray cityArray = new JSONObject(publicData).getJSONArray("city_list");
      for (int i = 0;; i++)
      {
        if (i >= cityArray.length()) {
          break;
        }
        City city = new City();
        JSONObject jsonObject = cityArray.getJSONObject(i);
        city.id = Integer.valueOf(jsonObject.getInt("id")).intValue();
        // Read from a static field of the advertisement screen on every pass, so the chosen city
        // must be set there before this dialog lists anything.
        int cityId = NewAdvertisementActivity.cityId;
        JSONArray neighborhoodArray;
        int k;
        Neighborhood neighborhood;
        // With a city chosen only its neighborhoods are listed, otherwise those of every city
        if (cityId > 0) {
          
          // With cityId 5 and cities 3, 5, 7, the loop reads only the id of 3, collects the
          // neighborhoods of 5, and breaks before 7. If no id matches, the list is empty and the
          // empty text shows.
          if (city.id == cityId) {
            
            city.name = jsonObject.getString("name");
            
            neighborhoodArray = jsonObject.getJSONArray("neighborhood");
            
            for (k = 0; k < neighborhoodArray.length(); k++)
            {
              neighborhood = new Neighborhood();
              jsonObject = neighborhoodArray.getJSONObject(k);
              neighborhood.id = Integer.valueOf(jsonObject.getInt("id")).intValue();
              neighborhood.name = jsonObject.getString("name");
              // Tagging each neighborhood with its city name lets NeighborhoodAdapter show that
              // name as the subtitle.
              neighborhood.parentName = city.name;
              
              // The filter is a case-sensitive substring test on the neighborhood name: "ar" keeps
              // "Park" but not "ARK"; a null or empty filter keeps every row.
              if ((filter != null) && (filter.length() > 0))
              {
                if (neighborhood.name.contains(filter)) {
                  neighborhoodList.add(neighborhood);
                }
              }
              else {
                neighborhoodList.add(neighborhood);
              }
            }
            break;
          }
        } else{
          // With no city chosen, the neighborhoods of every city are listed in array order, each
          // tagged with its city name.
          city.name = jsonObject.getString("name");
          
          neighborhoodArray = jsonObject.getJSONArray("neighborhood");
          
          for (k = 0; k < neighborhoodArray.length(); k++)
          {
            neighborhood = new Neighborhood();
            jsonObject = neighborhoodArray.getJSONObject(k);
            neighborhood.id = Integer.valueOf(jsonObject.getInt("id")).intValue();
            neighborhood.name = jsonObject.getString("name");
            neighborhood.parentName = city.name;
            
            if ((filter != null) && (filter.length() > 0))
            {
              if (neighborhood.name.contains(filter)) {
                neighborhoodList.add(neighborhood);
              }
            }
            else {
              neighborhoodList.add(neighborhood);
            }
          }
        }
      }
      
      // A filter that matches nothing also empties the list, so the empty text replaces the rows.
      if (neighborhoodList.size() < 1) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
      
      // Every call builds a fresh adapter, so each keystroke replaces the whole list rather than
      // updating it.
      recyclerView.setAdapter(new NeighborhoodAdapter(neighborhoodList, new ItemSelectListener()
      {
        @Override
        public void onSelect(int id, String name, String parentName, boolean flag)
        {
          AdCityDialogFragment.this.selectedId = id;
          AdCityDialogFragment.this.selectedName = name;
          // Dismissing runs onDismiss, which passes the id and name just stored to the listener.
          AdCityDialogFragment.this.dismiss();
        }
      }));
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      log("Exception =>" + exception);
    }
  }
  
  /**
   * Runs whenever the dialog closes, with or without a tap, so the listener receives id 0 and a
   * null name when nothing was chosen.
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
