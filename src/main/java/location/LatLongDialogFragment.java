/*
 * A dialog fragment with two text inputs for coordinates, prefilled from its arguments. On confirm
 * it writes both values to the host NewAdvertisementActivity, shows them there and closes.
 * readArgument turns the "null" text that an unset value arrives as into an empty input.
 */
package location;

import android.app.DialogFragment;
import android.os.Bundle;
import helpers.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;

/**
 * Two inputs for the advertisement's latitude and longitude, filled from the "latitude" and
 * "longitude" arguments; the confirm button hands both back to the activity and closes.
 */
public final class LatLongDialogFragment extends DialogFragment {
    public EditText latitudeInput;
    public EditText longitudeInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lat_long_dialog, container, false);
        latitudeInput = view.findViewById(R.id.latitude_input);
        longitudeInput = view.findViewById(R.id.longitude_input);
        Button confirmButton = view.findViewById(R.id.confirm_button);
        Bundle arguments = getArguments();
        // Without arguments both inputs start empty.
        if (arguments != null) {
            latitudeInput.setText(readArgument(arguments, "latitude"));
            longitudeInput.setText(readArgument(arguments, "longitude"));
        }
        confirmButton.setOnClickListener(v -> {
            // The cast ties this dialog to NewAdvertisementActivity; any other host activity
            // throws ClassCastException here.
            NewAdvertisementActivity activity = (NewAdvertisementActivity) getActivity();
            // Each input is trimmed and passed through toEnglishDigits, then stored as text.
            activity.latitude = AppUtils.toEnglishDigits(latitudeInput.getText().toString().trim());
            activity.longitude = AppUtils.toEnglishDigits(longitudeInput.getText().toString().trim());
            // The location view shows both values with one space between them, for example "35.7
            // 51.4".
            activity.locationTextView.setText(activity.latitude + " " + activity.longitude);
            dismiss();
        });
        return view;
    }

    // The caller passes "" + value, so an unset coordinate arrives as the text "null".
    public static String readArgument(Bundle arguments, String key) {
        String value = arguments.getString(key, "");
        // Only the exact text "null" is blanked; any other value, such as "35.7", comes back
        // unchanged.
        return value.equals("null") ? "" : value;
    }
}
