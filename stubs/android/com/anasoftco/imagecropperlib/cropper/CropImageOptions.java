// Stand-in for the image cropper library com.anasoftco.imagecropperlib (no registry serves it),
// written from the app's calls: the options handed to CropImageActivity under
// "CROP_IMAGE_EXTRA_OPTIONS"; validate() checks them, as the app calls it before starting the crop.
package com.anasoftco.imagecropperlib.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public final class CropImageOptions implements Parcelable {
    /** Longest side of the cropped image in pixels, and its JPEG quality. */
    public int maxSize = 1024;
    public int quality = 90;

    public CropImageOptions() {
    }

    /** Throws when an option is out of range. */
    public void validate() {
        if (maxSize < 1) throw new IllegalArgumentException("maxSize must be positive");
        if (quality < 0 || quality > 100) throw new IllegalArgumentException("quality must be 0..100");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxSize);
        dest.writeInt(quality);
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            options.maxSize = in.readInt();
            options.quality = in.readInt();
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
