/*
 * Robolectric tests that drive the Favourites tab of TabsActivity through its views, gestures and
 * dialogs, with the favourite list seeded in Preferences under "favorit". Before each test, setUp
 * obtains the stub server from AppHarness, launches the activity and opens the
 * "meme_ringtones_prefs" store. showFavourites writes a list and clicks the tab so the recycler
 * rebinds from it. Most checks compare stored(), which is what the preferences hold, with rows(),
 * which is what the recycler shows. pick drives the add control through a picked content result
 * and returns the cache copy that the save and cancel paths are expected to remove.
 */
package com.valmenix.ringtones.and.notifications;

import static android.view.MotionEvent.*;
import static com.valmenix.ringtones.and.notifications.AppHarness.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.ringtones.and.notifications.adapters.FavoritAdapter;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.ui.activities.TabsActivity;
import com.valmenix.ringtones.and.notifications.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Favourites tab, a favourite's dialog, drag and swipe, saving a picked file. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTabTest {

    /**
     * The launched activity, which the helpers below use to find views and request shadows.
     */
    private TabsActivity a;
    private Preferences prefs;

    @Before
    public void setUp() throws Exception {
        // The harness server is obtained before the activity launches, so requests the activity
        // makes at start can be answered.
        AppHarness.server();
        a = (TabsActivity) AppHarness.launch(TabsActivity.class);
        // The same preference file that holds "favorit" and "widgeturi", which the assertions read
        // back.
        prefs = Preferences.getInstance(a, "meme_ringtones_prefs");
    }

    @Test
    public void tabListsFavouritesPlaysRowAndStops() {
        // An empty list shows the "no favourites" block and keeps the stop button out of view.
        showFavourites();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linfo_favorit_void).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.btnstopmpfavorit).getVisibility());

        // A second call overwrites the stored list and clicks the tab again, so the rows follow
        // the new list.
        RecyclerView rv = showFavourites(fav("1", "Air Horn"), fav("2", "Sad Trombone"));
        assertEquals(Arrays.asList("Air Horn", "Sad Trombone"), rows(rv));
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.linfo_favorit_void).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnstopmpfavorit).getVisibility());

        // fav is deterministic, so a fresh instance gives the same path, "/sdcard/fav/Sad
        // Trombone.wav", that row 1 plays.
        String path = fav("2", "Sad Trombone").path;
        // Gives the shadow player a 3000 ms duration for this source so it can be prepared and
        // started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        // Row 1 is "Sad Trombone", and tapping its play area should create the first player.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relative_playsound_favorit).performClick();
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        a.findViewById(R.id.btnstopmpfavorit).performClick();
        // Stopping should release the player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void dialogCopiesSetsSoundsByIdWidgetAndDeletes() throws Exception {
        ResponseItems horn = fav("1", "Air Horn");
        RecyclerView rv = showFavourites(horn, fav("2", "Sad Trombone"));
        // The row's delete icon opens the favourite's action dialog rather than removing the row.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivdelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();

        click(d, R.id.lsoundname);
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        assertEquals("Air Horn", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Storage is not granted yet, so setting a ringtone must first ask for
        // WRITE_EXTERNAL_STORAGE.
        click(d, R.id.lringtone);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        Object asked = shadowOf(a).getLastRequestedPermission();
        click(d, R.id.lwidget);
        // The widget action also asks again (a new request object), and nothing is stored until
        // the permission is granted.
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        assertNull(prefs.getStringData("widgeturi"));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] buttons = {R.id.lringtone, R.id.lnotification, R.id.lalarm};
        String[] suffix = {"_ring", "_notification", "_alarm"};
        String[] keys = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MemeRingtones");
        for (int i = 0; i < 3; i++) {
            click(d, buttons[i]);
            // Each action writes its own copy, for example "Air Horn_ring.wav" for the ringtone.
            File f = new File(dir, "Air Horn" + suffix[i] + ".wav");
            String key = keys[i];
            // Polls until the system setting is written, with the key as the failure message so a
            // failing pass names itself.
            assertTrue(key, AppHarness.waitUntil(() -> Settings.System.getString(a.getContentResolver(), key) != null));
            // A canonical WAV header is 44 bytes, so the copy must carry data beyond it.
            assertTrue(f.length() > 44);
            assertArrayEquals(Files.readAllBytes(f.toPath()), AppHarness.soundSetAs(key));
        }

        click(d, R.id.lwidget);
        // The widget keeps the favourite's own path, not one of the copies made above.
        assertEquals(horn.path, prefs.getStringData("widgeturi"));

        // Deleting should update the stored list and the rows, and close the dialog.
        click(d, R.id.ldeletebutton);
        assertEquals(Arrays.asList("Sad Trombone"), stored());
        assertEquals(Arrays.asList("Sad Trombone"), rows(rv));
        assertFalse(d.isShowing());
    }

    @Test
    public void dragReordersSwipeRemovesAndGestureEndStoresOrder() {
        RecyclerView rv = showFavourites(fav("1", "A"), fav("2", "B"), fav("3", "C"), fav("4", "D"), fav("5", "E"));
        long t = SystemClock.uptimeMillis();
        // A finger goes down on the centre of row 0 ("A").
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_DOWN, 100, y(rv, 0), 0));
        // The finger is held past the long-press timeout so the gesture becomes a drag rather than
        // a swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Moves to the centres of rows 1 to 3, idling each step so the adapter applies each move.
        for (int i = 1; i <= 3; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), ACTION_MOVE, 100, y(rv, i), 0));
            idle();
        }
        // During the drag only the rows move, and the stored order is unchanged until the finger
        // lifts.
        assertEquals(Arrays.asList("A", "B", "C", "D", "E"), stored());
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), ACTION_UP, 100, y(rv, 3), 0));
        idle();
        // Lifting at row 3 persists A's move from 0 to 3: B, C, D, A, E.
        assertEquals(Arrays.asList("B", "C", "D", "A", "E"), stored());
        assertEquals(stored(), rows(rv));

        float y = y(rv, 0);
        t = SystemClock.uptimeMillis();
        // A swipe starts at once without a long press: x goes 250 → 200 → 120 within 40 ms while y
        // drifts 3 px, so row 0 ("B") is swiped out.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_DOWN, 250, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, ACTION_MOVE, 200, y + 2, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, ACTION_UP, 120, y + 3, 0));
        idle();
        assertEquals(Arrays.asList("C", "D", "A", "E"), stored());
        assertEquals(stored(), rows(rv));
    }

    @Test
    public void itemMoveShiftsTheRowsBetween() {
        RecyclerView rv = showFavourites(fav("1", "A"), fav("2", "B"), fav("3", "C"), fav("4", "D"), fav("5", "E"));
        FavoritAdapter adapter = (FavoritAdapter) rv.getAdapter();
        // Moving 0 to 3 takes A out and shifts B, C and D up one place.
        adapter.onItemMove(0, 3);
        idle();
        assertEquals(Arrays.asList("B", "C", "D", "A", "E"), rows(rv));
        // Moving 4 to 1 shifts the rows at 1 to 3 down one place: B, E, C, D, A.
        adapter.onItemMove(4, 1);
        idle();
        assertEquals(Arrays.asList("B", "E", "C", "D", "A"), rows(rv));
    }

    @Test
    public void addControlSavesPickedFileAsNamedFavouriteOrCancels() throws Exception {
        byte[] bytes = "RIFF-picked-tone".getBytes();
        // pick registers a duration of 83400 ms for the copy, which is where the "1:23" below
        // comes from.
        File cached = pick(bytes);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.etname_edittext)).setText("My Tone");
        click(d, R.id.btnuploadsounddialog);
        // The picked bytes are saved under Downloads/MemeRingtones as "<typed name>.wav".
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MemeRingtones/My Tone.wav");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        ResponseItems item = prefs.getFavoriteListModelData("favorit").get(0);
        // 83400 ms is 83 whole seconds, which becomes 1 minute 23.
        assertEquals(Arrays.asList("My Tone", "1:23", saved.getPath()), Arrays.asList(item.soundname, item.length, item.path));
        // After a successful save, the temporary cache copy is deleted.
        assertFalse(cached.exists());
        assertFalse(d.isShowing());

        cached = pick(bytes);
        // Cancel also deletes the cache copy and adds nothing, so one favourite remains.
        click(ShadowDialog.getLatestDialog(), R.id.btncanceluploadsounddialog);
        assertFalse(cached.exists());
        assertEquals(1, stored().size());

        cached = pick(bytes); // "AC/DC" names a folder that is not there: the copy fails
        d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.etname_edittext)).setText("AC/DC");
        // A failed save reports failcreatefolder in a new info dialog and keeps both the add
        // dialog and the cache copy.
        click(d, R.id.btnuploadsounddialog);
        assertEquals(a.getString(R.string.failcreatefolder),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvinfo)).getText().toString());
        assertTrue(d.isShowing());
        assertTrue(cached.exists());
        assertEquals(1, stored().size());
    }

    @Test
    public void nameMustHave4To46CharactersAfterTrimming() throws Exception {
        // Forty-six x's is the longest accepted name.
        String x46 = "x".repeat(46);
        // Each pair is a rejected and then an accepted name: "  abc  " trims to 3 characters,
        // while " ab   c " becomes "ab c", 4 characters, once inner runs collapse. 47 x's is too
        // long, while " x  " plus 44 x's trims to "x " plus 44 x's, 46 characters.
        String[][] cases = {{"  abc  ", " ab   c "}, {x46 + "x", " x  " + x46.substring(2) + "   "}};
        for (String[] names : cases) {
            pick(new byte[]{1});
            Dialog d = ShadowDialog.getLatestDialog();
            TextView name = d.findViewById(R.id.etname_edittext);
            name.setText(names[0]);
            click(d, R.id.btnuploadsounddialog);
            assertEquals(a.getString(R.string.soundnamecheck),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvinfo)).getText().toString());
            // A rejected name keeps the dialog open, so the same field is retyped and submitted
            // again.
            assertTrue(d.isShowing());
            name.setText(names[1]);
            click(d, R.id.btnuploadsounddialog);
            assertFalse(d.isShowing());
        }
        // Both accepted names are stored in the order they were added, in their trimmed form.
        assertEquals(Arrays.asList("ab c", "x " + x46.substring(2)), stored());
    }

    /** Picks content of these bytes through the add control; returns the cache file it was copied to. */
    private File pick(byte[] bytes) {
        // The add control opens the system content picker for audio and waits for its result.
        a.findViewById(R.id.btnaddfavorit).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("audio/*", request.getType());
        Uri uri = Uri.parse("content://picker/tone");
        // The cache listing before the pick lets the single file the app creates be found
        // afterwards.
        File[] before = a.getCacheDir().listFiles();
        // Closed once the copy is written: the copy's length becomes known to the retriever.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes) {
            @Override
            public void close() {
                // Every cache file is tagged, so the new copy is covered whatever name the app
                // gives it.
                for (File f : a.getCacheDir().listFiles()) {
                    ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "83400");
                }
            }
        });
        // Delivers a picked result that carries the URI; the idle lets the copy finish and the
        // name dialog appear.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        List<File> added = new ArrayList<>(Arrays.asList(a.getCacheDir().listFiles()));
        added.removeAll(Arrays.asList(before));
        // Exactly one new cache file is expected per pick.
        assertEquals(1, added.size());
        return added.get(0);
    }

    private RecyclerView showFavourites(ResponseItems... items) {
        // The tab is clicked after the list is replaced so the fragment reads the new list when it
        // binds.
        prefs.replaceToFavoriteListModelData("favorit", Arrays.asList(items));
        a.findViewById(R.id.tab_favorit).performClick();
        idle();
        return a.findViewById(R.id.recycler_view_favorit);
    }

    private static ResponseItems fav(String id, String name) {
        // The paths are built from the name, so two calls with the same name give the same path.
        return new ResponseItems(id, "u", name, "0:04", "/sdcard/fav/" + name + ".wav", "0", "0", "0,0", "2026-01-01");
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (ResponseItems item : prefs.getFavoriteListModelData("favorit")) names.add(item.soundname);
        return names;
    }

    /**
     * Every position must already be bound; an unbound one gives a null holder and the test fails.
     */
    private static List<String> rows(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name_fav)).getText().toString());
        }
        return names;
    }

    private static float y(RecyclerView rv, int position) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // The vertical centre of the row in the recycler's own coordinates, which is where the
        // touch events are sent.
        return row.getTop() + row.getHeight() / 2f;
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // The idle lets the click's posted work, such as a new dialog or a write, finish before
        // the caller asserts.
        idle();
    }
}
