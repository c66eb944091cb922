/*
 * Binds Neighborhood objects into rows of city_list_item, with the neighborhood name as title and
 * its parent city name as an optional subtitle. Each bind attaches a NeighborhoodClickListener,
 * which forwards taps to the ItemSelectListener given at construction. AdCityDialogFragment builds
 * a new instance from each filtered list it produces.
 */
package app.citypicker;

import android.annotation.SuppressLint;
import helpers.AppUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvalix.app.R;

import java.util.ArrayList;

import app.common.ItemSelectListener;

import app.model.Neighborhood;

public final class NeighborhoodAdapter
  extends RecyclerView.Adapter
{
  public ItemSelectListener listener;
  
  public ArrayList<Neighborhood> neighborhoods;
  
  public NeighborhoodAdapter(ArrayList<Neighborhood> neighborhoods, ItemSelectListener listener)
  {
    this.neighborhoods = neighborhoods;
    this.listener = listener;
  }
  
  @Override
  public int getItemCount()
  {
    return this.neighborhoods.size();
  }
  
  public void d() {}
  
  @Override
  @SuppressLint("SetTextI18n")
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    // The cast assumes every holder came from onCreateViewHolder below.
    NeighborhoodViewHolder holder = (NeighborhoodViewHolder)viewHolder;
    Neighborhood neighborhood = (Neighborhood)this.neighborhoods.get(position);
    Log.i("pppp","------");
    AppUtils.appendAndSetText(AppUtils.newBuilder(""), neighborhood.name, holder.titleView);
    String str = neighborhood.parentName;
    // The city name shows only when it is non-null, not the text "null" and not empty. Otherwise
    // the subtitle turns INVISIBLE, keeping its space so row heights match.
    if ((str != null) && (!str.equals("null")) && (neighborhood.parentName.length() >= 1))
    {
      holder.subtitleView.setVisibility(View.VISIBLE);
      AppUtils.appendAndSetText(AppUtils.newBuilder(""), neighborhood.parentName, holder.subtitleView);
    }
    else
    {
      holder.subtitleView.setVisibility(View.INVISIBLE);
    }
    // A new listener is bound with this position's neighborhood each time, so reused rows never
    // report an earlier item.
    holder.container.setOnClickListener(new NeighborhoodClickListener(this, neighborhood));
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_list_item, parent, false);
    return new NeighborhoodViewHolder(itemView);
  }
  
  /**
   * Looks up the row views once per created holder, so binds only set text and the click listener.
   */
  public static final class NeighborhoodViewHolder
    extends RecyclerView.ViewHolder
  {
    public ViewGroup container;
    
    public final TextView subtitleView;
    
    public final TextView titleView;
    
    public NeighborhoodViewHolder(View view)
    {
      super(view);
      this.container = ((ViewGroup)view.findViewById( R.id.container));
      this.titleView = ((TextView)view.findViewById( R.id.title));
      this.subtitleView = ((TextView)view.findViewById( R.id.subtitle));
    }
  }
}
