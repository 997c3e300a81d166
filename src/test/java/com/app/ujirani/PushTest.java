/*
 * Sends push messages through ServerTest.push, which delivers the RECEIVE broadcast and runs
 * GcmIntentService synchronously. The tests then check the outcome: a system notification under id
 * 1458, rows in the local notification table, or a snackbar or list reload when MessagesActivity
 * or HomeActivity is open. setUpServer clears both isopen flags before each test, so a screen
 * counts as open only when the test builds it. Tests that send two messages sometimes call
 * setAllRead between them. That decides whether the notification summarises the unread count or
 * shows the latest message.
 */
package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ujirani.database.DatabaseController;
import com.app.ujirani.push.GcmIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushTest extends ServerTest {
    /**
     * Builds the "data" extra as a JSON string with the current time in sent_at, so it matches the
     * device clock set in setUpServer. contact_id is derived from the message id, so each sender
     * differs. A reply_id of the string "null" marks a top-level message.
     */
    private void message(String id, String from, String text, String replyId) throws Exception {
        push(new Intent().putExtra("data", new JSONObject().put("id", id).put("message", text)
                .put("contact_id", "c" + id).put("reply_id", replyId).put("contact_name", from).put("contact_photo", "")
                .put("sent_at", new SimpleDateFormat("dd/MM/yyyy HH:mma", Locale.US).format(new Date())).toString()));
    }

    /**
     * Reads EXTRA_TITLE from the notification's extras; a notification without a title makes this
     * throw and fails the test.
     */
    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, in child order; leaf
     * views skip the loop because the condition rechecks instanceof, and null means no match.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aMessageIsStoredUnreadAndNotified() throws Exception {
        message("901", "Amina Otieno", "Road works on Monday", "null");
        // Checked right after push with no waitFor, so the notification must be posted before the
        // service returns.
        assertEquals("posted before the service releases its wake lock", 1, notifications().size());
        assertEquals("Amina Otieno", title(notifications().getNotification(1458)));
        List<com.app.ujirani.models.Notification> unread = DatabaseController.getDatabaseHelper().notificationController.getNew();
        assertEquals(1, unread.size());
        assertEquals("Road works on Monday", unread.get(0).message);

        message("902", "Baraka Mwangi", "Thanks for the warning", "901");
        // A second unread message is expected to update the same notification id with a count
        // title, which may post later, hence the wait.
        waitFor(() -> title(notifications().getNotification(1458)).equals("2 new messages"));
    }

    @Test
    public void aReplyIsTitledAsAReply() throws Exception {
        message("911", "Amina Otieno", "Meeting at noon", "null");
        waitFor(() -> notifications().size() == 1);
        // Marking the first message read leaves only the reply unread, so the title is built from
        // the first word of the replier's and the original sender's names.
        DatabaseController.getDatabaseHelper().notificationController.setAllRead();
        message("912", "Baraka Mwangi", "I will come", "911");
        waitFor(() -> title(notifications().getNotification(1458)).equals("Baraka: reply to - Amina"));
    }

    @Test
    public void anOpenMessagesScreenShowsASnackbarWhoseReplyOpensTheThread() throws Exception {
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        message("921", "Chebet", "Anyone lost keys?", "null");
        // With MessagesActivity open, no system notification is posted; a snackbar carries the
        // text and a REPLY action instead.
        assertEquals(0, notifications().size());
        TextView reply = findText(screen.getWindow().getDecorView(), "REPLY");
        assertNotNull(reply);
        assertNotNull(findText(screen.getWindow().getDecorView(), "Anyone lost keys?"));
        reply.performClick();
        Intent thread = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), thread.getComponent().getClassName());
        // REPLY opens MessagesActivity again with the message id in the "id" extra.
        assertEquals("921", thread.getStringExtra("id"));
    }

    @Test
    public void eachMessageNotificationOpensItsOwnMessage() throws Exception {
        message("951", "Amina Otieno", "Road works on Monday", "null");
        // With the first message read, the content intent is expected to carry the newest message
        // id, not the first one.
        DatabaseController.getDatabaseHelper().notificationController.setAllRead();
        message("952", "Baraka Mwangi", "Water is back", "null");
        Intent opens = shadowOf(notifications().getNotification(1458).contentIntent).getSavedIntent();
        assertEquals("952", opens.getStringExtra("id"));
    }

    @Test
    public void replyOnASnackbarWithoutAReplyIdOpensThatMessage() {
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // Builds the model directly with a null reply id and sends the service's NOTIFICATION
        // broadcast; idling the looper delivers it to the open screen.
        com.app.ujirani.models.Notification n = new com.app.ujirani.models.Notification(
                "961", "Anyone lost keys?", "c961", null, "", "Chebet", "", "01/02/2026 09:15AM");
        context().sendBroadcast(new Intent(GcmIntentService.NOTIFICATION).putExtra("notification", n));
        shadowOf(Looper.getMainLooper()).idle();
        findText(screen.getWindow().getDecorView(), "REPLY").performClick();
        assertEquals("961", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void anOpenHomeScreenReloadsInsteadOfNotifying() throws Exception {
        setUpUser("4", "South B");
        LoginActivity.setUpdated(context());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.listNotifications);
        int before = list.getAdapter().getItemCount();
        message("931", "Chebet", "Market day tomorrow", "null");
        assertEquals(0, notifications().size());
        // An open HomeActivity gets no system notification and its list grows instead.
        assertTrue(list.getAdapter().getItemCount() > before);
    }

    @Test
    public void dataThatIsNotJsonIsDropped() throws Exception {
        // Data that is not JSON produces no notification.
        push(new Intent().putExtra("data", "not json"));
        assertEquals(0, notifications().size());
        // initialize runs before reading, so the check does not depend on the service having
        // opened the database.
        DatabaseController.initialize(context());
        assertTrue(DatabaseController.getDatabaseHelper().notificationController.getNew().isEmpty());
    }

    @Test
    public void aGeneralPushIsNotifiedOrShownOnTheOpenScreen() throws Exception {
        // A push with subject and message but no data is notified with the subject as its title.
        push(new Intent().putExtra("subject", "Estate meeting").putExtra("message", "Saturday at 10"));
        assertEquals(1, notifications().size());
        assertEquals("Estate meeting", title(notifications().getAllNotifications().get(0)));

        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        push(new Intent().putExtra("subject", "Estate meeting").putExtra("message", "Moved to Sunday"));
        // The count stays at one: with the screen open, the second push appears as text inside it
        // instead of a new notification.
        assertEquals(1, notifications().size());
        assertNotNull(findText(screen.getWindow().getDecorView(), "New Message:\nMoved to Sunday"));
    }
}
