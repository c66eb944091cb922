/*
 * Connects PrivacyFragment to PageCallback. show runs after the reply is saved and passes the raw
 * JSON text to populateContent with the fragment's pageKey.
 */
package pages;

import com.lorvalix.app.content.PrivacyFragment;

/**
 * The public-data reply of PrivacyFragment: saved, then the page's entry shown.
 */
public final class PrivacyPageCallback extends PageCallback {
    public final PrivacyFragment fragment;

    public PrivacyPageCallback(PrivacyFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void show(String result) {
        fragment.populateContent(result, fragment.pageKey);
    }
}
