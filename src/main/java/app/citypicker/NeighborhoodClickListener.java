/*
 * Handles a click on one neighborhood row. It reads the adapter's listener when the click happens
 * and, if one is set, passes the neighborhood's id, name and parent city name with flag false.
 */
package app.citypicker;

import android.view.View;

import app.common.ItemSelectListener;

import app.model.Neighborhood;

public final class NeighborhoodClickListener
  implements View.OnClickListener
{
  public final NeighborhoodAdapter adapter;
  
  public final Neighborhood neighborhood;
  
  public NeighborhoodClickListener(NeighborhoodAdapter adapter, Neighborhood neighborhood)
  {
    this.adapter = adapter;
    this.neighborhood = neighborhood;
  }
  
  @Override
  public void onClick(View view)
  {
    ItemSelectListener listener = this.adapter.listener;
    if (listener != null) {
      listener.onSelect(this.neighborhood.id, this.neighborhood.name, this.neighborhood.parentName, false);
    }
  }
}
