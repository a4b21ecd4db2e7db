/*
 * Runs the app under Robolectric against the stub sound server from AppHarness, after seeding the
 * preferences with a cached sound list and a rate-dialog counter. It then checks what the launch
 * left behind: the stored user, the counter, the sounds tab in the container and the sound list
 * fetched from the server. Finally it clicks both tab buttons and checks that the container swaps
 * fragments.
 */
package com.valmenix.ringtones.and.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.model.UserModel;
import com.valmenix.ringtones.and.notifications.ui.activities.TabsActivity;
import com.valmenix.ringtones.and.notifications.ui.fragments.FragmentButtons;
import com.valmenix.ringtones.and.notifications.ui.fragments.FragmentFavorit;
import com.valmenix.ringtones.and.notifications.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    /** From the launcher through the ad to the tabs, with the user and counters stored. */
    @Test
    public void launchStoresUserAndOpensTabs() throws Exception {
        // Must run before launch, because it sets the system property from which ServiceGenerator
        // takes the server address.
        AppHarness.server();
        Context app = RuntimeEnvironment.getApplication();
        Preferences preferences = Preferences.getInstance(app, "meme_ringtones_prefs");
        List<ResponseItems> stale = new ArrayList<>();
        // A distinctive name, so finding it among the visible texts later would show that the
        // cached list was used.
        stale.add(new ResponseItems("999", "", "Stale Cached Sound", "0:01", "", "0", "0", "", ""));
        preferences.addTempListModelData("tempbuttons", stale);
        // Seeded at 6 rather than left unset, so reading 1 after the launch shows that the launch
        // rewrote the counter.
        preferences.saveIntData("countshowratedialog", 6);

        // Returns once a TabsActivity is up, having started each activity of the app that the
        // launch chain asked for.
        TabsActivity tabs = (TabsActivity) AppHarness.launch(TabsActivity.class);

        UserModel user = preferences.getUserModelData("myuserdata");
        // Prefixing "" turns a null ANDROID_ID into the text "null", so the comparison with the
        // stored device id still runs.
        assertEquals("" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), user.getDid());
        assertEquals("Unregistered", user.getSr());
        assertEquals(1, preferences.getIntData("countshowratedialog"));
        assertTrue(tabs.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentButtons);
        // The launch emptied the stale cache, so the tab fetched the server's sounds instead.
        assertTrue(AppHarness.waitUntil(() -> preferences.getTempListModelData("tempbuttons").size() == 30));
        assertFalse(AppHarness.visibleTexts(tabs).contains("Stale Cached Sound"));

        tabs.findViewById(R.id.tab_favorit).performClick();
        // performClick only queues the fragment transaction; executing the pending transactions
        // applies it before the container is checked.
        tabs.getFragmentManager().executePendingTransactions();
        assertTrue(tabs.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentFavorit);
        tabs.findViewById(R.id.tab_sounds).performClick();
        tabs.getFragmentManager().executePendingTransactions();
        assertTrue(tabs.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentButtons);
    }
}
