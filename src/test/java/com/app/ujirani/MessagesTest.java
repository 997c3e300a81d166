package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.ujirani.controllers.NotificationController;
import com.app.ujirani.database.DatabaseController;
import com.app.ujirani.framework.BaseActivity;
import com.app.ujirani.models.Notification;
import com.app.ujirani.util.NetworkUtils;
import com.ujirani.app.emoji.EmojiconsPopup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MessagesTest extends ServerTest {
    private static JSONArray serverNotifications(String community) throws Exception {
        return new JSONArray(new String(get("communities/" + community + "/notifications"), "UTF-8"));
    }

    private static JSONObject last(JSONArray list) throws Exception {
        return list.getJSONObject(list.length() - 1);
    }

    private static MessagesActivity submit(MessagesActivity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.editMessage)).setText(text);
        screen.onSubmit(null);
        waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void postsANewMessage() throws Exception {
        String me = setUpUser("4", "South B");
        MessagesActivity screen = submit(Robolectric.buildActivity(MessagesActivity.class).setup().get(), "Water is off today");

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject posted = last(serverNotifications("4"));
        assertEquals("Water is off today", posted.getString("message"));
        assertEquals(me, posted.getString("contact_id"));
        List<Notification> saved = BaseActivity.databaseHelper.notificationController.loadThreadItems(posted.getString("id"));
        assertEquals(1, saved.size());
        assertEquals("null", saved.get(0).reply_id);
    }

    @Test
    public void anEmptyMessageIsNotPosted() throws Exception {
        setUpUser("4", "South B");
        int before = serverNotifications("4").length();
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        screen.onSubmit(null);
        assertEquals("Message can't be empty!", ((EditText) screen.findViewById(R.id.editMessage)).getError().toString());
        assertFalse(screen.isFinishing());
        assertEquals(before, serverNotifications("4").length());
    }

    @Test
    public void readsAThreadAndRepliesInIt() throws Exception {
        String me = setUpUser("1", "Kilimani");
        DatabaseController.initialize(context());
        NotificationController table = DatabaseController.getDatabaseHelper().notificationController;
        Notification root = NetworkUtils.createNotification(me, "1", "Lost cat", "", false);
        Notification reply = NetworkUtils.createNotification(me, "1", "Seen near the shop", root.id, true);
        root.status = 1;
        reply.status = 1;
        table.save(root);
        table.save(reply);

        Intent open = new Intent(context(), MessagesActivity.class)
                .putExtra("reply", true).putExtra("id", root.id).putExtra("item", root);
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listNotifications);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Lost cat", ((Notification) list.getAdapter().getItem(0)).message);
        assertEquals("Seen near the shop", ((Notification) list.getAdapter().getItem(1)).message);
        for (Notification n : BaseActivity.databaseHelper.notificationController.loadThreadItems(root.id)) {
            assertEquals(0, n.status);
        }

        submit(screen, "Found her, thanks");
        JSONObject posted = last(serverNotifications("1"));
        assertEquals("Found her, thanks", posted.getString("message"));
        assertEquals(root.id, posted.getString("reply_id"));
        assertEquals(3, BaseActivity.databaseHelper.notificationController.loadThreadItems(root.id).size());
    }

    @Test
    public void sharesAPhotoFromTheCamera() throws Exception {
        setUpUser("3", "Lavington");
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, filter);
        MessagesActivity compose = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        compose.onSharePhoto(null);
        Intent capture = shadowOf(compose).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(compose).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent share = shadowOf(compose).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());

        SharePhotoActivity screen = Robolectric.buildActivity(SharePhotoActivity.class, share).setup().get();
        screen.onSubmit(null);
        assertEquals("Message can't be empty!", ((EditText) screen.findViewById(R.id.photo_caption)).getError().toString());
        int before = serverNotifications("3").length();
        ((EditText) screen.findViewById(R.id.photo_caption)).setText("Our street at dawn");
        screen.onSubmit(null);
        waitFor(() -> serverNotifications("3").length() > before);

        JSONObject posted = last(serverNotifications("3"));
        assertEquals("Our street at dawn", posted.getString("message"));
        byte[] jpeg = get("notifications/" + posted.getString("id") + "/attachment");
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
    }

    @Test
    public void aPhotoThatFailsToSendReturnsCanceled() throws Exception {
        setUpUser("3", "Lavington");
        LoginActivity.storeCommunityID("99", context());
        SharePhotoActivity screen = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.photo_caption)).setText("Our street at dawn");
        screen.onSubmit(null);
        assertFalse("closes only when the send is done", screen.isFinishing());
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void cancellingThePhotoReturnsCanceled() {
        SharePhotoActivity screen = Robolectric.buildActivity(SharePhotoActivity.class).setup().get();
        screen.onCancel(null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void emojiKeyboardInsertsAndDeletes() throws Exception {
        setUpUser("4", "South B");
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ImageView emojiButton = screen.findViewById(R.id.emoji_btn);
        EditText edit = screen.findViewById(R.id.editMessage);
        edit.setText("Hi");
        edit.setSelection(2);
        emojiButton.performClick();
        assertEquals(R.drawable.ic_action_keyboard, shadowOf(emojiButton.getDrawable()).getCreatedFromResId());

        // The soft keyboard opens: the window's visible frame now ends 300px above its bottom.
        View decor = screen.getWindow().getDecorView();
        decor.layout(0, 0, decor.getWidth(), decor.getHeight() + 300);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        EmojiconsPopup popup = (EmojiconsPopup) shadowOf(context()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());

        LinearLayout content = (LinearLayout) popup.getContentView();
        GridView grid = (GridView) content.getChildAt(1);
        grid.performItemClick(null, 0, 0);
        assertEquals("Hi\uD83D\uDE00", edit.getText().toString());
        edit.setSelection(0, 2);
        grid.performItemClick(null, 14, 14);
        assertEquals("\uD83D\uDC4D\uD83D\uDE00", edit.getText().toString());
        content.getChildAt(0).performClick();
        assertEquals("\uD83D\uDE00", edit.getText().toString());

        popup.dismiss();
        assertEquals(R.drawable.smiley, shadowOf(emojiButton.getDrawable()).getCreatedFromResId());
    }
}
