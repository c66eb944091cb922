/*
 * Shows the contact page from cached public data together with a form for sending a message.
 * onCreateView wires sendButton, fills the title and body from the cache under pageKey "contact"
 * or asks for fresh data with a ContactPageCallback when the cache is stale, and finally calls
 * resetForm to put the form in its idle state. A send checks that messageInput is filled, runs a
 * ContactSendingRunnable on the UI thread, and posts a copy of the shared request parameters plus
 * "message" to the contact endpoint with a ContactSendCallback.
 */
package com.lorvalix.app.content;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import helpers.AppUtils;

import com.lorvalix.app.R;

import pages.ContactPageCallback;
import pages.ContactSendCallback;
import pages.ContactSendingRunnable;

import base.AdapterBinder;
import base.BasePageFragment;

public class ContactUsFragment extends BasePageFragment {

    public String pageKey  =   "contact";
    public View formView, progressView;
    public EditText messageInput;
    public Button sendButton;
    public TextView titleView, bodyView;

    /**
     * Rebuilt on every tap, so it only ever holds messageInput.
     */
    public ArrayList<View> requiredFields;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    public static final int DEFAULT_VALUE  =   0;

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

        formView    =   view.findViewById(R.id.formView);
        progressView    =   view.findViewById(R.id.contactProgressView);
        messageInput    =   view.findViewById(R.id.messageInput);
        sendButton  =   view.findViewById(R.id.sendButton);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requiredFields  =   new ArrayList<>();

                requiredFields.add(messageInput);

                // When checkRequiredFields returns false, nothing else happens on this tap.
                if( AppUtils.checkRequiredFields(ContactUsFragment.this, getActivity(), requiredFields) ) {

                    // Runs before the request is built; a click already arrives on the UI thread,
                    // so the runnable runs at once.
                    getActivity().runOnUiThread(new ContactSendingRunnable(ContactUsFragment.this));

                    // The text is sent as typed, with no trimming.
                    String messageValue    =   messageInput.getText().toString();
                    // A copy of the shared map, so "message" does not stay in it for later
                    // requests that send the map, such as the public-data request below.
                    HashMap params  =   new HashMap(AdapterBinder.requestParams);
                    params.put("message", ""+messageValue);

                    // Unlike the public-data request below, this one passes the contact progress
                    // view.
                    AppUtils.sendRequest(
                            ContactUsFragment.this,
                            getActivity(),
                            new ContactSendCallback(ContactUsFragment.this),
                            "POST",
                            "https://www.marketplace.example/api/contact/send",
                            params,
                            progressView,
                            null
                    );

                }

            }
        });


        // "read" with an empty payload fetches the stored public data instead of writing it.
        String publicDataString =   AppUtils.saveOrReadPublicData(ContactUsFragment.this, getActivity(), "read", "");

        boolean isStale =   AppUtils.isPublicDataStale(ContactUsFragment.this, getActivity(), publicDataString);

        if (isStale) {

            AppUtils.sendRequest(
                    ContactUsFragment.this,
                    getActivity(),
                    new ContactPageCallback(ContactUsFragment.this),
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

        // Runs after the send listener and the content request are set up; onCreateView is on the
        // UI thread, so the runnable inside runs immediately.
        resetForm();

        return view;

    }

    /**
     * Parses json, takes the object named by key and sets its "title" and "body" through
     * Html.fromHtml. A null or malformed string, a missing key or a missing field throws and is
     * only logged, leaving both views unchanged because both fields are read before either is set.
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

    /**
     * Puts the form back to idle: form shown, progress hidden, button text restored to
     * R.string.send and enabled, input cleared. Going through runOnUiThread lets it be called from
     * a non-UI thread, but getActivity() must not be null at that moment.
     */
    public void resetForm() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                formView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                sendButton.setText(R.string.send);
                sendButton.setEnabled(true);
                messageInput.setText(null);

            }
        });

    }

}
