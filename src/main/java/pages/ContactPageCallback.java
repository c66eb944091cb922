/*
 * Connects ContactUsFragment to PageCallback. show runs after the reply is saved and passes the
 * raw JSON text to populateContent with this fragment's pageKey.
 */
package pages;

import com.lorvalix.app.content.ContactUsFragment;

/**
 * The public-data reply of ContactUsFragment: saved, then the page's entry shown.
 */
public final class ContactPageCallback extends PageCallback {
    public final ContactUsFragment fragment;

    public ContactPageCallback(ContactUsFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void show(String result) {
        fragment.populateContent(result, fragment.pageKey);
    }
}
