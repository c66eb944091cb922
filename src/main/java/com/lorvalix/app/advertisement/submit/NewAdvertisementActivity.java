/*
 * Runs the form for creating or editing an advertisement. The form is filled from an Advertisement
 * passed in the launch intent or, when none is passed, from a draft requested from the server. The
 * user can attach up to five cropped images, pick dates, product type, auction, city, neighborhood
 * and location through dialogs, and post everything. onCreate wires every view and listener, and
 * the helper classes that receive `this` write their choices back into the public fields and text
 * views. The submit handler later reads those fields into requestParams. cityId is static, so
 * every instance of this screen shares one value and it outlives the activity.
 */
package com.lorvalix.app.advertisement.submit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.anasoftco.imagecropperlib.cropper.CropImage;
import com.anasoftco.imagecropperlib.cropper.CropImageActivity;
import com.anasoftco.imagecropperlib.cropper.CropImageOptions;
import com.lorvalix.app.R;
import com.lorvalix.app.controller.CustomImageUploader;
import com.lorvalix.app.global.BaseActivity;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

import helpers.AppUtils;
import app.advertisement.listeners.Advertisement;
import newadvertisement.AdvertisementLoadCallback;
import newadvertisement.AdvertisementSubmitCallback;
import newadvertisement.AuctionDialogClickListener;
import newadvertisement.AuctionHistoryClickListener;
import newadvertisement.CityDialogClickListener;
import newadvertisement.CityTextUpdater;
import newadvertisement.HideLoadingRunnable;
import newadvertisement.LatLongDialogClickListener;
import newadvertisement.NeighborhoodDialogClickListener;
import newadvertisement.PickerCallback;
import newadvertisement.NeighborhoodTextUpdater;
import newadvertisement.ShowLoadingRunnable;
import adlisteners.ShowSubmitLoadingRunnable;
import newadvertisement.ProductTypeTextUpdater;
import newadvertisement.AuctionTextUpdater;
import app.auction.AuctionDialogFragment;
import app.citypicker.AdCityDialogFragment;
import app.citypicker.CityDialogFragment;
import dateutil.TodayDate;
import images.ImageItem;
import app.producttype.ProductTypeDialog;

import java.util.ArrayList;
import java.util.Objects;

public class NewAdvertisementActivity extends BaseActivity {

    public View extraView;
    public View loadingView;
    public View linkContainerView;
    public Button submitButton;
    public String title, description, address, latitude;
    public String longitude, phone, link, fromDate, toDate;
    public EditText titleEditText, descriptionEditText, minDiscountEditText;
    public EditText maxDiscountEditText, addressEditText, linkEditText, toggleEditText;
    public EditText phoneEditText;
    public TextView titleLabelView, fromDateTextView, toDateTextView;
    public TextView auctionTextView, productTypeTextView, cityTextView, locationTextView;
    public TextView neighborhoodTextView;
    public ImageView imagePickerView;
    /**
     * These ids start at -1 for "not chosen"; submit sends them as strings, so an id nobody set
     * reaches the request as "-1".
     */
    public int maxDiscount = -1, minDiscount = -1;
    public int productTypeId = -1, neighborhoodId = -1;
    public int auctionId = -1;
    /**
     * Non-null only when an existing advertisement is being edited; its id goes out as
     * advertisement_edit_id and with each image upload.
     */
    public Advertisement advertisement;
    public boolean pendingFlag;

    /**
     * The five slots are filled in the order first to fifth, which getAvailableUploader enforces.
     */
    public CustomImageUploader firstUploader, secondUploader, thirdUploader;
    public CustomImageUploader fourthUploader, fifthUploader;

    // Returns the first uploader that has no image yet, or null when all are filled.
    public final CustomImageUploader getAvailableUploader() {
        // Checking in fixed order means that with the first and second slots holding images, the
        // third is returned.
        if (!firstUploader.isImageSet())
            return firstUploader;
        if (!secondUploader.isImageSet())
            return secondUploader;
        if (!thirdUploader.isImageSet())
            return thirdUploader;
        if (!fourthUploader.isImageSet())
            return fourthUploader;
        if (!fifthUploader.isImageSet())
            return fifthUploader;
        return null;
    }

