/*
 * Shows one advertisement in detail from the "advertisement" intent extra: image slides, text
 * fields, contact and discount details, a map entry, and shop and auction links from the
 * "appLinks" extra. onCreate fills every view once, falling back to fixed placeholder text when a
 * field is too short or absent, and posts a statistics update carrying the advertisement id. The
 * report button builds a new complaint dialog on each tap, with submit, close, cancel and key
 * handling delegated to listener classes.
 */
package com.lorvalix.app.advertisement;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;
import com.lorvalix.slider.SliderLayout;

import java.util.ArrayList;
import java.util.HashMap;

import helpers.AppUtils;

import app.advertisement.listeners.Advertisement;
import app.advertisement.listeners.CancelDialogListener;
import app.advertisement.listeners.CancelListener;
import app.advertisement.listeners.CategorySpinnerListener;
import app.advertisement.listeners.CloseDialogListener;
import app.advertisement.listeners.ComplaintSubmitListener;
import app.advertisement.listeners.DismissDialogListener;
import app.advertisement.listeners.KeyListener;
import app.advertisement.listeners.StatisticsCallback;
import app.advertisement.listeners.MapClickListener;

import links.ShopLink;

public class AdvertisementShowActivity extends BaseActivity {
    public String defaultText = "";
    public SliderLayout gallery;
    public TextView titleView, subtitleView, detailView, websiteView, phoneView, sellerView, discountView, brandView, shopPriceView, mapView;
    public Button reportButton, auctionButton;
    public ShopLink shop, auction;
    public View shopContainer;
    public Advertisement advertisement;
    public static final int DEFAULT_INDEX = 0;


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow is routed to back handling; returning true marks it handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.setFullScreen(this, this);
        setContentView(R.layout.activity_advertisement_show);

        this.gallery = (SliderLayout) findViewById(R.id.dashimg);
        this.titleView = (TextView) findViewById(R.id.title);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        this.detailView = (TextView) findViewById(R.id.details);
        this.websiteView = (TextView) findViewById(R.id.website);
        this.mapView = (TextView) findViewById(R.id.tvMap);
        this.sellerView = (TextView) findViewById(R.id.tvSeller);
        this.discountView = (TextView) findViewById(R.id.discount);
        this.brandView = (TextView) findViewById(R.id.tvBrand);
        this.reportButton = (Button) findViewById(R.id.SetReschedule);
        this.auctionButton = findViewById(R.id.nextButton);
        this.shopContainer = findViewById(R.id.shopContainer);
        this.shopPriceView = (TextView) findViewById(R.id.tvPrice);
        this.phoneView = (TextView) findViewById(R.id.phone);
        // Precondition: the starting intent carries an Advertisement under "advertisement", as
        // AdvertisementListFragment supplies; without it ad is null and the first field read below
        // throws.
        Advertisement ad = (Advertisement) getIntent().getSerializableExtra("advertisement");
        this.advertisement = ad;


        HashMap<String, String> map = new HashMap<>();
        ArrayList<String> images = ad.imagePaths;

        // Keys come from string concatenation, so i = 0 gives "img01" and i = 1 gives "img11";
        // each image path is prefixed with the server base address.
        for (int i = 0; i < images.size(); i++)
          map.put("img"+i+1, AppUtils.newBuilder("http://www.appserver.example/").append(images.get(i)).toString());

        AppUtils.showSlides(this, gallery, map);

        AppUtils.appendAndSetText(AppUtils.newBuilder(""), ad.title, this.titleView);

        AppUtils.appendAndSetText(AppUtils.newBuilder(""), ad.address, this.subtitleView);
        AppUtils.appendAndSetText(AppUtils.newBuilder(""), ad.description, this.detailView);
        // Five characters or fewer counts as unset: a link like "abc" shows the placeholder
        // instead. The phone check uses the same threshold.
        if (ad.link.length() > 5) {
            AppUtils.appendAndSetText(AppUtils.newBuilder(""), ad.link, this.websiteView);
        } else {
            this.websiteView.setText((CharSequence) "وبسایت تنظیم نشده!");
        }
        if (ad.phone.length() > 5) {
            AppUtils.appendAndSetText(AppUtils.newBuilder(""), ad.phone, this.phoneView);
        } else {
            this.phoneView.setText((CharSequence) "تلفن تنظیم نشده!");
        }
        // The seller line uses the auction title; when fromDate has more than five characters the
        // from and to dates are appended with fixed separators. Without an auction a placeholder
        // appears.
        if (ad.auction != null) {
            if (ad.fromDate.length() > 5) {
                AppUtils.appendAndSetText(AppUtils.newBuilder("").append(ad.auction.title).append(" از ").append(ad.fromDate).append(" تا  "), ad.toDate, this.sellerView);
            } else {
                AppUtils.appendAndSetText(AppUtils.newBuilder(""), ad.auction.title, this.sellerView);
            }
        } else {
            this.sellerView.setText((CharSequence) "مشخص نیست");
        }


        // Set with no threshold: minDiscount and maxDiscount are placed as a percentage range
        // between fixed words.
        this.discountView.setText(AppUtils.newBuilder("از ").append(ad.minDiscount).append("% تا ").append(ad.maxDiscount).append(" % تخفیف").toString());

