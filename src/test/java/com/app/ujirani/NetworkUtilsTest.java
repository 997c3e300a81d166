/*
 * Calls NetworkUtils API methods that no screen uses directly against the local server, as one
 * chained scenario. It covers a community lookup, a signup and join, a contact lookup, creating a
 * notification and reading it back for the contact, and the member list. The order matters: the
 * contact, notification and member checks rely on the signup and join made earlier. Unknown ids
 * are expected to give null rather than throw.
 */
package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.ujirani.models.Community;
import com.app.ujirani.models.Member;
import com.app.ujirani.models.Notification;
import com.app.ujirani.util.NetworkUtils;

import org.junit.Test;

import java.util.List;

/** The API calls that no screen makes yet, against the server stand-in. */
public class NetworkUtilsTest extends ServerTest {
    @Test
    public void readsCommunitiesContactsTheirNotificationsAndMembers() {
        Community lavington = NetworkUtils.getCommunity("3");
        assertEquals("Lavington", lavington.name);
        // The delta allows for the latitude being a double parsed from JSON.
        assertEquals(-1.2795, lavington.latitude, 1e-9);
        assertNull(NetworkUtils.getCommunity("99"));

        String me = NetworkUtils.signup("Wanjiru", "wanjiru@example.org", "", "http://127.0.0.1/w.png").getString("id");
        NetworkUtils.joinCommunity(me, "3");
        Member contact = NetworkUtils.getContact(me);
        assertEquals("Wanjiru", contact.name);
        assertEquals("http://127.0.0.1/w.png", contact.image);
        assertNull(NetworkUtils.getContact("0"));

        Notification sent = NetworkUtils.createNotification(me, "3", "Gate code changed", "", false);
        List<Notification> mine = NetworkUtils.getContactNotifications(me);
        assertEquals(1, mine.size());
        // Comparing the created id with the fetched one ties the create and per-contact read
        // endpoints together.
        assertEquals(sent.id, mine.get(0).id);
        assertEquals(me, mine.get(0).contact_id);

        List<Member> members = NetworkUtils.getCommunityMembers("3");
        // The newly joined user is expected at the end of the member list.
        assertEquals(me, members.get(members.size() - 1).id);
        assertNull(NetworkUtils.getCommunityMembers("99"));
    }
}
