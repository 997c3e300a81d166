package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.ujirani.controllers.NotificationController;
import com.app.ujirani.database.DatabaseController;
import com.app.ujirani.models.Notification;
import com.app.ujirani.util.NetworkUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeActivityTest extends ServerTest {
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy HH:mma", Locale.US).format(new Date());

    private static Notification row(String id, String reply, int status, String sentAt) {
        Notification n = new Notification(id, "message " + id, "c" + id, reply, "", "Neighbour " + id, "", sentAt);
        n.status = status;
        return n;
    }

    private static String text(RecyclerView list, int position, int view) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(view)).getText().toString();
    }

    private HomeActivity open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> true);
        return home;
    }

    @Test
    public void newUserLandsOnSignIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void listsThreadsByDayWithCountsAndOpensThem() throws Exception {
        setUpUser("4", "South B");
        LoginActivity.setUpdated(context());
        DatabaseController.initialize(context());
        NotificationController table = DatabaseController.getDatabaseHelper().notificationController;
        table.save(row("501", "null", 0, "02/01/2020 09:15AM"));
        table.save(row("502", "null", 0, TODAY));
        table.save(row("503", "502", 1, TODAY));
        table.save(row("504", "502", 0, TODAY));

        HomeActivity home = open();
        assertEquals("South B", home.getSupportActionBar().getTitle());
        RecyclerView list = home.findViewById(R.id.listNotifications);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Today", text(list, 0, R.id.group_title));
        assertEquals("2", text(list, 1, R.id.itemReplyCount));
        assertEquals("1", text(list, 1, R.id.itemUnread));
        assertEquals("Earlier", text(list, 2, R.id.group_title));
        assertEquals("message 501", text(list, 3, R.id.itemMessage));

        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.screen_normal).performClick();
        Intent thread = shadowOf(home).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("501", thread.getStringExtra("id"));
    }

    @Test
    public void syncsOnPullToRefreshAndRegistersForPush() throws Exception {
        String me = setUpUser("3", "Lavington");
        LoginActivity.setUpdated(context());
        Notification posted = NetworkUtils.createNotification(me, "3", "Power back on", "", false);
        HomeActivity home = open();
        RecyclerView list = home.findViewById(R.id.listNotifications);
        assertEquals("synced less than 2 minutes ago", 0, list.getAdapter().getItemCount());
        home.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(posted.id, ((Notification) DatabaseController.getDatabaseHelper().notificationController
                .getItems(true).get(0)).id);

        String registration = GoogleCloudMessaging.getInstance(home).register(home.getString(R.string.gcm_sender_id));
        waitFor(() -> registration.equals(contact(me).optString("registration_id")));
    }

    @Test
    public void theFirstRunTipShowsOnce() throws Exception {
        setUpUser("4", "South B");
        open();
        PopupWindow tip = shadowOf(context()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        View body = tip.getContentView().findViewById(R.id.homePromptBody);
        assertEquals(View.VISIBLE, body.getVisibility());
        assertTrue(LoginActivity.isFirstDirection(context()));

        tip.getContentView().findViewById(R.id.promptReviewSettings).performClick();
        open();
        assertSame(tip, shadowOf(context()).getLatestPopupWindow());
    }

    @Test
    public void aPushOpensItsThreadAndSettingsRetitles() throws Exception {
        setUpUser("4", "South B");
        Intent fromPush = new Intent(context(), HomeActivity.class).putExtra("reply", true).putExtra("id", "777")
                .putExtra("item", row("777", "null", 1, TODAY));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush).setup().get();
        assertEquals("777", shadowOf(home).getNextStartedActivity().getStringExtra("id"));

        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        LoginActivity.storeCommunityName("Nyali", home);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("Nyali", home.getSupportActionBar().getTitle());
    }
}
