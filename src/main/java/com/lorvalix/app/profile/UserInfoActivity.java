/*
 * Edits the user's name, email and password. onCreate fills the name and email inputs from the
 * "user" object inside the "jsonResult" extra. The update button validates the form and puts the
 * three values into the base class requestParams, then posts them to the update endpoint, and
 * UpdateResponseListener handles the reply. Parsing failures are logged and leave the inputs
 * empty.
 */
package com.lorvalix.app.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;

import helpers.AppUtils;

import profileapi.UpdateResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * فعالیت صفحه اطلاعات شخصی
 */
public class UserInfoActivity extends BaseActivity {
    public EditText nameInput;
    public EditText emailInput;
    public EditText passwordInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        nameInput = (EditText) findViewById(R.id.name_input);
        emailInput = (EditText) findViewById(R.id.email_input);
        passwordInput = (EditText) findViewById(R.id.password_input);

        Button updateBtn = (Button) findViewById(R.id.update_btn);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = null;
                ArrayList<View> fields = new ArrayList<>();
                fields.add(nameInput);
                // Only the name is checked as required; email may be sent empty, and the password
                // follows its own length rule below.
                if (AppUtils.checkRequiredFields(UserInfoActivity.this, UserInfoActivity.this, fields)) {
                    // an empty password keeps the current one; a non-empty one must have at least 5 characters
                    if (passwordInput.getText().toString().length() > 0 &
                        passwordInput.getText().toString().length() < 5)
                        AppUtils.showMessage(UserInfoActivity.this, null,
                            AppUtils.getResString(UserInfoActivity.this,
                                R.string.invalid_password));
                    else {
                        String name = nameInput.getText().toString();
                        String email = emailInput.getText().toString();
                        password = passwordInput.getText().toString();
                        // Prefixing "" yields a String for each value; the password is sent even
                        // when blank, e.g. an empty field sends password="" along with name and
                        // email.
                        requestParams.put("name", "" + name);
                        requestParams.put("email", "" + email);
                        requestParams.put("password", "" + password);
                        AppUtils.sendRequest(UserInfoActivity.this, UserInfoActivity.this,
                            new UpdateResponseListener(UserInfoActivity.this), "POST",
                            "https://www.shop.example/api/profile/update", requestParams, null, null);
                    }
                }
            }
        });

        AppUtils.setUpToolbar(this, this, (Toolbar) findViewById(R.id.toolbar));
        // Extras are null when the activity is started without any, and then the inputs stay
        // blank.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            try {
                String jsonResult = extras.getString("jsonResult");
                // A null or malformed string makes the JSONObject constructor throw, which the
                // catch below logs.
                JSONObject jsonResultObj = new JSONObject(jsonResult);
                JSONObject userJsonObj = jsonResultObj.getJSONObject("user");
                // getJSONArray throws when either key is missing, which jumps to the catch before
                // the name and email are set.
                JSONArray advertisementsArray = userJsonObj.getJSONArray("advertisements");
                JSONArray transactionsArray = userJsonObj.getJSONArray("transactions");
                // getString returns a JSON null as the text "null", and replace turns that into an
                // empty string; e.g. name:null gives "".
                String name = userJsonObj.getString("name").replace("null", "");
                String email = userJsonObj.getString("email").replace("null", "");
                nameInput.setText("" + name);
                emailInput.setText("" + email);
            } catch (Exception e) {
                // Any parse or lookup failure is only logged, and the screen stays usable with
                // whatever inputs were set before it.
                AppUtils.log("" + e);
            }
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
