/*
 * Lists a user's advertisements from a JSON string passed in the intent extra "jsonResult".
 * onCreate parses it as an object whose "user" object holds an "advertisements" array, turns each
 * element into an Advertisement through AppUtils.advertisementFromJsonObject, and hands the list
 * to an AdvertisementAdapter on a vertical RecyclerView. emptyView is shown only when that array
 * is empty.
 */
package com.lorvalix.app.advertisement.user_advertisement;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.AppUtils;

import app.advertisement.AdvertisementAdapter;
import app.advertisement.listeners.Advertisement;
import com.lorvalix.app.R;
import com.lorvalix.app.global.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAdvertisementsActivity extends BaseActivity {

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public View emptyView;
    public RecyclerView recyclerView;
    /**
     * Starts empty and is filled only in onCreate; the adapter is given this same list object.
     */
    public ArrayList<Advertisement> advertisements = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_advertisements);

        recyclerView    =   findViewById(R.id.recyclerView);
        findViewById(R.id.swiperView);
        emptyView       =   findViewById(R.id.emptyView);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UserAdvertisementsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setUpToolbar(this, this, toolbar);

        Bundle extras = getIntent().getExtras();

        // Without extras nothing is parsed, no adapter is set and emptyView keeps the visibility
        // it has in the layout.
        if (extras != null) {

            String jsonResponse =   extras.getString("jsonResult");

            // A missing jsonResult, malformed JSON or a missing "user" or "advertisements" key
            // throws here and is only logged, so the adapter is never set. An element that fails
            // conversion stops the loop the same way, and none of the advertisements read before
            // it are shown.
            try {

                advertisements.clear();

                JSONObject jsonObjectMain    =   new JSONObject(jsonResponse);
                JSONObject userObject	=	jsonObjectMain.getJSONObject("user");
                JSONArray advertisementArray =   userObject.getJSONArray("advertisements");

                for (int i=0; i<advertisementArray.length(); i++) {

                    Advertisement ad  =   AppUtils.advertisementFromJsonObject(
                            UserAdvertisementsActivity.this,
                            UserAdvertisementsActivity.this,
                            advertisementArray.getJSONObject(i));

                    advertisements.add(ad);

                }

                // For example, "advertisements": [] leaves the list at size 0, shows emptyView,
                // and still sets an adapter with no rows.
                if (advertisements.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                AdvertisementAdapter adapter   =   new AdvertisementAdapter(UserAdvertisementsActivity.this, advertisements);
                recyclerView.setAdapter(adapter);

            } catch (Exception e) {

                AppUtils.log(e + "");

            }

        }

    }


}
