/*
 * Checks two SettingsActivity actions with Robolectric. The share card starts a chooser that wraps
 * an ACTION_SEND carrying the download link. The ringtone button starts the system ringtone
 * picker; its result is stored and then used as the sound of a later push notification. Since no
 * real picker runs, activity results are fed back with receiveResult.
 */
package com.app.ujirani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends ServerTest {
    @Test
    public void sharesTheDownloadLink() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.cardShare).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // contains is used because the link is embedded in longer share text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://app-link.example/download"));
    }

    @Test
    public void theChosenSoundIsStoredAndUsedByPushes() {
        Uri bell = Uri.parse("content://media/internal/audio/media/7");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.buttonSelectRingtone).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
        assertEquals(bell.toString(), LoginActivity.getRingtone(settings));

        settings.findViewById(R.id.buttonSelectRingtone).performClick();
        // A cancelled pick with null data must leave the stored ringtone unchanged.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(bell.toString(), LoginActivity.getRingtone(settings));

        push(new Intent().putExtra("subject", "Estate meeting").putExtra("message", "Saturday at 10"));
        // The push runs through GcmIntentService, so the stored choice must reach the
        // notification's sound.
        assertEquals(bell, notifications().getAllNotifications().get(0).sound);
    }
}
