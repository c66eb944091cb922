/*
 * Lets the user register as a marketer and then verify with an SMS code. onCreate fills name and
 * mobile from the "user" object in the "jsonResult" extra. When that object holds a convertible
 * "marketer" record, it also prefills the five marketer inputs. Register requires five inputs and
 * verify requires those five plus the SMS code. Both call collectFormData to copy the inputs into
 * fields and into the base class requestParams before posting, and RegisterResponseListener or
 * VerifyResponseListener handles the reply. The personal info button forwards the same extra to
 * UserInfoActivity.
 */
package com.lorvalix.app.profile.marketer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;
import com.lorvalix.app.profile.UserInfoActivity;

import helpers.AppUtils;

import marketerapi.RegisterResponseListener;
import marketerapi.VerifyResponseListener;
import marketerapi.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * فعالیت صفحه اطلاعات مربوط به بازاریاب
 */
public class MarketerInfoActivity extends BaseActivity {
    public EditText nationalCodeInput;
    public EditText fatherNameInput;
    public EditText phoneInput;
    public EditText addressInput;
    public EditText bankCardInput;
    public EditText smsCodeInput;

    public Button registerButton;
    public Button verifyButton;
    public Button personalInfoButton;

    /**
     * Copies of the inputs, taken by collectFormData on each register or verify tap; they are
     * public, so code holding this activity, such as the response listeners, can read them.
     */
    public String nationalCode;
    public String fatherName;
    public String phone;
    public String address;
    public String bankCardNumber;
    public View progressView;
    public TextView nameText;
    public TextView mobileText;
    public TextView extraText;
    public String smsCode;
    /**
     * The raw extra, kept so it can be forwarded to UserInfoActivity.
     */
    public String jsonResult;

    /**
     * Reads all six inputs whichever button called it, then puts each into requestParams after
     * appending it to AppUtils.newBuilder("") and calling toString. Repeated taps write the same
     * keys again with the current input values.
     */
    public final void collectFormData() {
        address = addressInput.getText().toString();
        smsCode = smsCodeInput.getText().toString();
        nationalCode = nationalCodeInput.getText().toString();
        fatherName = fatherNameInput.getText().toString();
        phone = phoneInput.getText().toString();
        bankCardNumber = bankCardInput.getText().toString();
        requestParams.put("address", AppUtils.newBuilder("").append(address).toString());
        requestParams.put("sms_code", AppUtils.newBuilder("").append(smsCode).toString());
        requestParams.put("national_code", AppUtils.newBuilder("").append(nationalCode).toString());
        requestParams.put("father_name", AppUtils.newBuilder("").append(fatherName).toString());
        requestParams.put("phone", AppUtils.newBuilder("").append(phone).toString());
        requestParams.put("bank_card_number", AppUtils.newBuilder("").append(bankCardNumber).toString());
        requestParams.put("bank_name", "null");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketer_info);

        nationalCodeInput = (EditText) findViewById(R.id.national_code_input);
        fatherNameInput = (EditText) findViewById(R.id.father_name_input);
        phoneInput = (EditText) findViewById(R.id.phone_input);
        addressInput = (EditText) findViewById(R.id.address_input);
        bankCardInput = (EditText) findViewById(R.id.card_number_input);
        smsCodeInput = (EditText) findViewById(R.id.sms_code_input);

        registerButton = (Button) findViewById(R.id.register_btn);
        verifyButton = (Button) findViewById(R.id.verify_btn);
        personalInfoButton = (Button) findViewById(R.id.user_info_btn);

        nameText = (TextView) findViewById(R.id.name_text);
        mobileText = (TextView) findViewById(R.id.mobile_text);
        extraText = (TextView) findViewById(R.id.extra_text);

        // progressView is passed only to the register request; the verify request passes null.
        progressView = findViewById(R.id.progress);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on every tap and hands the inputs to checkRequiredFields in
                // this order.
                ArrayList<View> fields = new ArrayList<>();
                fields.add(nationalCodeInput);
                fields.add(fatherNameInput);
                fields.add(phoneInput);
                fields.add(addressInput);
                fields.add(bankCardInput);
                fields.add(smsCodeInput);

                // Nothing is sent unless checkRequiredFields accepts all six inputs.
                if (AppUtils.checkRequiredFields(MarketerInfoActivity.this, MarketerInfoActivity.this, fields)) {
                    collectFormData();
                    AppUtils.sendRequest(MarketerInfoActivity.this, MarketerInfoActivity.this,
                        new VerifyResponseListener(MarketerInfoActivity.this), "POST", "https://www.shop.example/api/marketer/verify", requestParams, null, null);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same list as verify minus smsCodeInput, so registering does not require a code;
                // collectFormData still sends whatever the field holds as sms_code.
                ArrayList<View> fields = new ArrayList<>();
                fields.add(nationalCodeInput);
                fields.add(fatherNameInput);
                fields.add(phoneInput);
                fields.add(addressInput);
                fields.add(bankCardInput);

                if (AppUtils.checkRequiredFields(MarketerInfoActivity.this, MarketerInfoActivity.this, fields)) {
                    collectFormData();
                    AppUtils.sendRequest(MarketerInfoActivity.this, MarketerInfoActivity.this,
                        new RegisterResponseListener(MarketerInfoActivity.this), "POST", "https://www.shop.example/api/marketer/register", requestParams, progressView, null);
                }
            }
        });

        AppUtils.setUpToolbar(this, this, (Toolbar) findViewById(R.id.toolbar));
        // Without extras, the inputs and labels keep their layout defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            try {
                jsonResult = extras.getString("jsonResult");
                JSONObject jsonResultObj = new JSONObject(jsonResult);
                JSONObject userJsonObj = jsonResultObj.getJSONObject("user");
                String name = userJsonObj.getString("name").replace("null", "");
                // Unlike on the marketer screen, the mobile also has "null" stripped, so a JSON
                // null mobile shows as empty.
                String mobile = userJsonObj.getString("mobile").replace("null", "");
                nameText.setText("" + name);
                mobileText.setText("" + mobile);

                // A missing "marketer" key makes getJSONObject throw; the inner catch keeps this
                // null, and the name and mobile already set remain.
                JSONObject marketerJsonObject = null;
                try {
                    marketerJsonObject = userJsonObj.getJSONObject("marketer");
                } catch (Exception e) {}

                UserInfo userInfo = AppUtils.userInfoFromJsonObject(this, this, marketerJsonObject);
                // Only an existing marketer record prefills the form; e.g. with no "marketer" key
                // the five inputs stay empty.
                if (userInfo != null) {
                    // Prefixing "" turns a null field into the text "null" instead of throwing.
                    nationalCodeInput.setText("" + userInfo.nationalCode);
                    fatherNameInput.setText("" + userInfo.fatherName);
                    phoneInput.setText("" + userInfo.phone);
                    addressInput.setText("" + userInfo.address);
                    bankCardInput.setText("" + userInfo.bankCardNumber);
                }
            } catch (Exception e) {
                // Failures are logged, and inputs filled before the failure keep their values.
                AppUtils.log("" + e);
            }

        personalInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal info editor with the same jsonResult, so it prefills name and
                // email from the user object.
                Intent intent = new Intent(MarketerInfoActivity.this, UserInfoActivity.class);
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
