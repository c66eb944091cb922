/*
 * Shows the user's marketer status from the "jsonResult" extra. It fills name and mobile from the
 * "user" object and converts the optional "marketer" object with AppUtils.userInfoFromJsonObject.
 * It then switches between a registration prompt and the marketer details, depending on whether
 * that conversion yields a UserInfo. The raw extra is kept in jsonResult so the edit button can
 * forward it unchanged to MarketerInfoActivity.
 */
package com.lorvalix.app.profile.marketer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;

import helpers.AppUtils;

import marketerapi.UserInfo;

import org.json.JSONObject;

/**
 * فعالیت صفحه بازاریاب
 */
public class MarketerActivity extends BaseActivity {
    public TextView nameText;
    public TextView mobileText;
    public TextView marketerNameText;
    public TextView registerPromptText;
    public TextView marketerInfoText;
    public TextView introducedCountText;
    public View editInfoButton;
    public View marketerDetailsView;
    /**
     * Stored in onCreate before any parsing, so it is still forwarded when parsing later fails.
     */
    public String jsonResult;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketer);

        nameText = (TextView) findViewById(R.id.name_text);
        mobileText = (TextView) findViewById(R.id.mobile_text);
        marketerNameText = (TextView) findViewById(R.id.marketer_name_text);
        registerPromptText = (TextView) findViewById(R.id.register_prompt_text);
        marketerInfoText = (TextView) findViewById(R.id.marketer_info_text);
        TextView introduceText = (TextView) findViewById(R.id.introduce_text);
        introducedCountText = (TextView) findViewById(R.id.introduced_text);
        editInfoButton = findViewById(R.id.account_info_btn);
        marketerDetailsView = findViewById(R.id.marketer_details);

        AppUtils.setUpToolbar(this, this, (Toolbar) findViewById(R.id.toolbar));
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            try {
                jsonResult = extras.getString("jsonResult");
                JSONObject jsonResultObj = new JSONObject(jsonResult);
                JSONObject userJsonObj = jsonResultObj.getJSONObject("user");
                String name = userJsonObj.getString("name").replace("null", "");
                String mobile = userJsonObj.getString("mobile");
                // getInt throws if "introduced" is missing or cannot be read as a number, which
                // skips everything below, including the visibility switch.
                int introduced = userJsonObj.getInt("introduced");
                nameText.setText("" + name);
                mobileText.setText("" + mobile);
                // Starts as null so that a missing "marketer" key, for which getJSONObject throws,
                // is swallowed by the inner catch and treated as no marketer record.
                JSONObject marketerJsonObject = null;
                try {
                    marketerJsonObject = userJsonObj.getJSONObject("marketer");
                }catch (Exception e){}

                // Passes marketerJsonObject even when it is null; the branch below treats a null
                // result as not registered.
                UserInfo userInfo = AppUtils.userInfoFromJsonObject(this, this, marketerJsonObject);

                AppUtils.log("-----------------------" + mobile);
                if(userInfo == null){
                    marketerDetailsView.setVisibility(View.GONE);
                    registerPromptText.setVisibility(View.VISIBLE);
                    marketerInfoText.setVisibility(View.GONE);
                }else {
                    marketerDetailsView.setVisibility(View.VISIBLE);
                    marketerInfoText.setVisibility(View.VISIBLE);
                    registerPromptText.setVisibility(View.GONE);
                    // Label and value are joined with one space, and the name already has "null"
                    // stripped.
                    marketerNameText.setText(AppUtils.getResString(this, R.string.name) + " " + name);
                    // The count comes from the user object, not the marketer object; e.g.
                    // introduced 3 shows the introduced string, a space and 3.
                    introducedCountText.setText(AppUtils.getResString(this, R.string.introduced) + " " + introduced);
                }
            } catch (Exception e) {
                // On any failure the views keep their layout defaults, because the visibility
                // switch above is skipped.
                AppUtils.log("" + "parsProfileData=>" + e);
            }

        // Set after parsing, but jsonResult is read at click time.
        editInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarketerActivity.this, MarketerInfoActivity.class);
                intent.putExtra("jsonResult", jsonResult);
                startActivity(intent);
            }
        });
    }

    /**
     * رابط کاربر را به فعالیت قبلی گسیل می کند
     */
    @Override
    public final boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through onBackPressed so it behaves like the back key.
        onBackPressed();
        return true;
    }
}
