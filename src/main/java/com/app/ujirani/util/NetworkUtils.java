/*
 * Wraps the app's REST backend in static blocking calls that do their network I/O on the calling
 * thread. Each call appends a path to SERVER_URL, sends one request through a new
 * DefaultHttpClient, reads the whole response body as a trimmed string and maps its JSON into
 * Community, Member or Notification objects, a Bundle or a boolean. The only state shared between
 * calls is the base URL constant, so the calls need no set order. Failures come back as null (or
 * false for the boolean calls) after logging. The JSONArray overloads parse arrays the caller
 * already holds.
 */
package com.app.ujirani.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.app.ujirani.models.Community;
import com.app.ujirani.models.Member;
import com.app.ujirani.models.Notification;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request, parsing and logging helpers, all keyed by the server's JSON
 * field names.
 */
public class NetworkUtils {
    /**
     * Tag for Log calls in the request methods; the i, d and e helpers at the end log under their
     * own fixed tag instead.
     */
    private static final String TAG = "NetworkUtils";

    /**
     * Read once at class load from the "ujirani.server" system property, falling back to the
     * literal. Every endpoint is built by plain concatenation, as in SERVER_URL + "communities/" +
     * id + "/join", so the value must end with a slash.
     */
    public static final String SERVER_URL = System.getProperty("ujirani.server", "http://203.0.113.10/api/v1/");

    /**
     * Posts the sign-up JSON and returns null on connection, IO or JSON failure. Otherwise it
     * returns a Bundle whose boolean "status" tells success; only on success does the Bundle also
     * carry the server-assigned "id".
     */
    public static Bundle signup(String name, String email, String deviceId, String photo) {
        String serverUrl = SERVER_URL + "sign_up";
        JSONObject data = getSignupRequestData(name, email, deviceId, photo);

        Bundle bundle = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUrl);
            StringEntity se = new StringEntity(data.toString());
            httpPost.setEntity(se);

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // Blocks until the server answers; any HTTP status is accepted here, and success is
            // judged only from the JSON body below.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            Log.i(TAG, "signup: " + response_str);

