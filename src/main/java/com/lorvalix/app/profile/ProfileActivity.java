/*
 * Shows the signed-in user's profile screen. onCreate binds the views and wires each button, then
 * posts a profile request whose ProfileResponseListener is given this activity and stores the
 * reply in jsonResult. The advertisements, personal info, account info and marketer buttons pass
 * that stored string to their screens as the "jsonResult" extra, so each screen gets whatever the
 * request has delivered by the time the button is tapped. Back and the toolbar up arrow both open
 * MainActivity and close this screen, and donating clears this screen's task stack.
 */
package com.lorvalix.app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvalix.app.MainActivity;
import com.lorvalix.app.R;
import com.lorvalix.app.advertisement.user_advertisement.UserAdvertisementsActivity;
import com.lorvalix.app.global.BaseActivity;
import com.lorvalix.app.market_util.DonateActivity;
import com.lorvalix.app.profile.marketer.MarketerActivity;

import helpers.AppUtils;

import profileapi.ProfileResponseListener;

/**
 * فعالیت صفحه مشخصات کاربری
 */
public class ProfileActivity extends BaseActivity {
    /**
     * The views are public, so code holding this activity can reach them, such as the
     * ProfileResponseListener created in onCreate; their ids come from activity_profile.
     */
    public View contentView;
    public View personalInfoButton;
    public View accountInfoButton;
    public View marketerButton;
    public View loadingView;
    public View advertisementsButton;
    public TextView mobileText;
    public TextView balanceText;
    public TextView nameText;

    public Button logoutButton;
    public Button donateButton;

    /**
     * Set by ProfileResponseListener. Each button below forwards it unchanged as the "jsonResult"
     * extra, and the receiving screens parse its "user" object. While it is null those screens
     * cannot parse it and leave their inputs and texts unfilled.
     */
    public String jsonResult;

    /**
     * رابط کاربر را به فعالیت اصلی گسیل می کند
     */
    @Override
    public final boolean onSupportNavigateUp() {
        // Delegating puts the toolbar arrow and the system back key on one path, the override
        // below.
        onBackPressed();
        return true;
    }

    /**
     * به محض فشار دادن دکمه بازگشت به فعالیت اصلی باز می گردد.
     */
    @Override
    public final void onBackPressed() {
        // Opens MainActivity explicitly instead of relying on the back stack, then finishes so
        // this profile screen is not left underneath it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; otherwise every lookup returns
        // null and the listener setup throws.
        setContentView(R.layout.activity_profile);

        contentView = findViewById(R.id.content_view);
        accountInfoButton = findViewById(R.id.account_info_btn);
        personalInfoButton = findViewById(R.id.personal_info_btn);
        marketerButton = findViewById(R.id.marketer_btn);
        advertisementsButton = findViewById(R.id.advertisements_btn);
        loadingView = findViewById(R.id.loading_view);
        // The casts assume these ids are Buttons in activity_profile; a different widget type
        // would throw ClassCastException here.
        logoutButton = (Button) findViewById(R.id.logout_btn);
        donateButton = (Button) findViewById(R.id.donate_btn);

        nameText = (TextView) findViewById(R.id.name_text);
        mobileText = (TextView) findViewById(R.id.mobile_text);
        balanceText = (TextView) findViewById(R.id.balance_text);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation and the logout itself are left to AppUtils, which receives this
                // activity for both of its first two arguments.
                AppUtils.showLogoutDialog(ProfileActivity.this, ProfileActivity.this);
            }
        });
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, DonateActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so pressing back from the donate screen does not return here.
                finishAffinity();
            }
        });
        advertisementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, UserAdvertisementsActivity.class);
                // jsonResult is read when the button is clicked, not when the listener is built,
                // so a tap after the profile reply has arrived picks up the stored data.
                intent.putExtra("jsonResult", jsonResult);
                startActivity(intent);
            }
        });
        personalInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, UserInfoActivity.class);
                intent.putExtra("jsonResult", jsonResult);
                startActivity(intent);
            }
        });
        accountInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target and extra as the personal info button, so both entries open one
                // screen.
                Intent intent = new Intent(ProfileActivity.this, UserInfoActivity.class);
                intent.putExtra("jsonResult", jsonResult);
                startActivity(intent);
            }
        });
        marketerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, MarketerActivity.class);
                intent.putExtra("jsonResult", jsonResult);
                startActivity(intent);
            }
        });

        AppUtils.setUpToolbar(this, this, (Toolbar) findViewById(R.id.toolbar));
        // Sends the base class requestParams as they stand and hands loadingView to the helper;
        // the reply goes to ProfileResponseListener, which receives this activity.
        AppUtils.sendRequest(this, this, new ProfileResponseListener(this),
            "POST", "https://www.shop.example/api/profile", requestParams, loadingView, null);
    }
}
