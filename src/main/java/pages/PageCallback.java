/*
 * Shared reply handling for content pages. onSuccess first saves the reply through
 * AppUtils.saveOrReadPublicData and only then calls the subclass's show. Errors are logged and
 * nothing else happens.
 */
package pages;

import helpers.AppUtils;

import app.network.JsonCallback;
import base.BasePageFragment;

/**
 * Handles the public-data reply of a content page: the data is saved with its time and the page's
 * entry is shown.
 */
public abstract class PageCallback implements JsonCallback {
    public final BasePageFragment page;

    public PageCallback(BasePageFragment page) {
        this.page = page;
    }

    /**
     * Subclasses display the reply here. It is called only from onSuccess, after the save.
     */
    public abstract void show(String result);

    @Override
    public final void onSuccess(String result) {
        // "" + result turns a null reply into the text "null", so the save is never given a null
        // value.
        AppUtils.saveOrReadPublicData(page, page.getActivity(), "save", "" + result);
        show(result);
    }

    @Override
    public final void onError(String result) {
        // Failures are only logged: show is not called and nothing is shown to the user.
        AppUtils.log("onError =>" + result);
    }

    @Override
    public final void onStatusCode(int statusCode) {
    }
}
