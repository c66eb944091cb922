package pages;

import android.support.v4.media.a_2;

import com.lorvalix.app.content.PrivacyFragment;

import app.network.JsonCallback;

/**
 * Handles the public-data reply of PrivacyFragment: the data is saved with its time and the page's entry
 * is shown.
 */
public final class PrivacyPageCallback implements JsonCallback {
    public final PrivacyFragment fragment;

    public PrivacyPageCallback(PrivacyFragment privacyFragment) {
        fragment = privacyFragment;
    }

    @Override
    public final void onSuccess(String result) {
        a_2.B(fragment, fragment.getActivity(), "save", "" + result);
        fragment.populateContent(result, fragment.pageKey);
    }

    @Override
    public final void onError(String result) {
        a_2.y("onError =>" + result);
    }

    @Override
    public final void onStatusCode(int statusCode) {
    }
}
