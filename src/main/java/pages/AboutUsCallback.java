/*
 * Connects AboutUsFragment to PageCallback. show runs only after the reply is saved and passes the
 * raw JSON text to populateContent with the fragment's own pageKey.
 */
package pages;

import com.lorvalix.app.content.AboutUsFragment;

/**
 * The public-data reply of AboutUsFragment: saved, then the page's entry shown.
 */
public final class AboutUsCallback extends PageCallback {
    public final AboutUsFragment fragment;

    public AboutUsCallback(AboutUsFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void show(String result) {
        fragment.populateContent(result, fragment.pageKey);
    }
}