            JSONObject r = new JSONObject(response_str);
            // Success needs the literal value "success". A body such as {"status":"error"} or one
            // with no "status" key still gets a Bundle, with status false.
            if (r.has("status") && r.getString("status").equals("success")) {
                // getString throws if "id" is absent, which sends control to the JSONException
                // branch and returns null rather than a false Bundle.
                String id = r.getString("id");
                bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putBoolean("status", true);
            } else {
                bundle = new Bundle();
                bundle.putBoolean("status", false);
            }
        } catch (HttpHostConnectException ex) {
            bundle = null;
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, "signup: " + ex.getMessage(), ex);
            bundle = null;
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e(TAG, "signup: " + ex.getMessage(), ex);
            bundle = null;
        }
        return bundle;
    }

    /**
     * Builds the sign-up body. The device registration id goes out under the key
     * "registration_id". A JSONException yields null instead of a partial object.
     */
    public static JSONObject getSignupRequestData(String name, String email, String deviceId, String photo) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("name", name);
            object.put("email", email);
            object.put("registration_id", deviceId);
            object.put("photo", photo);
            // Logs under the literal tag "TAG", not the class TAG constant.
            Log.d("TAG", "getSignupRequestData: " + object.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Fetches every community as a JSON array. Each element needs "id", "name", "location" and
     * "account_id"; latitude and longitude are optional. An empty array gives an empty list, while
     * any failure (network, protocol, bad JSON or a missing required key) gives null for the whole
     * list.
     */
    public static List<Community> getCommunitiesList() {
        String serverUrl = SERVER_URL + "communities";
        List<Community> l = new ArrayList<Community>();
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(serverUrl);

            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            String rs = EntityUtils.toString(httpEntity).trim();
            Log.i(TAG, "getCommunitiesList: " + rs);
            JSONArray r = new JSONArray(rs);

            for (int i = 0; i < r.length(); i++) {
                JSONObject o = r.getJSONObject(i);

                // Coordinates default to 0 and keep that value whenever reading them fails.
                double la = 0;
                double lo = 0;
                try{
                    // JSONObject.get throws for a missing key rather than returning null. A
                    // missing key, a JSON null (get returns JSONObject.NULL, and getDouble on it
                    // throws) or a non-numeric value such as "n/a" is therefore caught just below
                    // and leaves the coordinate at 0.
                    if(o.get("latitude")!=null)
                        la = o.getDouble("latitude");
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                try{
                    if(o.get("longitude")!=null)
                        lo = o.getDouble("longitude");
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                l.add(new Community(o.getString("id"), o.getString("name"), o.getString("location"), o.getString("account_id"), la, lo));
            }
        } catch (ConnectException ex) {
            Log.e(TAG, "getCommunitiesList: " + ex.getMessage(), ex);
            return null;
        } catch (ClientProtocolException e) {

            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
        return l;
    }

    /**
     * Same element mapping as the network overload, for an array the caller already parsed. Any
     * exception, including a null array or a missing required key, makes it return null rather
     * than a partial list.
     */
    public static List<Community> getCommunitiesList(JSONArray r) {
        List<Community> l = new ArrayList<Community>();
        try {
            for (int i = 0; i < r.length(); i++) {
                JSONObject o = r.getJSONObject(i);

                double la = 0;
                double lo = 0;
                try{
                    if(o.get("latitude")!=null)
                        la = o.getDouble("latitude");
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                try{
                    if(o.get("longitude")!=null)
                        lo = o.getDouble("longitude");
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                l.add(new Community(o.getString("id"), o.getString("name"), o.getString("location"), o.getString("account_id"), la, lo));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getCommunitiesList: " + ex.getMessage(), ex);
            return null;
        }

        return l;
    }

    /**
     * Posts {"contact_id": contact} to the community's join endpoint. It returns the response's
     * boolean "active" field, and false on any exception, including a body that is not a JSON
     * object or lacks the expected keys.
     */
    public static boolean joinCommunity(String contact, String community) {
        // The community id is concatenated into the path unencoded, so it must already be
        // URL-safe.
        String serverUrl = SERVER_URL + "communities/" + community + "/join";

        boolean status = false;

        try {
            StringEntity se = new StringEntity(getJoinCommunityRequestData(contact).toString());
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUrl);
            httpPost.setEntity(se);

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            Log.i(TAG, "joinCommunity: " + response_str);
            JSONObject r = new JSONObject(response_str);
            if (r != null) {
                status = r.getBoolean("active");

                r.getJSONArray("notifications");
            }

        } catch (Exception ex) {
            Log.e(TAG, "joinCommunity: " + ex.getMessage(), ex);
            status = false;
        }

        return status;
    }

    /**
     * Builds the join body. put with a String key and value only throws for a null key, so in
     * practice the object always carries "contact_id".
     */
    private static JSONObject getJoinCommunityRequestData(String contact) {

        JSONObject c = new JSONObject();
        try {
            c.put("contact_id", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Fetches a single community. Unlike the list parser, latitude and longitude are required
     * here: if either is missing or non-numeric, getDouble throws and the method returns null.
     */
    public static Community getCommunity(String community) {
        Community c = new Community();

        String serverUrl = SERVER_URL + "communities/" + community;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(serverUrl);

            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            Log.i(TAG, "getCommunity: " + response_str);
            JSONObject o = new JSONObject(response_str);
            if (o != null) {
                c = new Community(o.getString("id"), o.getString("name"), o.getString("location"), o.getString("account_id"),
                        o.getDouble("latitude"), o.getDouble("longitude"));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getCommunity: " + ex.getMessage(), ex);
            return null;
        }

        return c;
    }

    /**
     * Lists a community's notifications in server order. Each element must carry id, message,
     * contact_id, reply_id, contact_name, contact_photo and sent_at. The fifth Notification
     * argument is filled with an empty string because this endpoint supplies no value for it.
     */
    public static List<Notification> getCommunityNotifications(String community) {
        List<Notification> l = new ArrayList<Notification>();


        String serverUrl = SERVER_URL + "communities/" + community + "/notifications";

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(serverUrl);

            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            Log.i(TAG, "getCommunityNotifications: " + response_str);
            JSONArray r = new JSONArray(response_str);

            for (int i = 0; i < r.length(); i++) {
                JSONObject c = r.getJSONObject(i);
                // getString turns a JSON null into the string "null", so a notification that is
                // not a reply may carry "null" as its reply id rather than an empty value.
                l.add(new Notification(c.getString("id"), c.getString("message"), c.getString("contact_id"), c.getString("reply_id"), "", c.getString("contact_name"), c.getString("contact_photo"), c.getString("sent_at")));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getCommunityNotifications: " + ex.getMessage(), ex);
            return null;
        }
        return l;
    }

    /**
     * Lists community members. This request sends no Accept or Content-type headers, and the photo
     * comes from "photo_file_name". The JSONArray overload below reads "photo_url" instead, so the
     * two overloads expect different payloads.
     */
    public static List<Member> getCommunityMembers(String community) {
        List<Member> ml = new ArrayList<Member>();

        String serverUrl = SERVER_URL + "communities/" + community + "/members";

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(serverUrl);

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            Log.i(TAG, "getCommunityMembers: " + response_str);
            JSONArray r = new JSONArray(response_str);

            for (int i = 0; i < r.length(); i++) {
                JSONObject o = r.getJSONObject(i);
                ml.add(new Member(o.getString("id"), o.getString("name"), o.getString("phone_number"), o.getString("email"), o.getString("photo_file_name")));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getCommunityMembers: " + ex.getMessage(), ex);
            return null;
        }
        return ml;
    }

    /**
     * Parses members from an array the caller already holds. Each element needs id, name,
     * phone_number, email and photo_url; any missing key or a null array returns null.
     */
    public static List<Member> getCommunityMembers(JSONArray r) {
        List<Member> ml = new ArrayList<Member>();

        try {
            for (int i = 0; i < r.length(); i++) {
                JSONObject o = r.getJSONObject(i);
                ml.add(new Member(o.getString("id"), o.getString("name"), o.getString("phone_number"), o.getString("email"), o.getString("photo_url")));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getCommunityMembers: " + ex.getMessage(), ex);
            return null;
        }
        return ml;
    }

    /**
     * Posts a new notification as a multipart form whose field names are nested under
     * notification[...]. It returns null on any exception and also when the response lacks
     * "contact_id", which is how a successful creation is recognised.
     */
    public static Notification createNotification(String contact, String community, String message, String reply_id, boolean isReply) {

        Notification notification = null;
        String serverUrl = SERVER_URL + "notifications";

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUrl);
            new StringEntity(getNotificationCreateData(contact, community, message, reply_id, isReply).toString());

            MultipartEntity m = new MultipartEntity();
            m.addPart("notification[contact_id]", new StringBody(contact));
            m.addPart("notification[community_id]", new StringBody(community));
            m.addPart("notification[message]", new StringBody(message));
            // reply_id is sent only when isReply is true; otherwise the reply_id argument is
            // ignored and may be null.
            if (isReply) {
                m.addPart("notification[reply_id]", new StringBody(reply_id));
            }

            httpPost.setEntity(m);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            Log.i(TAG, "createNotification: " + response_str);

            JSONObject r = new JSONObject(response_str);
            // A reply object without "contact_id" (for example a validation-error map) leaves
            // notification null without throwing.
            if (r != null && r.has("contact_id")) {
                String contactId = r.getString("contact_id");
                // The value is discarded, but getString still throws when "community_id" is
                // absent, so such a response returns null.
                r.getString("community_id");
                String id = r.getString("id");
                String replyId = r.getString("reply_id");
                String name = r.getString("contact_name");
                String photo = r.getString("contact_photo");
                String sent_at = r.getString("sent_at");

                // The message stored is the caller's own text, not the server's copy. The fifth
                // field is null here, whereas the list parsers store "" or "account_id".
                notification = new Notification(id, message, contactId, replyId, null, name, photo, sent_at);
            }

        } catch (Exception ex) {
            Log.e(TAG, "createNotification: " + ex.getMessage(), ex);
            return null;
        }

        return notification;
    }

    /**
     * Same multipart post as the overload above, but it can attach an image. A null bitmap sends
     * the same fields as the text-only version.
     */
    public static Notification createNotification(String contact, String community, String message, String reply_id, boolean isReply, Bitmap bitmap) {

        Notification notification = null;
        String serverUrl = SERVER_URL + "notifications";

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUrl);


            MultipartEntity m = new MultipartEntity();
            m.addPart("notification[contact_id]", new StringBody(contact));
            m.addPart("notification[community_id]", new StringBody(community));
            m.addPart("notification[message]", new StringBody(message));
            if (isReply) {
                m.addPart("notification[reply_id]", new StringBody(reply_id));
            }

            if (bitmap != null) {
                //Convert bitmap to byte array
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting, so the upload size is roughly the
                // full-resolution image. The whole encoding is held in memory as one byte array
                // before sending.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] data = bos.toByteArray();

                // attach the JPEG bytes to the request
                m.addPart("notification[attachment]", new ByteArrayBody(data, "image/jpeg",
                        "image.jpg"));
            }
            httpPost.setEntity(m);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            // Logs through the d helper, under the shared "UJIRANI" tag rather than TAG.
            d("createNotification: " + response_str);

            JSONObject r = new JSONObject(response_str);
            if (r != null && r.has("contact_id")) {
                String contactId = r.getString("contact_id");
                r.getString("community_id");
                String id = r.getString("id");
                String replyId = r.getString("reply_id");
                String name = r.getString("contact_name");
                String photo = r.getString("contact_photo");
                String sent_at = r.getString("sent_at");

                notification = new Notification(id, message, contactId, replyId, null, name, photo, sent_at);
                // The attachment reference is copied only when the server echoes one back;
                // otherwise it keeps whatever default the Notification constructor set.
                if (r.has("attachment")) {
                    notification.attachment = r.getString("attachment");
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "createNotification: " + ex.getMessage(), ex);
            return null;
        }

        return notification;
    }

    /**
     * Registers a device id for a contact as the multipart field "registration_id". It returns
     * true only when the HTTP status is exactly 200: a 201 or 204 counts as failure, as does any
     * exception.
     */
    public static boolean updateDeviceId(String contact, String deviceid) {

        String serverUrl = SERVER_URL + "contacts/" + contact + "/set_device";

        boolean status = false;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(serverUrl);

            MultipartEntity m = new MultipartEntity();
            m.addPart("registration_id", new StringBody(deviceid));
            httpPost.setEntity(m);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            // The body is read in full only to log it; the result depends on the status line
            // alone.
            String response_str = EntityUtils.toString(httpEntity).trim();

            Log.i(TAG, "updateDeviceId: " + response_str);
            status = httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        } catch (Exception ex) {
            Log.e(TAG, "updateDeviceId: " + ex.getMessage(), ex);
            status = false;
        }

        return status;
    }

    /**
     * Builds a JSON object with the same notification[...] keys and reply rule as the multipart
     * forms in createNotification. A JSONException gives null.
     */
    public static JSONObject getNotificationCreateData(String contact, String community, String message, String reply_id, boolean isReply) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("notification[contact_id]", contact);
            object.put("notification[community_id]", community);
            object.put("notification[message]", message);
            if (isReply) {
                object.put("notification[reply_id]", reply_id);
            }

            Log.d("TAG", "getNotificationCreateData: " + object.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Fetches one contact and maps it to a Member, with the photo taken from "photo_file_name". It
     * returns null on any failure, including a missing key.
     */
    public static Member getContact(String contact) {
        Member c = new Member();

        String serverUrl = SERVER_URL + "contacts/" + contact;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(serverUrl);

            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            d("getContact: " + response_str);
            JSONObject o = new JSONObject(response_str);
            if (o != null) {
                c = new Member(o.getString("id"), o.getString("name"), o.getString("phone_number"), o.getString("email"), o.getString("photo_file_name"));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getContact: " + ex.getMessage(), ex);
            return null;
        }

        return c;

    }

    /**
     * Lists a contact's notifications. Unlike the community feed, the sender id comes from
     * "contact" rather than "contact_id", and the fifth Notification field is filled from
     * "account_id", so each element must carry both keys or the whole call returns null.
     */
    public static List<Notification> getContactNotifications(String contact) {
        List<Notification> l = new ArrayList<Notification>();


        String serverUrl = SERVER_URL + "contacts/" + contact + "/notifications";

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(serverUrl);

            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-type", "application/json");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            String response_str = EntityUtils.toString(httpEntity).trim();
            d("getCommunityNotifications: " + response_str);
            JSONArray r = new JSONArray(response_str);

            for (int i = 0; i < r.length(); i++) {
                JSONObject c = r.getJSONObject(i);
                l.add(new Notification(c.getString("id"), c.getString("message"), c.getString("contact"), c.getString("reply_id"), c.getString("account_id"), c.getString("contact_name"), c.getString("contact_photo"), c.getString("sent_at")));
            }
        } catch (Exception ex) {
            Log.e(TAG, "getCommunityNotifications: " + ex.getMessage(), ex);
            return null;
        }
        return l;
    }

    /**
     * Sends a prepared multipart entity over HttpURLConnection instead of DefaultHttpClient. It
     * returns the body only for HTTP 200; any other status or any exception gives null.
     */
    private static String multipost(String urlString, MultipartEntity reqEntity) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: up to 15 seconds to connect and 10 seconds between
            // reads before an exception ends the call with null.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.addRequestProperty("Content-length", reqEntity.getContentLength()+"");
            // The entity's own Content-Type header is copied, since for multipart it carries the
            // boundary the server needs to split the parts.
            conn.addRequestProperty(reqEntity.getContentType().getName(), reqEntity.getContentType().getValue());

            OutputStream os = conn.getOutputStream();
            reqEntity.writeTo(conn.getOutputStream());
            os.close();
            conn.connect();

            // getResponseCode completes the exchange if it has not happened yet, so the request is
            // sent by this point even without the connect call.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return readStream(conn.getInputStream());
            }

        } catch (Exception e) {
            Log.e(TAG, "multipart post error "+ e + "("+ urlString + ")");
        }
        return null;
    }
    /**
     * Reads the stream line by line and concatenates the lines with no separator, so "a\nb" comes
     * back as "ab". If reading fails partway, it returns whatever was read before the error. The
     * reader, and with it the stream, is closed in every case.
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Logging shorthands under the fixed tag "UJIRANI", separate from the class TAG used by most
     * request methods.
     */
    public static void i(final String m) {
        Log.i("UJIRANI", m);
    }

    public static void d(final String m) {
        Log.d("UJIRANI", m);
    }

    public static void e(final String m) {
        Log.e("UJIRANI", m);
    }

    /**
     * Passing the throwable lets Log.e append its stack trace after the message.
     */
    public static void e(final Throwable ex, final String m) {
        Log.e("UJIRANI", m, ex);
    }

}
