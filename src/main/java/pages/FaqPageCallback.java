/*
 * Connects FaqFragment to PageCallback. show runs after the reply is saved and passes the raw JSON
 * text to populateContent with the fragment's pageKey.
 */
package pages;

import com.lorvalix.app.content.FaqFragment;

/**
 * The public-data reply of FaqFragment: saved, then the page's entry shown.
 */
public final class FaqPageCallback extends PageCallback {
    public final FaqFragment fragment;

    public FaqPageCallback(FaqFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void show(String result) {
        fragment.populateContent(result, fragment.pageKey);
    }
}