        if (ad.productType != null) {
            AppUtils.appendAndSetText(AppUtils.newBuilder(""), ad.productType.title, this.brandView);
        } else {
            this.brandView.setText((CharSequence) "ثبت نشده!");
        }

        // Latitude is judged by its text form: more than five characters shows the map prompt,
        // while "0.0" (three characters) shows the placeholder. The click listener is attached
        // either way.
        if (AppUtils.newBuilder("").append(ad.latitude).toString().length() > 5) {
            this.mapView.setText((CharSequence) " پیمایش روی نقشه");
        } else {
            this.mapView.setText((CharSequence) "لوکیشن تنظیم نشده!");
        }

        this.mapView.setOnClickListener(new MapClickListener(this, ad));
        int id = ad.id;
        // requestParams is inherited from BaseActivity; the id goes in as a decimal string before
        // the statistics update is posted.
        this.requestParams.put("advertisement_id", id+"");
        AppUtils.sendRequest(this, this, new StatisticsCallback(this), "POST", "http://www.appserver.example/api/statistics/update", requestParams, null, null);
        Bundle extras = getIntent().getExtras();
        // Non-null whenever ad was read above, since that read used the same extras.
        if (extras != null) {
            // One try covers both links in order: if "appLinks" or its "shop" entry is missing,
            // the exception is logged and the auction button is left without text or click
            // handler.
            try {
                HashMap<String, ShopLink> links = (HashMap) extras.getSerializable("appLinks");
                shop = links.get("shop");
                shopPriceView.setText("" +shop.name);
                this.shopContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is read at click time and opened with an ACTION_VIEW intent.
                        String link=shop.url;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        startActivity(intent);
                    }
                });
                auction = links.get("auction");
                auctionButton.setText("" +auction.name);
                this.auctionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String link=auction.url;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                AppUtils.log(e + "");
            }
        }
        AppUtils.setUpToolbar(this, this, (Toolbar) findViewById(R.id.toolbar));
        this.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Dialog and listeners are built per tap, so nothing carries over from an
                // earlier report.
                Dialog dia = new Dialog(AdvertisementShowActivity.this);
                Window window1 = dia.getWindow();
                window1.setBackgroundDrawable(new ColorDrawable(0));
                // A window feature has to be requested before setContentView, which is why this
                // comes first.
                dia.getWindow().requestFeature(1);
                dia.setContentView(R.layout.dialog_release);
                // Back key and outside touches no longer dismiss it on their own; closing is left
                // to the close icon and the close and cancel buttons, each given this dialog.
                dia.setCancelable(false);
                dia.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dia.getWindow().setLayout(-1, -1);
                dia.getWindow().clearFlags(2);
                ImageView closeIcon = dia.findViewById(R.id.dialogCloseIcon);
                View loading = dia.findViewById(R.id.loadingPanel);
                View releaseForm = dia.findViewById(R.id.reportForm);
                View success = dia.findViewById(R.id.success);
                View loadingProgress = dia.findViewById(R.id.progress_view);
                TextView errorText = (TextView) dia.findViewById(R.id.error_message);
                Button releaseButton = (Button) dia.findViewById(R.id.do_release);
                Button cancel = dia.findViewById(R.id.cancel);
                Button close = dia.findViewById(R.id.close);
                // Re-enabled on each new dialog; ComplaintSubmitListener gets the button together
                // with the loading, form, success and error views.
                releaseButton.setEnabled(true);
                releaseButton.setOnClickListener(new ComplaintSubmitListener(AdvertisementShowActivity.this, releaseButton, loading, loadingProgress, releaseForm, success, errorText));


                Spinner category = dia.findViewById(R.id.category);
                ArrayList categoryList = new ArrayList<String>();
                // Labels are added in fixed order, so spinner positions 0 to 6 follow this order.
                categoryList.add(AppUtils.getResString(AdvertisementShowActivity.this, R.string.bad_media));
                categoryList.add(AppUtils.getResString(AdvertisementShowActivity.this, R.string.bad_content));
                categoryList.add(AppUtils.getResString(AdvertisementShowActivity.this, R.string.bad_location));
                categoryList.add(AppUtils.getResString(AdvertisementShowActivity.this, R.string.echoic));
                categoryList.add(AppUtils.getResString(AdvertisementShowActivity.this, R.string.animal_killer));
                categoryList.add(AppUtils.getResString(AdvertisementShowActivity.this, R.string.energy_waste));
                categoryList.add(AppUtils.getResString(AdvertisementShowActivity.this, R.string.other));
                ArrayAdapter<String> adspan = new ArrayAdapter<String>(AdvertisementShowActivity.this, R.layout.spinner_row, categoryList);
                category.setAdapter(adspan);
                category.setOnItemSelectedListener(new CategorySpinnerListener(AdvertisementShowActivity.this, category));


                closeIcon.setOnClickListener(new DismissDialogListener(dia));

                close.setOnClickListener(new CloseDialogListener(dia));
                cancel.setOnClickListener(new CancelDialogListener(dia));
                // The cancel and key listeners receive the activity rather than the dialog.
                dia.setOnCancelListener(new CancelListener(AdvertisementShowActivity.this));
                dia.setOnKeyListener(new KeyListener(AdvertisementShowActivity.this, AdvertisementShowActivity.this));

                dia.show();
            }
        });
    }


}
