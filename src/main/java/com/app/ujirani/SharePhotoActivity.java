/*
 * Shows a photo passed in through the "data" extra, takes a caption with an emoji popup, and posts
 * both to the user's community as a notification. onCreate wires the popup, its toggle button and
 * the soft keyboard together. Clicked emoji replace the current selection, the popup's backspace
 * sends a DEL key, closing the keyboard dismisses the popup, and dismissal resets the toggle icon.
 * onSubmit checks the caption and reads the community and user ids from LoginActivity. postMessage
 * then creates the notification in the background: on success it saves the notification locally
 * and finishes with RESULT_OK, and on failure it finishes with RESULT_CANCELED.
 */
package com.app.ujirani;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.ujirani.framework.BaseActivity;
import com.app.ujirani.models.Notification;
import com.app.ujirani.util.NetworkUtils;
import com.parse.ParseAnalytics;
import com.ujirani.app.emoji.EmojiconEditText;
import com.ujirani.app.emoji.EmojiconGridView;
import com.ujirani.app.emoji.EmojiconsPopup;
import com.ujirani.app.emoji.emoji.Emojicon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePhotoActivity extends BaseActivity {

    private Toolbar tlb;

    private EmojiconEditText editMessage;
    private ImageView emojiButton;
    private ListView list;
    private ImageView image;

    /**
     * Set only from the "data" extra; when absent it stays null and null is what
     * createNotification receives.
     */
    private Bitmap imageBitmap;
    private String imagePath;

    /**
     * Thread id sent with the message; a non-empty value also makes onPostExecute reload and log
     * that thread's items.
     */
    private String id = "";
    /**
     * Taken from the "isReply" extra when present, otherwise false, and forwarded unchanged to
     * createNotification.
     */
    private boolean isReply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_photos);

        Map<String, String> dimensions = new HashMap<String,String>();
        dimensions.put("category", "open");
        ParseAnalytics.trackEventInBackground("new_messages", dimensions);

        list = (ListView) findViewById(R.id.listNotifications);
        tlb = (Toolbar) findViewById(R.id.toolbar);

        image = (ImageView) findViewById(R.id.image);


        setSupportActionBar(tlb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editMessage = (EmojiconEditText) findViewById(R.id.photo_caption);
        View rootView = findViewById(R.id.root_view);

        emojiButton = (ImageView) findViewById(R.id.emoji_btn);
        // Anchored to the root view, which the popup is shown over at the bottom.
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
                // Dismissing here also fires the dismiss listener, so the toggle icon returns to
                // the smiley.
                if(popup.isShowing())
                    popup.dismiss();
            }
        });

        //On emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (editMessage == null || emojicon == null) {
                    return;
                }

                int start = editMessage.getSelectionStart();
                int end = editMessage.getSelectionEnd();
                // A negative selection start means the field has no cursor position, so the emoji
                // is appended at the end.
                if (start < 0) {
                    editMessage.append(emojicon.getEmoji());
                } else {
                    // Start can be after end when text is selected backwards; with start 5 and end
                    // 2, characters 2 to 5 are replaced by the emoji.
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
                // Sends one key-down DEL event, so the field deletes the selection or
                // the character before the cursor, just like a backspace key.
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
                if(!popup.isShowing()){

                    //If keyboard is visible, simply show the emoji popup
                    if(popup.isKeyBoardOpen()){
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
                    }

                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else{
                        // The field must hold focus for showSoftInput to open the keyboard for it;
                        // showAtBottomPending lets the popup appear once the keyboard has opened.
                        editMessage.setFocusableInTouchMode(true);
                        editMessage.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editMessage, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(emojiButton, R.drawable.ic_action_keyboard);
                    }
                }

                //If popup is showing, simply dismiss it to show the underlying text keyboard
                else{
                    // The dismiss listener then sets the icon back to the smiley.
                    popup.dismiss();
                }
            }
        });

        Bundle extras = getIntent().getExtras();

        if (extras!=null && extras.containsKey("data")) {
            // Shown only when a non-null bitmap is present; otherwise the image view keeps its
            // layout content.
            imageBitmap = (Bitmap) extras.get("data");
            if (imageBitmap!=null) {
                image.setImageBitmap(imageBitmap);
            }
        }

        if (extras!=null && extras.containsKey("isReply")) {
            isReply = extras.getBoolean("isReply");
        }

    }

    @Override
    public void onBackPressed() {
        // Default back handling, which finishes with RESULT_CANCELED unless a result was set
        // earlier.
        super.onBackPressed();
    }

    /**
     * Sets the icon of the emoji/keyboard toggle button.
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    public void onSubmit(View view) {
        String message = editMessage.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text, so a caption of spaces is still
        // posted.
        if (!TextUtils.isEmpty(message)) {

            String community = LoginActivity.getCommunityID(SharePhotoActivity.this);
            final String contact = LoginActivity.getMyID(SharePhotoActivity.this);


            // Logged as "started" before the request; onPostExecute later logs "send" or "could
            // not send".
            Map<String, String> dimensions = new HashMap<String,String>();
            dimensions.put("category", "sending new message");
            dimensions.put("status", "started");
            ParseAnalytics.trackEventInBackground("new_messages", dimensions);

            postMessage(message, community, contact);
        } else {
            ((EditText) findViewById(R.id.photo_caption)).setError("Message can't be empty!");
        }
    }

    private void postMessage(final String message, final String community, final String contact) {
        AsyncTask<Void, Void, Notification> postTask = new AsyncTask<Void, Void, Notification>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Notification doInBackground(Void... params) {
                // Runs off the main thread; a null return is treated as a failed send in
                // onPostExecute.
                return NetworkUtils.createNotification(contact, community, message, id, isReply, imageBitmap);
            }

            @Override
            protected void onPostExecute(final Notification c) {
                super.onPostExecute(c);
                if (c!=null) {
                    Map<String, String> dimensions = new HashMap<String,String>();
                    dimensions.put("category", "sending new message");
                    dimensions.put("status", "send");
                    ParseAnalytics.trackEventInBackground("new_messages", dimensions);
                    toast("Notification send to all members successfully");

                    // The returned notification's status is set to 0 before it is written to the
                    // local database.
                    c.status = 0;

                    d("message: incoming response: " + c.id+", "+c.reply_id+", "+c.contact_name+", "+c.message);
                    // A failed save is not reported to the user; the screen still finishes with
                    // RESULT_OK.
                    boolean saved = BaseActivity.databaseHelper.notificationController.save(c);
                    if (saved) {
                        d("message: incoming saved: " + c.id);
                    }
                    // Both null and empty ids skip the thread reload.
                    if (id!=null && !id.equals("")) {
                        List<Notification> items = databaseHelper.notificationController.loadThreadItems(id);
                        for (Notification i: items) {
                            d("message: checking: " + i.message);
                        }
                    }

                    // RESULT_OK tells the caller a notification was created and stored.
                    setResult(RESULT_OK);
                    finish();
                } else {

                    Map<String, String> dimensions = new HashMap<String,String>();
                    dimensions.put("category", "sending new message");
                    dimensions.put("status", "could not send");
                    ParseAnalytics.trackEventInBackground("new_messages", dimensions);
                    toast("Sorry, Notification failed. Please try again.");
                    // Failure also closes the screen, with the same result code as onCancel, so
                    // the caller cannot tell the two apart.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        };
        postTask.execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        // The up arrow closes the screen without setting a result, like back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    public void onCancel(View view) {
        // The caller can tell a cancel apart from a send.
        setResult(RESULT_CANCELED);
        finish();
    }
}
