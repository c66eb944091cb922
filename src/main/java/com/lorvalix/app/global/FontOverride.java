/*
 * Swaps one static Typeface field, by reflection, for the system sans-serif face; the change
 * applies to the whole process, and any failure is only logged.
 */
package com.lorvalix.app.global;

import android.content.Context;
import android.graphics.Typeface;

import helpers.AppUtils;

import java.lang.reflect.Field;

/**
 * Sets the app's font, the system's sans-serif face (which has the Persian letters), in place of
 * one of Typeface's static faces, named by its field ("DEFAULT", "MONOSPACE", "SERIF", "SANS_SERIF").
 */
public final class FontOverride {
    public static void replaceTypeface(Context context, String staticTypefaceFieldName) {
        try {
            Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            // An unknown field name throws NoSuchFieldException here, which the catch logs.
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // The null target is allowed because the field is static.
            field.set(null, typeface);
        } catch (Exception e) {
            // Where the runtime refuses to replace the static face, the system font stays.
            AppUtils.log("font " + staticTypefaceFieldName + " not set: " + e);
        }
    }
}
