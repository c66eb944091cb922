package app.auction;

import android.support.v4.media.a_2;

import app.network.JsonCallback;

/**
 * On success the response goes to a_2.B with "save" and is then shown. Errors are only logged, so
 * the list stays unchanged.
 */
public final class AuctionRequestCallback implements JsonCallback {

    public final AuctionDialogFragment fragment;

    public AuctionRequestCallback(AuctionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // "" + result turns a null result into the string "null".
        a_2.B(
                fragment,
                fragment.getActivity(),
                "save",
                "" + result
        );
        fragment.loadAuctions(result, "");
    }

    @Override
    public void onError(String error) {
        a_2.y("onError =>" + error);
    }

    @Override
    public void onStatusCode(int statusCode) {
    }
}
