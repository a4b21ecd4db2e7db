package com.valmenix.ringtones.and.notifications;

import android.app.Activity;

import com.valmenix.ringtones.and.notifications.ui.activities.TabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): runs the app under Robolectric against the stub sound server, prints
 * what its main screen shows and draws it to target/screen.png. Run with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Sound server on port " + AppHarness.server().getPort());
        Activity screen = AppHarness.launch(TabsActivity.class);
        AppHarness.waitUntil(() -> AppHarness.visibleTexts(screen).size() > 6);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppHarness.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        AppHarness.screenshot(screen, "target/screen.png");
        System.out.println("Drawn to target/screen.png");
    }
}
