package app.producttype;

import helpers.AppUtils;

import app.network.JsonCallback;

/**
 * Gives a successful public-data response to AppUtils.saveOrReadPublicData with "save", then fills the dialog's list from
 * it, unfiltered.
 */
public final class ProductTypeSaveCallback implements JsonCallback {
    public final ProductTypeDialog dialog;

    public ProductTypeSaveCallback(ProductTypeDialog toAuctionSucceed) {
        this.dialog = toAuctionSucceed;
    }

    @Override
    public void onSuccess(String response) {
        AppUtils.saveOrReadPublicData(dialog, dialog.getActivity(), "save", "" + response);
        dialog.loadProductTypes(response, "");
    }

    @Override
    public void onStatusCode(int retryCount) {

    }

    @Override
    public void onError(String errorBody) {
        // Errors are only logged, and the list keeps its current contents.
        AppUtils.log("onError =>" + errorBody);
    }
}
