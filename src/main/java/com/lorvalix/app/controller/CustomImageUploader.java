/*
 * A compound view that shows a picked image at once, uploads it in the background as a multipart
 * POST, then swaps in the server copy and enables deleting it. uploadImage sets up the view and
 * copies the shared static AdapterBinder.params map into an UploadTask. The task's doInBackground
 * writes the file part and one text part per parameter, and onPostExecute parses the JSON reply
 * and hands its path and id to showImage. showImage stores the id that the delete button later
 * puts into AdapterBinder.params and sends through retryRequest with an ImageDeleteCallback. The
 * preview's tag, "set" or "empty", is the state read by isImageSet, and the RequestHost methods
 * forward to AppUtils.
 */
package com.lorvalix.app.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import helpers.AppUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvalix.app.R;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import base.AdapterBinder;

import calendar.CalendarDate;

import callback.ImageDeleteCallback;

import app.network.JsonCallback;
import app.network.RequestHost;

public class CustomImageUploader extends LinearLayout implements RequestHost {

    /**
     * Every constructor passes null to initView, so this stays null until code assigns it through
     * the public field, and until then the delete button sends nothing.
     */
    public Activity activity;
    public Context context;
    public ProgressBar progressBar;
    public ImageView deleteImage,previewImage;
    /**
     * Server id of the uploaded image, stored by showImage from the upload reply and read by the
     * delete listener when it is clicked.
     */
    public int databaseId;

    public CustomImageUploader(Context context) {
        super(context);
        initView(context,null);
    }

