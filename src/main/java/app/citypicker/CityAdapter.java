/*
 * Binds City objects into rows of city_list_item, with the city name as title and its province as
 * an optional subtitle. Tapping a row goes through CityClickListener to the ItemSelectListener
 * given at construction, which CityDialogFragment uses to record the city and close.
 */
package app.citypicker;

import android.annotation.SuppressLint;
import helpers.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvalix.app.R;

import java.util.ArrayList;

import app.common.ItemSelectListener;

import app.model.City;

public final class CityAdapter
  extends RecyclerView.Adapter
{
  public ArrayList<City> cities;

  public ItemSelectListener listener;
  
  public CityAdapter(ArrayList<City> cities, ItemSelectListener listener) {
    this.cities = cities;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return cities.size();
  }

  public void d() {
  }



  @Override
  @SuppressLint("SetTextI18n")
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    CityViewHolder cityHolder = (CityViewHolder)holder;
    City city = cities.get(position);
    AppUtils.appendAndSetText(AppUtils.newBuilder(""), city.name, cityHolder.titleView);
    String province = city.parentName;
    // The subtitle shows only when the province is non-null, not the text "null" and not empty.
    // Otherwise INVISIBLE hides it but keeps its space, so all rows keep the same height.
    if ((province != null) && (!province.equals("null")) && (city.parentName.length() >= 1)) {
      cityHolder.subtitleView.setVisibility(View.VISIBLE);
      AppUtils.appendAndSetText(AppUtils.newBuilder(""), city.parentName, cityHolder.subtitleView);
    } else {
      cityHolder.subtitleView.setVisibility(View.INVISIBLE);
    }
    // A new listener holding this row's city is set on every bind, so a recycled row reports the
    // city it currently shows.
    cityHolder.container.setOnClickListener(new CityClickListener(this, city));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.city_list_item, parent, false));
  }
/**
 * Both adapters inflate city_list_item, so the container, title and subtitle ids are shared with
 * the neighborhood rows.
 */
public static final class CityViewHolder extends RecyclerView.ViewHolder {
  public ViewGroup container;
  public final TextView titleView;
  public final TextView subtitleView;

  public CityViewHolder(View v) {
    super(v);
    container = v.findViewById(R.id.container);
    titleView = v.findViewById(R.id.title);
    subtitleView = v.findViewById(R.id.subtitle);
  }
}
  }
