package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ujirani.models.Member;
import com.app.ujirani.util.NetworkUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MembersTest extends ServerTest {
    private MembersActivity open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_members);
        Intent intent = shadowOf(home).getNextStartedActivity();
        MembersActivity screen = Robolectric.buildActivity(MembersActivity.class, intent).setup().get();
        TextView total = screen.findViewById(R.id.listMembersTotal);
        waitFor(() -> total.getText().length() > 0 || ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void listsTheMembersAndOfflineFromTheCache() throws Exception {
        String me = setUpUser("2", "Westlands");
        int count = members("2").length();
        MembersActivity screen = open();
        ListAdapter rows = ((ListView) screen.findViewById(R.id.listMembers)).getAdapter();
        assertEquals("Total: " + count, ((TextView) screen.findViewById(R.id.listMembersTotal)).getText().toString());
        assertEquals(count, rows.getCount());
        assertEquals(me, ((Member) rows.getItem(count - 1)).id);

        // Someone joins after the first load; offline, the screen shows the cached answer.
        NetworkUtils.joinCommunity(NetworkUtils.signup("Late", "late@example.org", "", "").getString("id"), "2");
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MembersActivity offline = open();
        assertEquals("Total: " + count, ((TextView) offline.findViewById(R.id.listMembersTotal)).getText().toString());
        assertEquals(count, ((ListView) offline.findViewById(R.id.listMembers)).getAdapter().getCount());
    }

    @Test
    public void anEmptyNeighbourhoodHasNoMembers() throws Exception {
        // No test joins Nyali.
        setUpUser("2", "Westlands");
        LoginActivity.storeCommunityID("5", context());
        open();
        assertEquals("Sorry, No members Found!", ShadowToast.getTextOfLatestToast());
    }
}
