/*
 * Handles incoming cloud messages on a worker thread: a message carrying a data JSON is parsed
 * into a Notification, saved to SQLite, and either posted as a system notification or, when
 * HomeActivity or MessagesActivity is open, broadcast to them; a message with a subject becomes a
 * general alert handled the same open-or-closed way. Both branches log an analytics event first.
 * Posting for a single saved message goes through getBitmapFromURL, which waits for the photo
 * download before notifying. The wake lock taken by the broadcast receiver is released at the end
 * of onHandleIntent.
 */
package com.app.ujirani.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.app.ujirani.HomeActivity;
import com.app.ujirani.LoginActivity;
import com.app.ujirani.MessagesActivity;
import com.app.ujirani.R;
import com.app.ujirani.controllers.NotificationController;
import com.app.ujirani.database.DatabaseController;
import com.app.ujirani.database.DatabaseHelper;
import com.app.ujirani.models.Notification;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.parse.ParseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
    /**
     * Broadcast action used when a screen is open; receivers read the notification and id extras.
     */
    public static final String NOTIFICATION = "notification";
    /**
     * Broadcast action for general messages while a screen is open, carrying only the message
     * text.
     */
    public static final String BROADCAST_NOTIFICATION = "broadcast_notification";
    public static final String TAG = "GcmIntentService";
    /**
     * Every per-message notification joins this group, and the multi-message summary marks itself
     * as the group summary.
     */
    static final String
            GROUP_KEY_MESSAGES = "group_key_messages";
    private NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        // The name labels the worker thread the IntentService runs on.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages received
             */
            Log.i("GCM", "EXTRAS: " + extras.toString());

            // Any other message type only reaches the log line above.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                try {
                    // A data key takes priority; the subject branch runs only when data is absent.
                    if (extras.containsKey("data")) {
                        Map<String, String> dimensions = new HashMap<>();
                        dimensions.put("category", "new message");
                        ParseAnalytics.trackEventInBackground("push_notifications", dimensions);
                        //us this gcm message as a new notification
                        sendNotification(new JSONObject(extras.getString("data")));
                    } else if (extras.containsKey("subject")) {
                        Map<String, String> dimensions = new HashMap<>();
                        dimensions.put("category", "general message");
                        ParseAnalytics.trackEventInBackground("push_notifications", dimensions);
                        String message = extras.getString("message");
                        String subject = extras.getString("subject");
                        sendBroadcastNotification(message, subject);
                    }
                } catch (JSONException | NullPointerException ex) {
                    // An unparsable data string or a null pointer ends handling for this message;
                    // the wake lock release below still runs.
                    ex.printStackTrace();
                }
            }
        } else {
            // Empty pushes still reach the wake lock release below.
            Log.d("GCM", "Notification Received, no extras though");
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Put the message into a notification and post it.
     */
    private void sendNotification(JSONObject obj) {
        // The manager is stored in a field because the background photo task posts through it.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Null when the JSON lacks any required field; then nothing is saved and nothing is shown.
        Notification ni = getNotification(obj);
//start db
        DatabaseController.initialize(this);
        // Initializing keeps the shared controller if the app has one; saving uses this separate
        // helper instance.
        DatabaseHelper db = new DatabaseHelper(this);
        // A fresh helper and controller are made per message; the controller receives the helper
        // and table on each call.
        NotificationController mNotController = new NotificationController();

        boolean saved = false;

        if (ni != null){
            Log.d("PUSH:", "saving notification");
            if (db != null) {
                ni.status = 1;
                Log.d("GCM", "starting saving of notification: " + ni.toString());
                if (mNotController != null) {
                    // saved decides everything below: a failed save means no notification and no
                    // broadcast, only a log line.
                    saved = mNotController.save(ni, db, Notification.TABLE);
                }else{
                    Log.d("GCM", "notificationController == null");
                }
            }
        }

        //get new notifications
        List<Notification> newlist = null;
        try {
            // Read after saving, so the list includes this message if the controller counts it as
            // new; a failure leaves the list null and falls back to the single-message layout.
            newlist = mNotController.getNew(db);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // put the message into a notification and post it
        if (saved) {
            // These static flags tell whether either screen is showing; if so the message goes to
            // it by broadcast instead of the tray.
            if (!HomeActivity.isopen && !MessagesActivity.isopen) {
                Log.d("PUSH:", "showing: home's closed");
                String msg = ni.message;

                NotificationCompat.Builder mBuilder ;
                // More than one new message switches to one inbox-style summary listing each
                // sender and text, posted under the fixed id so it replaces an earlier one.
                if(newlist!= null && newlist.size()>1){
                    NotificationCompat.InboxStyle inb = new NotificationCompat.InboxStyle();
                    for(Notification nt: newlist){

                        inb.addLine(Html.fromHtml("<b>"+nt.contact_name + ":</b> "+ nt.message + "\n"));
                    }
                    inb.setBigContentTitle(newlist.size() + " new messages" );
                    inb.setSummaryText("ujirani");
                     mBuilder = new NotificationCompat.Builder(this)
                            .setContentTitle(newlist.size() + " new messages" )
                            .setSmallIcon(R.drawable.ic_app_icon)
                            .setStyle(inb)
                            .setSubText(getSubText(newlist))
                            .setGroup(GROUP_KEY_MESSAGES)
                            .setNumber( newlist.size())
                            .setGroupSummary(true);

                    // A stored ringtone string is used as the sound; with none, the pattern waits
                    // 100 ms, vibrates 200, pauses 100, vibrates 300.
                    String ring = LoginActivity.getRingtone(this);
                    if(!TextUtils.isEmpty(ring)){
                        Uri u =   Uri.parse(ring);
                        mBuilder.setSound(u);
                    }else{
                        mBuilder.setVibrate(new long[]{100, 200, 100, 300});
                    }

                    Intent intent;
                    intent = new Intent(this, HomeActivity.class);

                    intent.putExtra("reply", true);
                    intent.putExtra("items", true);

                    // A unique action per post makes the system treat this as a new PendingIntent
                    // instead of matching an earlier one for the same screen.
                    intent.setAction(Long.toString(System.currentTimeMillis()));
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setAutoCancel(true);

                    // Id 1458 is shared with the single-message path, so each post replaces
                    // whatever this service showed before.
                    mNotificationManager.notify(1458, mBuilder.build());

                }else{

                     mBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_app_icon)
                            .setContentTitle(ni.contact_name)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setLights(Color.RED, 2000, 1000)
                            .setGroup(GROUP_KEY_MESSAGES)
                            .setContentText(msg);

                    String ring = LoginActivity.getRingtone(this);
                    if(!TextUtils.isEmpty(ring)){
                        Uri u =   Uri.parse(ring);
                        mBuilder.setSound(u);
                    }else{
                        mBuilder.setVibrate(new long[]{100, 200, 100, 300});
                    }
                    Intent intent;

                    // A reply id counts only when it is non-null, non-empty and not the literal
                    // text null, which JSON-derived strings can hold.
                    if(ni.reply_id != null &&  !ni.reply_id.equals("") && !ni.reply_id.equals("null")){
                        String parentName = mNotController.getParentNotification(ni.reply_id, db);
                        if(parentName != null && !parentName.equals("")){
                            // The title is built from the first word of the sender's name and the
                            // first word of the parent's sender name, e.g. "Ann Lee" replying to
                            // "Bo Ng" gives "Ann: reply to - Bo".
                            mBuilder.setContentTitle(ni.contact_name.split(" ")[0] + ": reply to - " + parentName.split(" ")[0] );
                        }
                        // Replies open the messages screen; top-level messages open the home
                        // screen.
                        intent = new Intent(this, MessagesActivity.class);
                        intent.putExtra("noti", true);

                    }else{
                        intent = new Intent(this, HomeActivity.class);
                    }

                    intent.putExtra("reply", true);
                    // The id extra points at the thread root: the reply id when there is one, else
                    // this message's own id.
                    intent.putExtra("id", TextUtils.isEmpty(ni.reply_id) || ni.reply_id.equals("null") ? ni.id : ni.reply_id);
                    intent.putExtra("item", ni);
                    intent.putExtra("NOTIFICATION", true);

                    // A matching earlier PendingIntent is updated with this message's extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setAutoCancel(true);

                    // The notification is posted from the background task after the photo attempt,
                    // which this waits for.
                    getBitmapFromURL(ni.contact_photo, mBuilder);



                }

            } else {
                Log.d("PUSH:", "showing: home is open");
                // Screens that are open receive the saved model and its id and decide what to
                // show.
                Intent in = new Intent(NOTIFICATION);
                in.putExtra("notification", ni);
                in.putExtra("id", ni.id);
                sendBroadcast(in);

            }
        } else {
            Log.d("GCM", "notification not saved");
        }
    }

    /**
     * Joins the first word of each sender name with commas; e.g. Ann Lee and Bo Ng give "Ann, Bo,
     * " before the last two characters are cut, leaving "Ann, Bo". It expects a non-empty list,
     * which the size check before its only call ensures.
     */
    private String getSubText(List<Notification> newlist) {
        String s = "";
        for(Notification notification: newlist){

            s =  s + notification.contact_name.split(" ")[0] + ", ";
        }

        return s.substring(0, s.length()-2);
    }

    /**
     * Converts a json object into a notification object.
     */
    public Notification getNotification(JSONObject json) {
      Notification  mNotification = null;
        try {
            // Every key must be present, so a missing one raises JSONException and yields null;
            // the account id is left empty.
            mNotification = json!=null? new Notification(json.getString("id"), json.getString("message"), json.getString("contact_id"),
                    json.getString("reply_id"), "", json.getString("contact_name"), json.getString("contact_photo"), json.getString("sent_at")) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mNotification;
    }

    /**
     * The network call runs off the service thread, and the service waits for it, so the wake lock
     * is held until the notification is posted. An IOException still posts the notification, just
     * without the large icon.
     */
    public void getBitmapFromURL( final String src, final NotificationCompat.Builder builder) {
        /**
         * Loads the contact photo in the background, then posts the notification
         */
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(src);
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                    builder.setLargeIcon(myBitmap);
                    // Posts with the photo as large icon under the same fixed id.
                    mNotificationManager.notify(1458, builder.build());
                    Log.d("PUSH:", "shown");
                } catch (IOException e) {
                    mNotificationManager.notify(1458, builder.build());
                    Log.d("PUSH:", "error while showing. ");
                }
                return null;
            }
        };
        try {
            // get() blocks this worker thread until the download and post finish, so
            // onHandleIntent returns only afterwards.
            task.execute().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

    }

    private void sendBroadcastNotification(String message, String subject) {

        // General messages use the subject as title and the body as both short and expanded text,
        // and blink a red light two seconds on, one off.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_app_icon)
                .setContentTitle(subject)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLights(Color.RED, 2000, 1000)
                .setContentText(message);

        String ring = LoginActivity.getRingtone(this);
        if (!TextUtils.isEmpty(ring)) {
            Uri u = Uri.parse(ring);
            mBuilder.setSound(u);
        } else {
            mBuilder.setVibrate(new long[]{100, 200, 100, 300});
        }


        // Same open-screen test as for data messages decides between the tray and a broadcast.
        if (!HomeActivity.isopen && !MessagesActivity.isopen) {

            /**
             * if both activities are closed, send notifications
             */
            Intent intent = new Intent(this, HomeActivity.class);

            // With flags 0, a matching earlier PendingIntent is reused as it stands.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);

            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The cast of the current time gives a changing id, so each general message gets its
            // own tray entry rather than replacing one.
            mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());

        } else {

            /**
             * if one of the activities is open, send a broadcast
             */
            Intent in = new Intent(BROADCAST_NOTIFICATION);
            // Only the text travels; the subject is not included.
            in.putExtra("message", message);
            sendBroadcast(in);
        }
    }
}
