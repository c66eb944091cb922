package app.citypicker;

import android.support.v4.media.a_2;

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
    // Prefixing "" turns a null response into the text "null".
    a_2.B(dialog, dialog.getActivity(), "save", "" + response);
    // Parse failures are caught inside loadCities, so none reach this callback.
    dialog.loadCities(response, "");
  }
}
