// Stand-in for the image cropper library com.anasoftco.imagecropperlib (no registry serves it),
// written from the app's calls: CropImage.ActivityResult, read from the crop activity's result
// extra "CROP_IMAGE_EXTRA_RESULT", whose getUri() is the cropped image's Uri.
package com.anasoftco.imagecropperlib.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** The outcome of a crop: the Uri of the cropped JPEG. */
    public static final class ActivityResult implements Parcelable {
        final Uri uri;

        public ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
