/*
 * Shows one advertisement handed over in the intent extra "advertisement" and lets its owner act
 * on it. onCreate fills the title, description and first image, then wires five buttons: delete
 * opens a confirmation dialog, edit opens NewAdvertisementActivity with the same advertisement,
 * and the pay-to-normal, pay-for-link and extension buttons all go through
 * submitAdvertisementAction, which posts the advertisement id and an action name to an endpoint.
 * Both the toolbar up arrow and the back key go to ProfileActivity instead of the previous screen.
 */
package com.lorvalix.app.advertisement.user_advertisement;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import helpers.AppUtils;

import app.advertisement.DeleteAdvertisementListener;
import app.advertisement.DismissListener;
import app.advertisement.PaymentResponseHandler;
import app.advertisement.listeners.Advertisement;
import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.submit.NewAdvertisementActivity;
import com.lorvalix.app.global.BaseActivity;
import com.lorvalix.app.profile.ProfileActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class UserAdvertisementManageActivity extends BaseActivity {


    /**
     * Writes "id" and "action" into the activity's requestParams map and sends it as a POST to
     * url, with a PaymentResponseHandler for the reply and progressView passed to sendRequest. The
     * map is not cleared, so a later call overwrites both keys but keeps any other entries in it;
     * the "" + prefix turns the id into text and a null action into "null". Every call in this
     * file passes the same activity as both context and parentActivity.
     */
    public static void submitAdvertisementAction(UserAdvertisementManageActivity context, UserAdvertisementManageActivity parentActivity,
                                                 Advertisement advertisement, String url, String action) {

        context.requestParams.put("id", "" + advertisement.id);
        context.requestParams.put("action", "" + action);

        AppUtils.sendRequest(
                context,
                parentActivity,
                new PaymentResponseHandler(
                        context,
                        parentActivity
                ),
                "POST",
                url,
                context.requestParams,
                context.progressView,
                null
        );

    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so both ways out of this screen behave
     * the same.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // Goes to ProfileActivity instead of calling super; finishAffinity then finishes this
        // activity and the ones below it in the task with the same affinity, so back from the
        // profile cannot return here.
        Intent intent = new Intent(UserAdvertisementManageActivity.this, ProfileActivity.class);
        startActivity(intent);
        finishAffinity();

    }

    public Advertisement advertisement;
    public View deleteView, extendView, editView, payNormalView, payLinkView, progressView;
    public ImageView imageView;
    public TextView titleView, detailView;

    /**
     * Serves both as the image-count threshold and as the index of the first image path.
     */
    public static final int DEFAULT_VALUE  =   0;

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_advertisement_manage);

        // Views are looked up only after setContentView; a lookup before it would return null.
        payNormalView =   findViewById(R.id.payNormalView);
        payLinkView =   findViewById(R.id.payLinkView);
        editView =   findViewById(R.id.editView);
        extendView =   findViewById(R.id.extendView);
        deleteView =   findViewById(R.id.deleteView);
        progressView    =   findViewById(R.id.progressView);

        imageView   =   findViewById(R.id.imageView);
        titleView   =   findViewById(R.id.titleView);
        detailView  =   findViewById(R.id.detailView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setUpToolbar(this, this, toolbar);

        // With no extras, advertisement stays null, and the else below returns as for a null one.
        if (getIntent().getExtras() != null) {

            // getSerializableExtra returns null when the key is absent, which the check below
            // catches.
            advertisement = (Advertisement) getIntent().getSerializableExtra("advertisement");

            // Returning here (or in the else below) skips every listener below, so none of the
            // buttons respond.
            if (advertisement == null)
            {
                AppUtils.log("advertisement null");
                return;
            }

            // Any exception while filling the views is only logged, and the listeners below are
            // still attached.
            try {

                // The "" + prefix shows a null title or description as the text "null".
                titleView.setText("" + advertisement.title);
                AppUtils.log(advertisement.title);
                detailView.setText("" + advertisement.description);

                // With no images the no_image resource is shown; otherwise the first entry of
                // imagePaths is appended to the site root and loaded by Glide, cropped to fill
                // imageView, with placeholder_image shown until it arrives.
                if (advertisement.images.size() > DEFAULT_VALUE) {

                    RequestManager requestManager = Glide.with(this);

                    String url  =   "https://www.marketplace.example/" + advertisement.imagePaths.get(DEFAULT_VALUE);

                    requestManager.load(url).centerCrop().placeholder(R.drawable.placeholder_image).into(imageView);

                }
                else {

                    imageView.setImageResource(R.drawable.no_image);

                }


            }
            catch (Exception e) {

                AppUtils.log("-user ad manger e-" + e);

            }

        }
        else {
            AppUtils.log("advertisement null");
            return;
        }

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The advertisement is read when the button is tapped, not when the listener is
                // created.
                Advertisement ad     =   advertisement;
                UserAdvertisementManageActivity context = UserAdvertisementManageActivity.this;

                // The dialog fills the screen with a transparent background and no dimming, and
                // setCancelable(false) keeps the back key and outside taps from closing it, so
                // only its two buttons do. requestFeature has to come before setContentView, since
                // Android rejects it once content is set.
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_ok_cancel);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                Button okView = dialog.findViewById(R.id.okView);
                Button cancelView = dialog.findViewById(R.id.cancelView);

                TextView title = dialog.findViewById(R.id.titleView);
                TextView message = dialog.findViewById(R.id.bodyView);

                String str = "" + ad.title;
                title.setText(str);
                message.setText(AppUtils.getResString(context, R.string.delete_advertisement_confirmation));

                okView.setText(AppUtils.getResString(context, R.string.delete));
                cancelView.setText(AppUtils.getResString(context, R.string.cancel));

                // The delete button's listener gets the activity, the advertisement and the
                // dialog; the cancel button hands the dialog to DismissListener.
                okView.setOnClickListener(new DeleteAdvertisementListener(context, context, ad, dialog));
                cancelView.setOnClickListener(new DismissListener(dialog));

                dialog.show();

            }
        });

        // The three payment-style buttons differ only in the endpoint and the action name they
        // pass to submitAdvertisementAction.
        payNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url  =   "https://www.marketplace.example/api/advertisements/pay-to-normal";
                String action   =   "payNormal";

                UserAdvertisementManageActivity.submitAdvertisementAction(
                        UserAdvertisementManageActivity.this,
                        UserAdvertisementManageActivity.this,
                        advertisement,
                        url,
                        action
                );

            }

        });

        payLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url  =   "https://www.marketplace.example/api/advertisements/upgrade-to-Link";
                String action   =   "payForLink";

                UserAdvertisementManageActivity.submitAdvertisementAction(
                        UserAdvertisementManageActivity.this,
                        UserAdvertisementManageActivity.this,
                        advertisement,
                        url,
                        action
                );

            }

        });

        extendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url  =   "https://www.marketplace.example/api/advertisements/extension";
                String action   =   "extension";

                UserAdvertisementManageActivity.submitAdvertisementAction(
                        UserAdvertisementManageActivity.this,
                        UserAdvertisementManageActivity.this,
                        advertisement,
                        url,
                        action
                );

            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit screen receives the same object under the same "advertisement" key;
                // this activity is not finished, so back from there returns here.
                Intent intent = new Intent(UserAdvertisementManageActivity.this, NewAdvertisementActivity.class);
                intent.putExtra("advertisement", advertisement);
                startActivity(intent);

            }

        });

    }

}