    @SuppressLint("SetTextI18n")
    public final void showAdvertisement(Advertisement ad) {
        // Posted with runOnUiThread, which runs it at once when already on the UI thread and
        // queues it otherwise.
        runOnUiThread(new HideLoadingRunnable(this));
        // Each of the three try blocks stands alone, so a failure here does not stop the text or
        // image steps below. Inside one block, though, a null nested object such as ad.auction
        // throws and skips every later assignment: productTypeId is set, but auctionId, cityId,
        // neighborhoodId, latitude and longitude keep their previous values.
        try {
            productTypeId = ad.productType.id;
            auctionId = ad.auction.id;
            cityId = ad.city.id;
            neighborhoodId = ad.neighborhood.id;
            latitude = ad.latitude;
            longitude = ad.longitude;
            AppUtils.log("initializeAdView productType=>" + productTypeId);
        } catch (Exception ex) {
            AppUtils.log("initializeAdView->" + ex);
        }
        try {
            // The "" + prefix turns a null string field into the text "null" rather than throwing;
            // a null nested object like ad.city still throws and skips the remaining setText
            // calls.
            productTypeTextView.setText("" + ad.productType.title);
            auctionTextView.setText("" + ad.auction.title);
            titleEditText.setText("" + ad.title);
            descriptionEditText.setText("" + ad.description);
            minDiscountEditText.setText("" + ad.minDiscount);
            maxDiscountEditText.setText("" + ad.maxDiscount);
            cityTextView.setText("" + ad.city.name);
            neighborhoodTextView.setText("" + ad.neighborhood.name);
            addressEditText.setText("" + ad.address);
            locationTextView.setText(ad.latitude + " " + ad.longitude);
            phoneEditText.setText("" + ad.phone);
            fromDateTextView.setText("" + ad.fromDate);
            toDateTextView.setText("" + ad.toDate);
            linkEditText.setText("" + ad.link);
        } catch (Exception ex) {
            AppUtils.log("" + ex);
        }
        try {
            // Each stored image takes the next free slot. With six images, the sixth call gets
            // null, requireNonNull throws, the loop ends and the exception is only logged.
            for (int i = 0; i < ad.images.size(); i++) {
                ImageItem imageItem = ad.images.get(i);
                CustomImageUploader uploader = getAvailableUploader();
                Objects.requireNonNull(uploader);
                uploader.showImage(imageItem.path, imageItem.id);
            }
        } catch (Exception ex) {
            AppUtils.log("" + ex);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203 is the request code passed to startActivityForResult when the crop screen is opened
        // below.
        if (requestCode == 203) {
            CropImage.ActivityResult result = null;
            if (data != null) {
                result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // getAvailableUploader is called twice, but nothing changes in between, so both
                // calls give the same slot. An edited advertisement passes its id to the upload,
                // and a new one passes 0.
                if (getAvailableUploader() != null)
                    if (advertisement != null)
                        getAvailableUploader().uploadImage(this, resultUri, advertisement.id);
                    else
                        getAvailableUploader().uploadImage(this, resultUri, 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_submit_advertisement);

        imagePickerView = findViewById(R.id.image_picker_view);

        firstUploader = findViewById(R.id.first_uploader);
        secondUploader = findViewById(R.id.second_uploader);
        thirdUploader = findViewById(R.id.third_uploader);
        fourthUploader = findViewById(R.id.fourth_uploader);
        fifthUploader = findViewById(R.id.fifth_uploader);

        // Each slot gets the application context and this activity before showAdvertisement
        // further down can place images in it.
        firstUploader.initView(getApplicationContext(), this);
        secondUploader.initView(getApplicationContext(), this);
        thirdUploader.initView(getApplicationContext(), this);
        fourthUploader.initView(getApplicationContext(), this);
        fifthUploader.initView(getApplicationContext(), this);
        locationTextView = findViewById(R.id.location_text_view);
        titleLabelView = findViewById(R.id.title_label_view);
        loadingView = findViewById(R.id.loading_container);
        extraView = findViewById(R.id.extra_view_container);
        submitButton = findViewById(R.id.submit_button);
        titleEditText = findViewById(R.id.title_edit_text);
        descriptionEditText = findViewById(R.id.description_edit_text);
        minDiscountEditText = findViewById(R.id.min_discount_edit_text);
        maxDiscountEditText = findViewById(R.id.max_discount_edit_text);
        addressEditText = findViewById(R.id.address_edit_text);
        linkEditText = findViewById(R.id.link_edit_text);
        phoneEditText = findViewById(R.id.phone_number_edit_text);
        toggleEditText = findViewById(R.id.toggle_edit_text);
        cityTextView = findViewById(R.id.city_text_view);
        neighborhoodTextView = findViewById(R.id.neighborhood_text_view);
        productTypeTextView = findViewById(R.id.product_type_text_view);
        auctionTextView = findViewById(R.id.auction_text_view);
        fromDateTextView = findViewById(R.id.from_date_text_view);
        toDateTextView = findViewById(R.id.to_date_text_view);
        linkContainerView = findViewById(R.id.link_container_view);
        // Both date views share showDatePicker, which passes the tapped view to the callback so
        // the chosen date lands there.
        fromDateTextView.setOnClickListener(view -> showDatePicker(this, fromDateTextView));
        toDateTextView.setOnClickListener(view -> showDatePicker(this, toDateTextView));

        toggleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the exact text "true" shows the link container; any other content,
                // including an empty field, hides it.
                if (toggleEditText.getText().toString().equals("true")) {
                    linkContainerView.setVisibility(View.VISIBLE);
                } else {
                    linkContainerView.setVisibility(View.GONE);
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        AppUtils.setUpToolbar(this, this, toolbar);

        submitButton.setOnClickListener(v -> {
            title = titleEditText.getText().toString();
            description = descriptionEditText.getText().toString();
            address = addressEditText.getText().toString();
            phone = phoneEditText.getText().toString();
            link = linkEditText.getText().toString();
            // Each date view shows a prefix stored in its tag in front of the date. The prefix is
            // stripped and the rest trimmed before conversion, so tag "X" with text "X 12" gives
            // "12".
            fromDate = AppUtils.convertDateText(this, "save", fromDateTextView.getText().toString().replace(fromDateTextView.getTag().toString(), "").trim());
            toDate = AppUtils.convertDateText(this, "save", toDateTextView.getText().toString().replace(toDateTextView.getTag().toString(), "").trim());
            String maxDiscountString = maxDiscountEditText.getText().toString();
            String minDiscountString = minDiscountEditText.getText().toString();
            // A blank field leaves the previous value (-1 at first). Parsing runs before the
            // required-field check below, so parseInt sees whatever text is present.
            if (maxDiscountString.trim().length() > 0)
                maxDiscount = Integer.parseInt(maxDiscountString);
            if (minDiscountString.trim().length() > 0)
                minDiscount = Integer.parseInt(minDiscountString);
            // Only these views go to the required-field check; phone, link, dates and location are
            // not checked.
            ArrayList<View> list = new ArrayList<>();
            list.add(productTypeTextView);
            list.add(auctionTextView);
            list.add(titleEditText);
            list.add(descriptionEditText);
            list.add(maxDiscountEditText);
            list.add(minDiscountEditText);
            list.add(cityTextView);
            list.add(neighborhoodTextView);
            list.add(addressEditText);

            // When the check returns false, nothing is sent and no loading view is shown.
            if (!AppUtils.checkRequiredFields(this, this, list)) return;

            runOnUiThread(new ShowSubmitLoadingRunnable(this));
            // -1 is sent when no advertisement is being edited.
            int advertisementId;
            try {
                if (advertisement != null) {
                    advertisementId = advertisement.id;
                } else {
                    advertisementId = -1;
                }
            } catch (Exception ex) {
                advertisementId = -1;
            }
            // Every value is joined with "" so a null field becomes the text "null"; for example,
            // latitude that was never chosen is sent as "null".
            requestParams.put("advertisement_edit_id", "" + advertisementId);
            requestParams.put("title", "" + title);
            requestParams.put("description", "" + description);
            requestParams.put("address", "" + address);
            requestParams.put("link", "" + link);
            requestParams.put("latitude", "" + latitude);
            requestParams.put("longitude", "" + longitude);
            requestParams.put("phone", "" + phone);
            requestParams.put("from_date", "" + fromDate);
            requestParams.put("to_date", "" + toDate);
            requestParams.put("max_discount", "" + maxDiscount);
            requestParams.put("min_discount", "" + minDiscount);
            requestParams.put("product_type_id", "" + productTypeId);
            requestParams.put("city_id", "" + cityId);
            requestParams.put("neighborhood_id", "" + neighborhoodId);
            requestParams.put("auction_id", "" + auctionId);
            AppUtils.log("productType=>" + productTypeId);
            AppUtils.log("city_id=>" + cityId);
            AppUtils.log("neighborhood_id=>" + neighborhoodId);
            AppUtils.log("auction_id=>" + auctionId);
            // AdvertisementSubmitCallback handles the reply. Unlike the draft request, no loading
            // view is passed here, since ShowSubmitLoadingRunnable was already posted above.
            AppUtils.sendRequest(this, this, new AdvertisementSubmitCallback(this), "POST", "https://www.adsite.example/api/advertisements/new", requestParams, null, null);
        });

        imagePickerView.setOnClickListener(view -> {
            // The crop screen opens only while a slot is free; otherwise a message is shown and
            // the click ends.
            CustomImageUploader uploader = getAvailableUploader();
            if (uploader == null) {
                AppUtils.showMessage(this, "محدودیت تعداد تصاویر", "تمام تصاویر مورد نیاز را ثبت کرده اید.");
                return;
            }
            // The crop screen is started with default options, the source set to null and the
            // options packed in a bundle under the keys it reads.
            CropImageOptions options = new CropImageOptions();
            options.validate();
            options.validate();
            Intent intent = new Intent();
            intent.setClass(this, CropImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
            startActivityForResult(intent, 203);
        });

        // The "advertisement" extra is read only when the intent carries extras at all.
        if (getIntent().getExtras() != null) {
            advertisement = (Advertisement) getIntent().getSerializableExtra("advertisement");
        }
        // An advertisement from the intent is shown at once. Otherwise a draft is requested, and
        // AdvertisementLoadCallback handles the reply while the loading view is visible.
        if (advertisement != null)
            showAdvertisement(advertisement);
        else {
            runOnUiThread(new ShowLoadingRunnable(this));
            AppUtils.sendRequest(this, this, new AdvertisementLoadCallback(this), "POST", "https://www.adsite.example/api/advertisements/draft", requestParams, loadingView, null);
        }
        //location
        locationTextView.setOnClickListener(new LatLongDialogClickListener(this));
        //product_type
        productTypeTextView.setOnClickListener(new AuctionHistoryClickListener(this));
        //city
        cityTextView.setOnClickListener(new CityDialogClickListener(this));
        //neighborhood
        neighborhoodTextView.setOnClickListener(new NeighborhoodDialogClickListener(this));
        //auction_type
        auctionTextView.setOnClickListener(new AuctionDialogClickListener(this));

        // These dialogs hold their listeners in static fields, so assigning them here routes their
        // results to the most recently created instance of this screen. The updaters write into
        // its fields and text views.
        ProductTypeDialog.dismissListener = new ProductTypeTextUpdater(this);
        CityDialogFragment.dismissListener = new CityTextUpdater(this);
        AdCityDialogFragment.dismissListener = new NeighborhoodTextUpdater(this);
        AuctionDialogFragment.resultListener = new AuctionTextUpdater(this);
    }

    /**
     * Static, so it is shared by all instances and kept between visits; showAdvertisement and the
     * city listener both write it, and submit sends it as city_id.
     */
    public static int cityId = -1;

    /**
     * Opens the date dialog preset to today's year, month and day. PickerCallback receives the
     * activity, a one-element string array and the target view, and the dialog calls it when a
     * date is picked.
     */
    public static void showDatePicker(NewAdvertisementActivity activity, TextView dateTextView) {
        final String[] dateString = {""};
        TodayDate calendar = new TodayDate();
        PickerCallback callback = new PickerCallback(activity, dateString, dateTextView);
        DatePickerDialog persianDatePickerDialog = new DatePickerDialog();
        persianDatePickerDialog.callBack = callback;
        persianDatePickerDialog.date.set(calendar.year, calendar.month, calendar.day);
        // With dismissOnPause set, the dialog closes when the activity pauses instead of surviving
        // in the background.
        persianDatePickerDialog.dismissOnPause = true;
        // Shown through the platform fragment manager under the tag "tpd".
        persianDatePickerDialog.show(activity.getFragmentManager(), "tpd");
    }
}