    public CustomImageUploader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,null);
    }

    public CustomImageUploader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,null);
    }

    private int getDatabaseId() {
        return databaseId;
    }

    private void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    /**
     * Inflates the layout into this view with attachToRoot true, so the three findViewById calls
     * must come after the inflation. The delete listener reads databaseId only when clicked, so it
     * always deletes the id showImage stored last.
     */
    public final void initView(Context context, final Activity activity) {
        this.context = context;
        this.activity = activity;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.image_uploader, this, true);
        previewImage = findViewById(R.id.preview_image);
        deleteImage = findViewById(R.id.item_image_delete);
        progressBar = findViewById(R.id.progressbar);
        invalidate();
        deleteImage.setOnClickListener(v -> {
            int deleteId=CustomImageUploader.this.getDatabaseId();
            log("delete=>"+deleteId);
            if (CustomImageUploader.this.activity!=null) {
                // The id is written into the shared static map itself, not a copy, and nothing
                // here removes it afterwards.
                AdapterBinder.params.put("id", deleteId+"");
                retryRequest(CustomImageUploader.this.activity,
                        new ImageDeleteCallback(CustomImageUploader.this),
                        "POST", "https://www.classifieds.example/api/advertisements/image/delete", AdapterBinder.params, null, null);
            }

        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final boolean isImageSet(){
        // The tag is stored under the view's own id, and string concatenation turns a missing tag
        // into "null", so a preview never tagged reads as not set.
        return (previewImage.getTag(previewImage.getId()) + "").equals("set");
    }

    // Today's date as year-month-day, with month and day padded to two digits.
    public String getCurrentDate() {
        new CalendarDate();
        String year = "" + CalendarDate.year;
        String month = "" + CalendarDate.month;
        String day = "" + CalendarDate.day;
        // With CalendarDate.month 3 and CalendarDate.day 14, the month and day become "03" and
        // "14", while a two-digit value such as 11 passes through unchanged.
        return year + "-" + (month.length() <= 1 ? "0" + month : month) + "-" + (day.length() <= 1 ? "0" + day : day);
    }

    /**
     * Joins a date in yyyy-MM-dd and a time in HH:mm:ss with one space, both formatted with the
     * default locale from two separate Date objects.
     */
    public String getCurrentDateTimeGri() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + " "
                + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Runs on the UI thread and marks the preview "set" before the server answers, and
     * onPostExecute later keeps or resets that mark.
     */
    public final void uploadImage(Activity activity, Uri uri,int advertisementId){
        log("advertisement_id=>"+advertisementId);
        deleteImage.setVisibility(GONE);
        previewImage.setImageURI(uri);
        progressBar.setVisibility(VISIBLE);
        previewImage.setTag(previewImage.getId(),"set");


        // advertisement_id is added only for positive ids. Otherwise it is dropped, so a new ad's
        // image goes to the user's draft and not to an ad edited before.
        if (advertisementId > 0) {
            AdapterBinder.params.put("advertisement_id", advertisementId + "");
        } else {
            AdapterBinder.params.remove("advertisement_id");
        }
        UploadTask uploadTask = new UploadTask();
        uploadTask.taskName = "postVoiceProjectTask";
        uploadTask.url = "https://www.classifieds.example/api/advertisements/image/upload";
        // The task receives a copy of the static AdapterBinder.params map, so a delete or another
        // upload cannot change it while the upload runs. Any keys already in it, including an
        // "id" put there by a delete, are sent with the upload.
        uploadTask.params = new HashMap(AdapterBinder.params);
        // The task opens this path as a plain file, so the URI's path must name a readable file on
        // the device.
        uploadTask.filePath = uri.getPath();
        uploadTask.fieldName = "image";
        uploadTask.contentType = "image/jpeg";
        uploadTask.activity = activity;
        // No execute arguments are used, because the task takes all of its input from the fields
        // set above.
        uploadTask.execute(new String[0]);
    }

    /**
     * Joins the lines without their line breaks and closes the stream. On an IOException it
     * returns whatever was read before the failure, and the first argument is not read.
     */
    public static String readStream(CustomImageUploader customImageUploader, InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // Sends the image file and the request parameters as a multipart POST.
    public final class UploadTask extends AsyncTask {
        public String taskName;
        public String url;
        public HashMap params;
        public String filePath;
        public String fieldName;
        public String contentType;
        public Activity activity;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final Object doInBackground(Object[] args) {
            // Renames the worker thread, so the name shows in thread dumps while the upload runs.
            Thread.currentThread().setName(taskName);

            // The current time in milliseconds makes the boundary differ from one upload to the
            // next.
            String BOUNDARY = "*****" + System.currentTimeMillis() + "*****";
            int bytesRead;
            int bufferSize;
            byte[] buffer;
            int maxBufferSize = 1024 * 1024;
            // The filename sent in the part is the last path segment, so "/storage/pics/photo.jpg"
            // is sent as "photo.jpg".
            String[] q = filePath.split("/");
            int idx = q.length - 1;
            FileInputStream fileInputStream = null;
            HttpURLConnection connection = null;
            try {
                File file = new File(filePath);
                fileInputStream = new FileInputStream(file);
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

                // setRequestProperty replaces the earlier User-Agent value, so only this one is
                // sent.
                connection.setRequestProperty("User-Agent", "CodeJava Agent");
                connection.setRequestProperty("Accept", "application/json");
                // The bearer token is read from preferences under "access_token", with an empty
                // string as the default.
                connection.setRequestProperty("Authorization", "Bearer " +
                        accessString(context, "read", "access_token",""));
                DataOutputStream request = new DataOutputStream(connection.getOutputStream());
                request.writeBytes("--" + BOUNDARY + "\r\n");
                request.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + q[idx] + "\"" + "\r\n");
                request.writeBytes("Content-Type: " + contentType + "\r\n");
                request.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");

                request.writeBytes("\r\n");
                // Reads in chunks of at most 1 MiB. If available() reports the rest each time, a
                // 2.5 MiB file goes out as 1 MiB, 1 MiB and 0.5 MiB, and the loop ends when a read
                // returns 0 or -1.
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    request.write(buffer, 0, bufferSize);
                    bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                request.writeBytes("\r\n");
                // Every entry in the copied parameter map goes out as its own text/plain part. A
                // value that is not a String fails the cast, and the task returns the error
                // string.
                for (Object o : params.keySet()) {
                    String key = (String) o;
                    String value = (String) params.get(key);
                    request.writeBytes("--" + BOUNDARY + "\r\n");
                    request.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
                    request.writeBytes("Content-Type: text/plain\r\n");
                    request.writeBytes("\r\n");
                    request.writeBytes(value);
                    request.writeBytes("\r\n");
                }
                // The boundary followed by two dashes closes the multipart body after the last
                // parameter part.
                request.writeBytes("--" + BOUNDARY + "--" + "\r\n");
                // HttpURLConnection throws here for HTTP error codes, so a rejected upload ends in
                // the catch block with an "Error" string.
                InputStream is = connection.getInputStream();
                String m = readStream(CustomImageUploader.this, is);
                fileInputStream.close();
                is.close();
                request.flush();
                request.close();
                return m;
            } catch (Exception e) {
                log("Exception" + e);
                // A failure releases the file and the connection, with its output stream, here.
                try { if (fileInputStream != null) fileInputStream.close(); } catch (IOException ignored) { }
                if (connection != null) connection.disconnect();
                return "Error " + e;
            }
        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((String[]) values);
            Log.i("pppp", "onProgressUpdate==" + values);
        }

        @Override
        public final void onPostExecute(Object o2) {
            // doInBackground returns a String on both paths, so this cast holds.
            String o = (String) o2;
            super.onPostExecute(o);
            try {
                // A success needs a JSON object with a string "path" and an int "id". The "Error"
                // string, invalid JSON or a missing key all fall into the catch block.
                JSONObject jsonObject = new JSONObject(o);
                String path = jsonObject.getString("path");
                int id = jsonObject.getInt("id");
                previewImage.setTag(previewImage.getId(),"set");
                progressBar.setVisibility(GONE);
                deleteImage.setVisibility(VISIBLE);
                showImage(path,id);
            } catch (Exception e) {
                // On failure the preview is marked "empty", so isImageSet returns false, and a
                // placeholder and an error dialog asking to retry are shown.
                previewImage.setTag(previewImage.getId(),"empty");
                previewImage.setImageResource(R.drawable.ic_nocamera);
                progressBar.setVisibility(GONE);
                showMessage(activity, "خطا!", "تصویر آپلود نشده لطفا دوباره سعی کنید!");
            }
        }
    }

    /**
     * Called with the reply from onPostExecute. It shows the delete button and stores currentId as
     * the id the delete button will send.
     */
    public final void showImage(String imageName,int currentId) {
        progressBar.setVisibility(GONE);
        deleteImage.setVisibility(VISIBLE);
        String windowsUrl = "https://www.classifieds.example/";
        // imageName is appended to the site root as is, so a value like "uploads/a.jpg" must not
        // start with a slash to avoid a doubled one.
        String preparedUrl=  windowsUrl+imageName;
        // Glide loads the image asynchronously, center-crops it into the preview and shows
        // no_image if the load fails.
        Glide.with(context).load(preparedUrl).centerCrop()
                .error(R.drawable.no_image)
                .into(previewImage);
        previewImage.setTag(previewImage.getId(),"set");
        setDatabaseId(currentId);
    }

    /**
     * The RequestHost methods from here on forward to AppUtils and pass this view as the host
     * wherever the helper takes one.
     */
    @Override
    public final SharedPreferences.Editor edit(SharedPreferences preferences) {
        return preferences.edit();
    }

    @Override
    public final SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final int getPublicDataAgeMinutes(Activity activity) {
        return AppUtils.getPublicDataAgeMinutes(this, activity);
    }

    @Override
    public final void onConnected() {}

    @Override
    public final boolean isActivityValid(Activity activity) {
        return AppUtils.isInForeground(activity);
    }

    @Override
    public final void log(String message) {
        AppUtils.log(message);
    }

    @Override
    public final void retryRequest(Activity activity, JsonCallback callback, String method, String url, Map params, View view, Dialog dialog) {
        AppUtils.sendRequest(this, activity, callback, method, url, params, view, dialog);
    }

    @Override
    public final String convert(int year, int month, int day, String mode) {
        // The mode argument moves from last to first place in the helper's parameter order.
        return AppUtils.convertDate(mode, year, month, day);
    }

    @Override
    public final String toLatinDigits(String text) {
        return AppUtils.toEnglishDigits(text);
    }

    @Override
    public final String getResString(Context context, int id) {
        return AppUtils.getResString(context, id);
    }

    @Override
    public final String toLocalDigits(String text) {
        return AppUtils.toPersianDigits(text);
    }

    @Override
    public final String getStatusLabel(String status) {
        return AppUtils.getStatusLabel(status);
    }

    @Override
    public final String accessString(Context context, String mode, String key, String value) {
        // The upload task calls this with mode "read" to fetch the access token.
        return AppUtils.accessString(this, context, mode, key, value);
    }

    @Override
    public final void onDisconnected() {}

    @Override
    public final int accessBalance(int value, Context context, String mode) {
        return AppUtils.accessBalance(this, context, mode, value);
    }

    @Override
    public final String formatDate(String date, boolean withTime) {
        return AppUtils.formatDate(this, date, withTime);
    }

    @Override
    public void setErrorBackground(Activity activity, View view, boolean showMessage) {
        AppUtils.setErrorBackground(this, activity, view, showMessage);
    }

    @Override
    public final String toJalaliDate(String date) {
        return AppUtils.convertDateText(this, "read", date);
    }

    @Override
    public final void showToastMessage(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    @Override
    public final void logout(Activity activity) {
        AppUtils.logout(this, activity);
    }

    @Override
    public final void showMessage(Activity activity, String title, String message) {
        AppUtils.showMessage(activity, title, message);
    }
}
