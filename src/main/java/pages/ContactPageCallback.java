package pages;

import android.support.v4.media.a_2;

import com.lorvalix.app.content.ContactUsFragment;

import app.network.JsonCallback;

/**
 * Handles the public-data reply of ContactUsFragment: the data is saved with its time and the page's entry
 * is shown.
 */
public final class ContactPageCallback implements JsonCallback {
    public final ContactUsFragment fragment;

    public ContactPageCallback(ContactUsFragment contactUsFragment) {
        fragment = contactUsFragment;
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
