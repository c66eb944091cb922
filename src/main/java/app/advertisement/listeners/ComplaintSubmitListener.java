/*
 * Click handler that submits a complaint about the advertisement on screen and swaps the dialog's
 * views to show progress and then the result. On click it disables the button and shows the
 * loading views. It then writes the advertisement id and the spinner-chosen title into the
 * activity's requestParams and sends them as a POST through AppUtils.sendRequest. The success and
 * error callbacks both hide the progress views and show the done view; they differ only in the
 * status string.
 */
package app.advertisement.listeners;

import helpers.AppUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.AdvertisementShowActivity;

import app.network.JsonCallback;

import org.json.JSONException;

public final class ComplaintSubmitListener implements View.OnClickListener {

    public final AdvertisementShowActivity activity;
    public final Button submitButton;
    public final View loadingView;
    public final View progressView;
    public final View formView;
    public final View doneView;
    public final TextView statusText;

    public ComplaintSubmitListener(AdvertisementShowActivity activity,
                                   Button submitButton,
                                   View loadingView,
                                   View progressView,
                                   View formView,
                                   View doneView,
                                   TextView statusText) {
        this.activity = activity;
        this.submitButton = submitButton;
        this.loadingView = loadingView;
        this.progressView = progressView;
        this.formView = formView;
        this.doneView = doneView;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled before the request, so repeated taps cannot send duplicates while
        // one is pending. Neither callback enables it again.
        submitButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        formView.setVisibility(View.GONE);
        doneView.setVisibility(View.GONE);

        // Appending "" turns the id and title into strings; a null defaultText becomes the text
        // "null" rather than throwing.
        activity.requestParams.put("advertisement_id", activity.advertisement.id + "");
        activity.requestParams.put("title", activity.defaultText + "");

        // requestParams belongs to the activity, so the two values written above stay in its map
        // after this request finishes.
        AppUtils.sendRequest(activity, activity, new JsonCallback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                loadingView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                formView.setVisibility(View.GONE);
                doneView.setVisibility(View.VISIBLE);
                statusText.setText(AppUtils.getResString(activity, R.string.done));
            }

            @Override
            public void onError(String json) throws JSONException {
                loadingView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                formView.setVisibility(View.GONE);
                doneView.setVisibility(View.VISIBLE);
                statusText.setText(AppUtils.getResString(activity, R.string.error));
            }

            // Status codes are ignored: the result shown depends only on whether onSuccess or
            // onError is called.
            @Override
            public void onStatusCode(int code) {
            }
        }, "POST", "https://www.marketplace.example/api/complaint/create", activity.requestParams, null, null);
    }
}
