/*
 * Robolectric tests for the home screen widget's setup screen and its tap. setUp starts
 * AppHarness's sound server and main screen, then places a ButtonWidget widget through
 * Robolectric's app widget manager shadow. configure() opens WidgetActivity for that widget id,
 * and each test clicks its buttons. The tests then read the result code, the drawable levels on
 * the setup screen and on the placed widget, and the MediaPlayer that a widget tap creates.
 */
package com.valmenix.ringtones.and.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.valmenix.ringtones.and.notifications.ui.activities.TabsActivity;
import com.valmenix.ringtones.and.notifications.utils.ButtonWidget;
import com.valmenix.ringtones.and.notifications.utils.Preferences;
import com.valmenix.ringtones.and.notifications.utils.WidgetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Context app;
    /**
     * The shadow both places the widget and later gives back its inflated views through
     * getViewFor, so the tests can check and click what the widget shows.
     */
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        AppHarness.launch(TabsActivity.class);
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The returned id is the one configure() passes on and the one OK must hand back in its
        // result.
        widgetId = widgets.createWidget(ButtonWidget.class, R.layout.button_widget);
    }

    /**
     * Starts the setup screen the way a widget host does, with the widget id in
     * EXTRA_APPWIDGET_ID; setup() takes the activity through create, start and resume.
     */
    private WidgetActivity configure() {
        Intent intent = new Intent(app, WidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(WidgetActivity.class, intent).setup().get();
    }

    /** The arrows choose the styles, OK puts them on the widget, and a tap plays the widget sound. */
    @Test
    public void configuredWidgetShowsStylesAndPlaysWidgetSound() {
        WidgetActivity activity = configure();
        // Worked case from level 0: two right clicks take the base to level 2, and one right click
        // takes the button to level 1.
        activity.findViewById(R.id.btn_base_right_widget).performClick();
        activity.findViewById(R.id.btn_base_right_widget).performClick();
        activity.findViewById(R.id.btn_btn_right_widget).performClick();
        assertEquals(2, ((ImageView) activity.findViewById(R.id.ivbase_widget)).getDrawable().getLevel());
        activity.findViewById(R.id.ok).performClick();

        // OK must return RESULT_OK and the same widget id, or the host would drop the placed
        // widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The widget's own views show levels 2 and 1, so OK copied the choice onto the widget and
        // did not only change the setup screen.
        assertEquals(2, ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_base)).getDrawable().getLevel());
        assertEquals(1, ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_btn)).getDrawable().getLevel());

        String path = "/sdcard/Download/MemeRingtones/Bruh.wav";
        // The tap plays the path stored under widgeturi in these preferences, as the data source
        // check at the end shows.
        Preferences.getInstance(app, "meme_ringtones_prefs").saveStringData("widgeturi", path);
        // Robolectric's player only accepts data sources registered like this; the info gives a
        // 2000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player created from here on, so the test can see the one the tap makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        widgets.getViewFor(widgetId).findViewById(R.id.widget_root).performClick();

        // The player may be created after the click returns, so the test polls until one exists.
        assertTrue(AppHarness.waitUntil(() -> !players.isEmpty()));
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(0)).getDataSource());
    }

    /** Both ways round, the styles wrap: lvl + 9 of them (lvl 0 here). */
    @Test
    public void stylesWrapAround() {
        WidgetActivity activity = configure();
        activity.findViewById(R.id.btn_btn_left_widget).performClick();
        // Left from level 0 wraps round: (0 + 9 - 1) % 9 gives 8, and right from 8 gives (8 + 1) %
        // 9, which is 0.
        assertEquals(8, ((ImageView) activity.findViewById(R.id.ivbtn_widget)).getDrawable().getLevel());
        activity.findViewById(R.id.btn_btn_right_widget).performClick();
        assertEquals(0, ((ImageView) activity.findViewById(R.id.ivbtn_widget)).getDrawable().getLevel());
    }

    /** Cancel, or no widget id, leaves the placement cancelled. */
    @Test
    public void cancelOrMissingIdCancels() {
        WidgetActivity activity = configure();
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Built with no intent, so there is no widget id; setup() alone makes the activity finish
        // with RESULT_CANCELED.
        WidgetActivity noId = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        assertTrue(noId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
    }
}
