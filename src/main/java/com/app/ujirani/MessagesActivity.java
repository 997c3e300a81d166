/*
 * Lets the user write a message to their community or reply inside a thread, post it in the
 * background, and see messages that arrive while the screen is open. onCreate reads the launching
 * intent; for a reply it works out the thread id, marks it read and fills the list from the local
 * notification store, and it also connects an emoji popup to the message field. onSubmit passes
 * the text to postMessage, whose background task posts it and, on success, saves the returned
 * notification locally before the screen closes with a result code. Between onResume and onPause a
 * receiver shows snackbars for incoming broadcasts and reloads the list. The static isopen flag
 * tracks whether the screen is in the foreground. A camera capture can be started, and its
 * thumbnail is forwarded to a share screen.
 */
package com.app.ujirani;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.app.ujirani.adapters.NotificationListAdapter;
import com.app.ujirani.framework.BaseActivity;
import com.app.ujirani.models.Notification;
import com.app.ujirani.util.NetworkUtils;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.SnackbarNotification;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.parse.ParseAnalytics;
import com.ujirani.app.emoji.EmojiconEditText;
import com.ujirani.app.emoji.EmojiconGridView;
import com.ujirani.app.emoji.EmojiconsPopup;
import com.ujirani.app.emoji.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesActivity extends BaseActivity {
    private Toolbar tlb;
    private String mCurrentPhotoPath;
    private EmojiconEditText editMessage;
    private ImageView emojiButton;
    private ListView list;
    private List<Notification> nList;
    /**
     * Thread identifier sent with each post and used to load the thread. It stays empty unless the
     * screen was opened as a reply. It is replaced by the item's reply_id when that value is set.
     */
    private String id = "";
    private NotificationListAdapter adapter;
    /**
     * True only when launched with a "reply" extra. It is passed to the network call and to the
     * share screen.
     */
    private boolean isReply = false;
    /**
     * Set only when both "reply" and "noti" extras are present. Up and back then open HomeActivity
     * instead of just closing this screen.
     */
    private boolean noti = false;
    /**
     * Static, so other code can check without an instance whether this screen is showing. It is
     * set in onCreate and onResume and cleared in onPause and onStop.
     */
    public static boolean isopen = false;
    /**
     * Request code for the camera capture. It must differ from REQUEST_SHARE_PHOTO so
     * onActivityResult can tell the two results apart.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private Bitmap bitmap;
    private static final int REQUEST_SHARE_PHOTO = 251;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        Map<String, String> dimensions = new HashMap<String, String>();
        // Records one "new_messages" analytics event with category "open" each time the screen is
        // created.
        dimensions.put("category", "open");
        ParseAnalytics.trackEventInBackground("new_messages", dimensions);

        isopen = true;
        list = (ListView) findViewById(R.id.listNotifications);
        tlb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tlb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only a reply launch loads a thread. A fresh compose leaves the list without an adapter
        // and id as "".
        if (getIntent() != null && getIntent().hasExtra("reply")) {
            id = getIntent().getStringExtra("id");
            isReply = true;
            if (getIntent() != null && getIntent().hasExtra("noti")) {
                noti = true;
            }
            if (getIntent().hasExtra("item")) {
                Notification i = (Notification) getIntent().getSerializableExtra("item");
                d("message: opened: " + i.message + ", " + i.reply_id);
                // The literal text "null" is treated like a missing reply_id. When a real reply_id
                // is present, the thread root replaces the intent id. For example, an intent id
                // "42" with item reply_id "7" leaves id as "7", so thread 7 is marked read and
                // shown.
                if (null != i.reply_id && !i.reply_id.equals("null") && !i.reply_id.equals("")) {
                    d("message: reply: " + i.reply_id + ", my_id: " + i.id);
                    id = i.reply_id;
                }
                if (i != null) {
                    d("New Notification: Message " + i.message);
                    try {
                        // A failure to mark the thread read is printed and ignored, so the screen
                        // still opens.
                        databaseHelper.notificationController.setRead(id);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } else {
                // With no serialized item, the id taken straight from the intent is marked read.
                // There is no exception handling on this path.
                databaseHelper.notificationController.setRead(id);
            }
            // Must run after id is resolved, because the list is loaded by that id.
            initList();
        }


        editMessage = (EmojiconEditText) findViewById(R.id.editMessage);
        View rootView = findViewById(R.id.root_view);
        emojiButton = (ImageView) findViewById(R.id.emoji_btn);

        // The popup is anchored to the root view and asked to size itself to the soft keyboard, so
        // it can sit where the keyboard is.
        final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
        popup.setSizeForSoftKeyboard();

        //If the emoji popup is dismissed, change emojiButton to smiley icon
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(emojiButton, R.drawable.smiley);
            }
        });

        //If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                // Closing the text keyboard also closes the emoji panel, so the panel never floats
                // without the keyboard.
                if (popup.isShowing())
                    popup.dismiss();
            }
        });

        //On emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Guards against a click arriving before the field exists or without an emoji.
                if (editMessage == null || emojicon == null) {
                    return;
                }

                int start = editMessage.getSelectionStart();
                int end = editMessage.getSelectionEnd();
                // A negative selection start means there is no cursor, so the emoji is appended.
                // Otherwise it replaces the selected range. min and max handle a reversed
                // selection: start 5 and end 2 replace characters 2 to 5.
                if (start < 0) {
                    editMessage.append(emojicon.getEmoji());
                } else {
                    editMessage.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        //On backspace clicked, emulate the KEYCODE_DEL key event
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Builds a delete key-down event and dispatches it to the field, so the field
                // removes a character the same way the keyboard's delete key does.
                KeyEvent event = new KeyEvent(
                        0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                editMessage.dispatchKeyEvent(event);
            }
        });

        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!popup.isShowing()) {

                    //If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
                    }

                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        // With the keyboard closed, the field is focused and the keyboard
                        // requested. The panel is asked to show once the keyboard has opened,
                        // because it is sized to and placed over the keyboard.
                        editMessage.setFocusableInTouchMode(true);
                        editMessage.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editMessage, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
                    }
                }

                //If popup is showing, simply dismiss it to show the undelying text keyboard
                else {
                    popup.dismiss();
                }
            }
        });

    }

    /**
     * Swaps the toggle button's image between the smiley and the keyboard icon.
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    /**
     * Rebuilds the list and a new adapter from the local store for the current id on every call,
     * replacing what was shown. Called after onCreate resolves the thread and on each
     * "notification" broadcast.
     */
    private void initList() {
        nList = databaseHelper.notificationController.loadThreadItems(id);
        adapter = new NotificationListAdapter(this, nList);
        list.setAdapter(adapter);
    }

    /**
     * Click handler for the send control. Empty text shows an error on the field and sends
     * nothing. Text made only of spaces counts as non-empty and is sent.
     */
    public void onSubmit(View v) {
        String m = editMessage.getText().toString();
        if (!TextUtils.isEmpty(m)) {
            // The community and the sender's own contact id are read from values held by
            // LoginActivity.
            final String community = LoginActivity.getCommunityID(this);
            final String contact = LoginActivity.getMyID(this);
            Map<String, String> dimensions = new HashMap<String, String>();
            dimensions.put("category", "sending new message");
            dimensions.put("status", "started");
            ParseAnalytics.trackEventInBackground("new_messages", dimensions);
            // An analytics event with status "started" is recorded just before the post begins, so
            // it can be compared with the "send" or "could not send" event recorded afterwards.
            postMessage(m, community, contact);
        } else {
            ((EditText) findViewById(R.id.editMessage)).setError("Message can't be empty!");
        }
    }

    /**
     * The loading dialog is shown on the UI thread before the network call and hidden after it.
     * Both outcomes finish the activity, so each screen sends at most one post.
     */
    private void postMessage(final String message, final String community, final String contact) {
        new AsyncTask<Void, Void, Notification>() {

            protected void onPreExecute() {
                super.onPreExecute();
                showDialog(true);
            }

            @Override
            protected Notification doInBackground(Void... params) {
                // id and isReply are read from the fields when the task runs. A non-reply post
                // therefore sends an empty id.
                return NetworkUtils.createNotification(contact, community, message, id, isReply);
            }

            @Override
            protected void onPostExecute(Notification i) {
                super.onPostExecute(i);
                showDialog(false);
                // A null result is the failure signal from the network helper.
                if (null != i) {
                    Map<String, String> dimensions = new HashMap<String, String>();
                    dimensions.put("category", "sending new message");
                    // Does Sending a new messages succeed?
                    dimensions.put("status", "send");
                    ParseAnalytics.trackEventInBackground("new_messages", dimensions);
                    toast("Notification send to all members successfully");
                    // The status is set to 0 before the returned notification is stored locally.
                    i.status = 0;
                    d("message: incoming response: " + i.id + ", " + i.reply_id + ", " + i.contact_name + ", " + i.message);
                    boolean saved = databaseHelper.notificationController.save(i);
                    if (saved)
                        d("message: incoming saved: " + i.id);
                    // Reloads the thread only to log each message. The visible list is left
                    // unchanged.
                    if (null != id && !id.equals("")) {
                        List<Notification> l = databaseHelper.notificationController.loadThreadItems(id);
                        for (Notification not : l) {
                            d("message: checking: " + not.message);
                        }
                    }
                    // RESULT_OK tells the caller that a message was sent.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Map<String, String> dimensions = new HashMap<String, String>();
                    dimensions.put("category", "sending new message");
                    // Does Sending a new messages succeed?
                    dimensions.put("status", "could not send");
                    ParseAnalytics.trackEventInBackground("new_messages", dimensions);
                    toast("Sorry, Notification failed. Please try again.");
                    // RESULT_CANCELED tells the caller the post failed. The screen still closes,
                    // so the typed text is not kept.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the thread id field within this method.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // When noti is set, the screen closes and HomeActivity is started, rather than simply
            // returning to whatever was behind it.
            if (!noti)
                finish();
            else {
                finish();
                startActivity(new Intent(this, HomeActivity.class));
            }
            return true;
        } else if (id == R.id.action_camera) {
            // After starting the camera this case falls through to the superclass call.
            dispatchTakePictureIntent();
        }
        return super.onOptionsItemSelected(item);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Creates an empty ".jpg" file in the public pictures directory. createTempFile adds a unique
     * part after the "ujirani_" plus timestamp prefix. The path, prefixed with "file:", is kept in
     * mCurrentPhotoPath. An IOException is thrown if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "ujirani_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A capture started without an output file returns a small bitmap in the "data" extra. The
        // whole extras bundle is forwarded to SharePhotoActivity together with isReply. Any
        // exception here is logged and swallowed, and no share screen opens.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                Bundle extras = data.getExtras();
                if (data != null)
                    d("IMAGE: " + data.getExtras());
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                if (imageBitmap != null) {
                    Intent shareIntent = new Intent(this, SharePhotoActivity.class);
                    shareIntent.putExtras(extras);
                    shareIntent.putExtra("isReply", isReply);
                    startActivityForResult(shareIntent, REQUEST_SHARE_PHOTO);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                e(ex, "Exception ");
            }
        } else if (requestCode == REQUEST_SHARE_PHOTO && resultCode == RESULT_OK) {
            Toast.makeText(this, "Photo has been shared", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the Up button: it goes home when noti is set.
        if (!noti)
            super.onBackPressed();
        else {
            finish();
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * Clears isopen and stops receiving broadcasts. This must balance the registration in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isopen = false;
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isopen = true;
        // The receiver is registered for both actions only while the screen is in the foreground,
        // so broadcasts sent while it is paused are not handled here.
        registerReceiver(receiver, new IntentFilter("broadcast_notification"));
        registerReceiver(receiver, new IntentFilter("notification"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also clears isopen, covering a stop that happens without a matching resume.
        isopen = false;
    }

    /**
     * Handles two actions. "broadcast_notification" shows a text snackbar. "notification" reloads
     * the list, marks the arriving item read and shows a notification snackbar.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // The message is shown for 5 seconds as a multi-line snackbar at the top, prefixed
            // with "New Message:". A missing or empty message shows nothing.
            if (intent.getAction().equals("broadcast_notification")) {
                if (bundle != null) {
                    if (bundle.containsKey("message")) {
                        String s = bundle.getString("message");
                        if (s != null && !s.equals(""))
                            SnackbarManager.show(
                                    Snackbar.with(MessagesActivity.this)
                                            .type(SnackbarType.MULTI_LINE)
                                            .duration(5000)
                                            .position(Snackbar.SnackbarPosition.TOP)
                                            .text("New Message:\n" + s));
                    }
                } else {
                    if (intent.hasExtra("message")) {
                        String s = intent.getStringExtra("message");
                        if (s != null && !s.equals(""))
                            SnackbarManager.show(
                                    Snackbar.with(MessagesActivity.this)
                                            .type(SnackbarType.MULTI_LINE)
                                            .duration(5000)
                                            .position(Snackbar.SnackbarPosition.TOP)
                                            .text("New Message:\n" + s));
                    }
                }

            } else if (intent.getAction().equals("notification")) {
                if (bundle != null) {
                    if (bundle.containsKey("notification")) {
                        try {
                            final Notification ni = (Notification) bundle.getSerializable("notification");
                            // The list is reloaded before the arriving item is examined, so it
                            // reflects whatever the local store holds for the current id.
                            initList();
                            if (ni != null) {
                                // The arriving notification is marked read immediately because the
                                // user is already inside the messaging screen.
                                databaseHelper.notificationController.setRead(ni.id);
                                // An item that belongs to the open thread gets a plain snackbar.
                                // Any other item gets a REPLY action. For example, with id "7", a
                                // reply_id of "7" is plain, while a reply_id of "9", "" or "null"
                                // adds REPLY.
                                if (ni.reply_id != null && !ni.reply_id.equals("") && !ni.reply_id.equals("null") && ni.reply_id.equals(id)) {
                                    SnackbarManager.show(
                                            SnackbarNotification.with(MessagesActivity.this)
                                                    .type(SnackbarType.NOTIFICATION_LINE)
                                                    .duration(10000)
                                                    .position(SnackbarNotification.SnackbarPosition.BOTTOM)
                                                    .text(ni.message)
                                                    .title(ni.contact_name)
                                                    .image(ni.contact_photo, MessagesActivity.this));
                                } else {
                                    SnackbarManager.show(
                                            SnackbarNotification.with(MessagesActivity.this)
                                                    .type(SnackbarType.NOTIFICATION_LINE)
                                                    .duration(10000)
                                                    .position(SnackbarNotification.SnackbarPosition.BOTTOM)
                                                    .text(ni.message)
                                                    .actionLabel("REPLY")
                                                    .title(ni.contact_name)
                                                    .image(ni.contact_photo, MessagesActivity.this)
                                                    .actionColorResource(R.color.login_button_google_icon)
                                                    .actionListener(new ActionClickListener() {
                                                        // Only the SnackbarNotification overload below acts.
                                                        // This Snackbar overload does nothing.
                                                        @Override
                                                        public void onActionClicked(Snackbar snackbar) {
                                                        }

                                                        // Opens a new reply screen for the tapped
                                                        // notification's thread and records a "home"
                                                        // analytics event with operation "reply". The thread
                                                        // is reply_id when it is set and not "null",
                                                        // otherwise the notification's own id. For example,
                                                        // id "12" with reply_id "null" opens thread "12".
                                                        @Override
                                                        public void onActionClicked(SnackbarNotification snackbar) {
                                                            Map<String, String> dimensions = new HashMap<String, String>();
                                                            dimensions.put("category", "notifications");
                                                            dimensions.put("operation", "reply");
                                                            ParseAnalytics.trackEventInBackground("home", dimensions);
                                                            Intent i = new Intent(MessagesActivity.this, MessagesActivity.class);
                                                            i.putExtra("reply", true);
                                                            i.putExtra("id", TextUtils.isEmpty(ni.reply_id) || ni.reply_id.equals("null") ? ni.id : ni.reply_id);
                                                            startActivity(i);
                                                        }
                                                    }));
                                }
                            }
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    if (intent.hasExtra("notification")) {

                        try {
                            final Notification ni = (Notification) bundle.getSerializable("notification");
                            initList();
                            if (ni != null) {
                                databaseHelper.notificationController.setRead(ni.id);
                                if (ni.reply_id != null && !ni.reply_id.equals("") && !ni.reply_id.equals("null") && ni.reply_id.equals(id)) {
                                    SnackbarManager.show(
                                            SnackbarNotification.with(MessagesActivity.this)
                                                    .type(SnackbarType.NOTIFICATION_LINE)
                                                    .duration(10000)
                                                    .position(SnackbarNotification.SnackbarPosition.BOTTOM)
                                                    .text(ni.message)
                                                    .title(ni.contact_name)
                                                    .image(ni.contact_photo, MessagesActivity.this));
                                } else {
                                    SnackbarManager.show(
                                            SnackbarNotification.with(MessagesActivity.this)
                                                    .type(SnackbarType.NOTIFICATION_LINE)
                                                    .duration(10000)
                                                    .position(SnackbarNotification.SnackbarPosition.BOTTOM)
                                                    .text(ni.message)
                                                    .actionLabel("REPLY")
                                                    .title(ni.contact_name)
                                                    .image(ni.contact_photo, MessagesActivity.this)
                                                    .actionColorResource(R.color.login_button_google_icon)
                                                    .actionListener(new ActionClickListener() {
                                                        @Override
                                                        public void onActionClicked(Snackbar snackbar) {
                                                        }

                                                        @Override
                                                        public void onActionClicked(SnackbarNotification snackbar) {
                                                            Map<String, String> dimensions = new HashMap<String, String>();
                                                            dimensions.put("category", "notifications");
                                                            dimensions.put("operation", "reply");
                                                            ParseAnalytics.trackEventInBackground("home", dimensions);
                                                            Intent i = new Intent(MessagesActivity.this, MessagesActivity.class);
                                                            i.putExtra("reply", true);
                                                            i.putExtra("id", TextUtils.isEmpty(ni.reply_id) || ni.reply_id.equals("null") ? ni.id : ni.reply_id);
                                                            startActivity(i);
                                                        }
                                                    }));
                                }
                            }
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }

        }
    };

    /**
     * Reloads the list only for a notification whose reply_id names the current thread. ni must
     * not be null. For example, with id "7", a reply_id of "7" triggers a reload, while "9" or
     * "null" does nothing.
     */
    private void refreshList(Notification ni) {
        if (ni.reply_id != null && !ni.reply_id.equals("") && !ni.reply_id.equals("null") && ni.reply_id.equals(id)) {
            initList();
        }
    }

    /**
     * Click handler that starts the same camera capture as the toolbar camera item.
     */
    public void onSharePhoto(View v) {
        dispatchTakePictureIntent();
    }
}
