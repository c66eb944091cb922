/*
 * Receives the public-data download for CityDialogFragment. A success is stored as the new copy
 * and then listed with no filter; an error is only logged, and status codes are ignored.
 */
package app.citypicker;

import helpers.AppUtils;

import app.network.JsonCallback;

public final class CityDialogResponseHandler
  implements JsonCallback
{
  public final CityDialogFragment dialog;
  
  public CityDialogResponseHandler(CityDialogFragment dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onError(String error)
  {
    this.dialog.log("onError =>" + error);
  }
  
  @Override
  public void onStatusCode(int statusCode) {}
  
  @Override
  public void onSuccess(String response)
  {
    AppUtils.saveOrReadPublicData(this.dialog, this.dialog.getActivity(), "save", "" + response);
    this.dialog.loadCities(response, "");
  }
}
