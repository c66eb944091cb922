/*
 * Shows the about page from the app's cached public data. onCreateView reads the cache through
 * AppUtils.saveOrReadPublicData and, when AppUtils.isPublicDataStale reports it stale, posts to
 * the public-data endpoint with an AboutUsCallback holding this fragment; otherwise it passes the
 * cached string straight to populateContent. populateContent picks the object under pageKey and
 * renders its "title" and "body" as HTML into the two text views.
 */
package com.lorvalix.app.content;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import helpers.AppUtils;

import com.lorvalix.app.R;

import pages.AboutUsCallback;

import base.AdapterBinder;
import base.BasePageFragment;

public class AboutUsFragment extends BasePageFragment {

    /**
     * Key of this page's object inside the public-data JSON.
     */
    public String pageKey  =   "about";
    public TextView titleView, bodyView;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view   =   inflater.inflate(R.layout.fragment_basic_content, container, false);

        titleView   =   view.findViewById(R.id.titleView);
        bodyView    =   view.findViewById(R.id.bodyView);

        // "read" with an empty payload fetches the stored string instead of writing one.
        String publicDataString =   AppUtils.saveOrReadPublicData(AboutUsFragment.this, getActivity(), "read", "");

        boolean isStale =   AppUtils.isPublicDataStale(AboutUsFragment.this, getActivity(), publicDataString);

        // When stale, the text views stay as inflated until populateContent is called with fresh
        // data.
        if (isStale) {

            // The shared AdapterBinder.requestParams map is sent unchanged, with no progress view.
            AppUtils.sendRequest(
                    AboutUsFragment.this,
                    getActivity(),
                    new AboutUsCallback(AboutUsFragment.this),
                    "POST",
                    "https://www.marketplace.example/api/public-data",
                    AdapterBinder.requestParams,
                    null,
                    null
            );

        }
        else {

            populateContent(publicDataString, pageKey);

        }

        return view;

    }

    /**
     * Parses json, takes the object named by key and sets its "title" and "body" through
     * Html.fromHtml so markup is rendered. A null or malformed string, a missing key or a missing
     * field throws and is only logged; both fields are read before either is set, so the views
     * stay unchanged. titleView and bodyView must already be set by onCreateView.
     */
    public void populateContent(String json, String key) {

        List<String> pagesList  =   new ArrayList<>();

        try {

            JSONObject jObject  =   new JSONObject(json);
            JSONObject aboutObject    =   jObject.getJSONObject(key);

            String title    =   aboutObject.getString("title");
            String body     =   aboutObject.getString("body");

            titleView.setText(Html.fromHtml(title));
            bodyView.setText(Html.fromHtml(body));

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.log("Exception =>"+e);
        }


    }

}
