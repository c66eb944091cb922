// Stand-in for the image cropper library com.anasoftco.imagecropperlib (no registry serves it),
// written from the app's calls. The started intent carries the bundle "CROP_IMAGE_EXTRA_BUNDLE"
// with the source Uri "CROP_IMAGE_EXTRA_SOURCE" and the options "CROP_IMAGE_EXTRA_OPTIONS". With no
// source it lets the user pick an image first. The image is cropped to its centre square, scaled
// down to the options' size, written as a JPEG to the cache dir and returned under
// "CROP_IMAGE_EXTRA_RESULT" with RESULT_OK; a failure or a cancelled pick returns RESULT_CANCELED.
package com.anasoftco.imagecropperlib.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    static final int PICK_IMAGE = 200;
    CropImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        Uri source = bundle != null ? bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE") : null;
        options = bundle != null ? bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS") : null;
        if (options == null) options = new CropImageOptions();
        if (savedInstanceState != null) return;
        if (source != null) {
            crop(source);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    void crop(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The crop is always the centred square with no user-chosen area, unlike a cropper
            // library's own activity, which lets the user place the crop window.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            int size = Math.min(side, options.maxSize);
            Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
            }
            Intent result = new Intent();
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(file)));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            Log.i("CropImageActivity", "crop failed: " + e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
