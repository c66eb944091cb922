/*
 * Receives the public-data download started by AdCityDialogFragment. A success is saved as the new
 * stored copy and then listed with no filter; an error is only logged, and status codes are
 * ignored.
 */
package app.citypicker;

import helpers.AppUtils;

import app.network.JsonCallback;

public final class AdCityDialogResponseHandler
  implements JsonCallback
{
  public final AdCityDialogFragment dialog;
  
  public AdCityDialogResponseHandler(AdCityDialogFragment dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onError(String error)
  {
    dialog.log("onError =>" + error);
  }
  
  @Override
  public void onStatusCode(int statusCode) {}
  
  @Override
  public void onSuccess(String response)
  {
    AppUtils.saveOrReadPublicData(dialog, dialog.getActivity(), "save", "" + response);
    dialog.loadCities(response, "");
  }
}
