/*
 * Handles a click on one city row. It reads the adapter's listener at click time, so a listener
 * replaced later still gets the tap, and passes the city's id, name and province with flag false.
 */
package app.citypicker;

import android.view.View;

import app.common.ItemSelectListener;

import app.model.City;

public final class CityClickListener
  implements View.OnClickListener
{
  public final CityAdapter adapter;
  
  public final City city;
  
  public CityClickListener(CityAdapter adapter, City city)
  {
    this.adapter = adapter;
    this.city = city;
  }
  
  @Override
  public void onClick(View view)
  {
    ItemSelectListener listener = this.adapter.listener;
    if (listener != null) {
      listener.onSelect(this.city.id, this.city.name, this.city.parentName, false);
    }
  }
}
