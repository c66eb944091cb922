/*
 * Exercises the ad form's five image slots against the stub server. Picking opens the cropper, the
 * cropped file goes to the first free slot and is uploaded, and the slot then shows the stored
 * image and can delete it. getAvailableUploader returns the first empty slot in order, so tests
 * check which slot is free after each fill, failure or delete. Helpers open the form for a user
 * once its draft has loaded and write a real PNG file for upload.
 */
package com.lorvalix.app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.anasoftco.imagecropperlib.cropper.CropImageActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;
import com.lorvalix.app.advertisement.user_advertisement.ManageTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import base.AdapterBinder;

import stubserver.Api;
import stubserver.Received;
import testsupport.ServerTest;

/**
 * Native graphics mode lets Robolectric decode and crop the picture's actual pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploaderTest extends ServerTest {
    /**
     * Base64 text of the PNG that pictureFile writes.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4EWADRwzEcQAxkhVB/dKiCQAAAABJRU5ErkJggg==";

    /** The ad form of a fresh user, once its draft has loaded. */
    static NewAdvertisementActivity openForm(String mobile) {
        loginAs(mobile);
        NewAdvertisementActivity form = Robolectric.buildActivity(NewAdvertisementActivity.class).setup().get();
        waitFor(() -> form.extraView.getVisibility() == View.VISIBLE);
        return form;
    }

    static Uri pictureFile(Activity activity) throws Exception {
        // Every call writes the same cache file name, replacing any earlier copy.
        File file = new File(activity.getCacheDir(), "picked.png");
        Files.write(file.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        return Uri.fromFile(file);
    }

    static String dialogText(Dialog dialog) {
        // Joins title and body so a contains check matches text in either.
        return ((TextView) dialog.findViewById(R.id.title_tv)).getText() + " " + ((TextView) dialog.findViewById(R.id.text_info)).getText();
    }

    @Before
    public void freshParams() {
        // A new process starts with the shared parameter map empty.
        AdapterBinder.params.clear();
    }

    @Test
    public void pickedImageIsCroppedUploadedShownAndDeleted() throws Exception {
        NewAdvertisementActivity form = openForm("09127770001");
        form.imagePickerView.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        // The form must start the cropper for a result under this request code, and the result
        // below is delivered under the same intent.
        assertEquals(203, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper asks for a picture, crops it and hands its file back to the form.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper in turn asks for a picture; answering that request with the PNG file lets it
        // crop and finish.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureFile(form)));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result goes back to the form under the original crop intent, closing the
        // round trip the app makes.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        CustomImageUploader first = form.firstUploader;
        assertTrue(first.isImageSet());
        // With the first slot filled, the second is the next free one.
        assertSame(form.secondUploader, form.getAvailableUploader());
        // The slot gets its server id only when the upload reply arrives.
        waitFor(() -> first.databaseId > 0);
        Received upload = server.last("/api/advertisements/image/upload");
        assertEquals("image", upload.fileField);
        assertTrue(upload.file.length > 0);
        // Finds the stored image by that id across every ad, since the slot doesn't say which ad
        // holds it.
        Api.Image stored = server.api.ads().stream().flatMap(a -> a.images.stream()).filter(i -> i.id == first.databaseId).findFirst().get();
        assertEquals(View.VISIBLE, first.deleteImage.getVisibility());
        assertEquals(View.GONE, first.progressBar.getVisibility());
        // Glide fetches the stored image from the server.
        waitFor(() -> server.count("/" + stored.path) > 0);

        // Deleting sends the stored id, empties the slot and makes it the first free one again.
        first.deleteImage.performClick();
        waitFor(() -> !first.isImageSet());
        assertEquals("" + stored.id, server.last("/api/advertisements/image/delete").param("id"));
        assertTrue(server.api.ad(stored.adId).images.isEmpty());
        assertSame(first, form.getAvailableUploader());
    }

    @Test
    public void slotsFillInOrderAndASixthImageIsRefused() {
        NewAdvertisementActivity form = openForm("09127770002");
        CustomImageUploader[] slots = {form.firstUploader, form.secondUploader, form.thirdUploader, form.fourthUploader, form.fifthUploader};
        for (int i = 0; i < slots.length; i++) {
            assertSame(slots[i], form.getAvailableUploader());
            // showImage fills a slot directly with a path and an id, without uploading; here the
            // ids run from 100 to 104.
            form.getAvailableUploader().showImage("uploads/none.jpg", 100 + i);
        }
        assertNull(form.getAvailableUploader());
        form.imagePickerView.performClick();
        // A sixth pick starts nothing and shows the limit message instead.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("محدودیت تعداد تصاویر"));
    }

    @Test
    public void failedUploadShowsErrorAndFreesTheSlot() throws Exception {
        NewAdvertisementActivity form = openForm("09127770003");
        // Ad 1 belongs to another user, so the server refuses the upload.
        form.firstUploader.uploadImage(form, pictureFile(form), 1);
        // The slot shows the picture at once, before the reply; the refusal then clears it, hides
        // the progress bar and shows the error, leaving the slot free.
        assertTrue(form.firstUploader.isImageSet());
        waitFor(() -> !form.firstUploader.isImageSet());
        assertEquals(View.GONE, form.firstUploader.progressBar.getVisibility());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("تصویر آپلود نشده"));
        assertSame(form.firstUploader, form.getAvailableUploader());
        // The third uploadImage argument is sent as advertisement_id.
        assertEquals("1", server.last("/api/advertisements/image/upload").param("advertisement_id"));
    }

    @Test
    public void newAdImageAfterAnEditLandsOnTheDraft() throws Exception {
        String mobile = "09127770004";
        int edited = ManageTest.createAd(mobile, "آگهی ویرایشی");
        NewAdvertisementActivity edit = openForm(mobile);
        // Uploading with the edited ad's id attaches the image to that ad.
        edit.firstUploader.uploadImage(edit, pictureFile(edit), edited);
        waitFor(() -> edit.firstUploader.databaseId > 0);
        NewAdvertisementActivity form = openForm(mobile);
        // Id 0 names no ad, so the server attaches this image to the user's draft.
        form.firstUploader.uploadImage(form, pictureFile(form), 0);
        waitFor(() -> form.firstUploader.databaseId > 0);
        // The edited ad still has only its own image; the second upload did not land there.
        assertEquals(1, server.ad(edited).images.size());
        Api.Ad draft = server.ads().stream().filter(a -> a.userId == server.user(mobile).id && a.status.equals("draft")).findFirst().get();
        assertEquals(form.firstUploader.databaseId, draft.images.get(0).id);
    }
}
