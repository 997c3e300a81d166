/*
 * Tests the community picker, the community switch in settings and the community list against the
 * local API server that ServerTest starts. Each test builds a screen with Robolectric and drives
 * it through its views or by calling onInvite. It then pumps the main looper with waitFor until
 * background loading has posted its results. Finally it checks the stored community, the server's
 * membership (read back through members), the toasts and the next started activity. Two tests stop
 * the shared server to force load failures, then rebuild it on the same port in finally so later
 * tests still reach it.
 */
package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ujirani.util.NetworkUtils;

import apiserver.ApiServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NeighbourhoodTest extends ServerTest {
    /**
     * Toast the picker and settings are expected to show when the typed name matches no loaded
     * community, including when the list never loaded at all.
     */
    private static final String REFUSED = "Please confirm if you've selected an existing community";

    /**
     * Scans the server's member array linearly for an object whose "id" equals id, returning false
     * on an empty array; it reads the server rather than app storage, so it proves the join
     * request arrived.
     */
    private static boolean isMember(String community, String id) throws Exception {
        JSONArray members = members(community);
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("id").equals(id)) return true;
        }
        return false;
    }

    /**
     * EstateActivity takes the user id from the "id" extra; returning only once the list has an
     * adapter means the community list has loaded and rows can be counted.
     */
    private EstateActivity openPicker(String id) throws Exception {
        Intent intent = new Intent(context(), EstateActivity.class).putExtra("id", id);
        EstateActivity picker = Robolectric.buildActivity(EstateActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.listEstate);
        waitFor(() -> list.getAdapter() != null);
        return picker;
    }

    @Test
    public void pickingFromTheFilteredListJoinsAndOpensHome() throws Exception {
        // A fresh signup gives an id that belongs to no community yet, so the later membership
        // check can only pass through this join.
        String id = NetworkUtils.signup("Chebet", "chebet@example.org", "", "").getString("id");
        EstateActivity picker = openPicker(id);
        ListView list = picker.findViewById(R.id.listEstate);
        // Five rows is the whole seeded list before any filter is typed.
        assertEquals(5, list.getAdapter().getCount());

        ((EditText) picker.findViewById(R.id.editSearchCommunity)).setText("west");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicks the only row left after filtering; the join runs in the background, so the test
        // then waits for the picker to finish.
        list.performItemClick(null, 0, 0);
        waitFor(picker::isFinishing);

        assertEquals("2", LoginActivity.getCommunityID(picker));
        assertEquals("Westlands", LoginActivity.getCommunityNAME(picker));
        assertTrue(isMember("2", id));
        // After a successful join the picker is expected to open HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownNameOnlyToasts() throws Exception {
        EstateActivity picker = openPicker("1");
        // onInvite is called directly with a name absent from the list; the picker must toast and
        // stay open.
        picker.onInvite("Atlantis");
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void settingsJoinsAnotherNeighbourhood() throws Exception {
        // The user starts as a member of community 1, so the switch can also be checked as leaving
        // it.
        String id = setUpUser("1", "Kilimani");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AutoCompleteTextView search = settings.findViewById(R.id.editSearchCommunity);
        waitFor(() -> search.getAdapter() != null);
        // Index 2 is expected to be Lavington, so the adapter keeps the server's order.
        assertEquals("Lavington", search.getAdapter().getItem(2));

        search.setText("Atlantis");
        // The argument is null, so the name comes from the search field; the unknown name is
        // refused first.
        settings.onInvite(null);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

        search.setText("lavington");
        // A lowercase name still matches, and the Done key on the field triggers the same join as
        // onInvite.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("3", LoginActivity.getCommunityID(settings));
        assertEquals("Lavington", LoginActivity.getCommunityNAME(settings));
        assertTrue(isMember("3", id));
        // Switching both adds the user to community 3 and removes them from community 1 on the
        // server.
        assertFalse(isMember("1", id));
    }

    @Test
    public void communitiesListsAllWithTheirTotal() throws Exception {
        Communities screen = Robolectric.buildActivity(Communities.class).setup().get();
        TextView total = screen.findViewById(R.id.listCommunitiesTotal);
        waitFor(() -> total.getText().length() > 0);
        assertEquals("Total: 5", total.getText().toString());
        assertEquals("Nyali", ((ListView) screen.findViewById(R.id.listCommunities)).getAdapter().getItem(4));
    }

    @Test
    public void communitiesToastsWhenTheServerIsDown() throws Exception {
        // The port is kept because the server URL is set only once, in startServer, so a rebuilt
        // server must listen on the same port.
        int port = server.getPort();
        server.stop();
        try {
            Communities screen = Robolectric.buildActivity(Communities.class).setup().get();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            // Only the start of the toast text is compared.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, could not load neighbouthoods"));
            // On failure the total label is left empty.
            assertEquals("", ((TextView) screen.findViewById(R.id.listCommunitiesTotal)).getText().toString());
        } finally {
            // Rebuilding in finally keeps the shared static server usable for later tests even
            // when an assertion above fails.
            server = new ApiServer(port, "stubs/apiserver/communities.json");
        }
    }

    @Test
    public void settingsOnlyToastsWhenTheListCouldNotLoad() throws Exception {
        setUpUser("1", "Kilimani");
        int port = server.getPort();
        server.stop();
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Waits for the dialog shown while loading to close, which marks the failed load as
            // finished.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            ((AutoCompleteTextView) settings.findViewById(R.id.editSearchCommunity)).setText("Lavington");
            // Lavington exists on the server, but the list never loaded here, so it is still
            // refused and settings stays open.
            settings.onInvite(null);
            assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
            assertFalse(settings.isFinishing());
        } finally {
            server = new ApiServer(port, "stubs/apiserver/communities.json");
        }
    }
}
