package app.auction;

import helpers.AppUtils;

import app.network.JsonCallback;

/**
 * On success the response goes to AppUtils.saveOrReadPublicData with "save" and is then shown. Errors are only logged, so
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
        AppUtils.saveOrReadPublicData(
                fragment,
                fragment.getActivity(),
                "save",
                "" + result
        );
        fragment.loadAuctions(result, "");
    }

    @Override
    public void onError(String error) {
        AppUtils.log("onError =>" + error);
    }

    @Override
    public void onStatusCode(int statusCode) {
    }
}
