/*
 * Robolectric tests that drive the Sounds tab of TabsActivity from the screen against the stub
 * server from AppHarness. They cover paging, search, downloading and playing, the rate prompt
 * counter, the info dialog's actions, likes, reports and failed calls. start records every
 * MediaPlayer created into players and waits for the first 30 rows, and restore points the
 * "ringtones.api" property back at the server, because one test redirects it. Assertions compare
 * bound row titles, found by scrolling in row(), with what the app leaves in the
 * "meme_ringtones_prefs" SharedPreferences, parsed with Gson: the "tempbuttons" cache, "favorit",
 * "countshowratedialog", "widgeturi" and "myuserdata".
 */
package com.valmenix.ringtones.and.notifications;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.valmenix.ringtones.and.notifications.AppHarness.idle;
import static com.valmenix.ringtones.and.notifications.AppHarness.visibleTexts;
import static com.valmenix.ringtones.and.notifications.AppHarness.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.ui.activities.TabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The Sounds tab (FragmentButtons in TabsActivity) driven from the screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTabTest {
    /**
     * The application that receives started activities and permission grants, as opposed to the
     * activity's own shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in creation order by the create listener, so index 0 is the first sound played in a
     * test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Activity a;

    @Before
    public void start() throws Exception {
        AppHarness.server();
        // Set before launch so that no player created by the activity is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        a = AppHarness.launch(TabsActivity.class);
        // The first page holds 30 sounds.
        assertTrue(waitUntil(() -> count() == 30));
    }

    @After
    public void restore() throws Exception {
        // Runs after every test because failedCallsShowTheirWarnings points the API at port 1 and
        // at a "/missing/" path.
        System.setProperty("ringtones.api", "http://localhost:" + AppHarness.server().getPort() + "/");
    }

    @Test
    public void browseShufflesCachesRecreatesAndPagesUntilAnEmptyPage() {
        List<ResponseItems> cache = list("tempbuttons");
        List<String> first = names(cache);
        // Sorted numerically, the cached first page is exactly catalogue ids 1 to 30.
        assertEquals(range(1, 30), ids(cache).stream().sorted(this::byNumber).collect(Collectors.toList()));
        // In cache order, the ids are not 1 to 30 in sequence, which shows the page was shuffled.
        assertNotEquals(range(1, 30), ids(cache));
        assertEquals(first, shown());
        // Binding the last row asked for the page at 30.
        assertTrue(waitUntil(() -> count() == 45));
        List<String> all = shown(); // binding row 44 asks for the page at 45
        rv().scrollTo(0, 0);
        // Paging appends without reordering the first 30 rows.
        assertEquals(first, all.subList(0, 30));
        // Rows 30 to 44 are the catalogue's entries at indices 30 to 44, shuffled, so both sides
        // are sorted before comparing.
        assertEquals(names(catalogue().subList(30, 45)).stream().sorted().collect(Collectors.toList()),
                all.subList(30, 45).stream().sorted().collect(Collectors.toList()));
        // The cache still holds only the first page, in its shuffled order.
        assertEquals(first, names(list("tempbuttons")));
        // That page comes back empty; binding the end again asks for nothing more.
        ProgressBar spinner = a.findViewById(R.id.progressBarbuttons);
        // The spinner goes away once the empty page's answer is handled.
        assertTrue(waitUntil(() -> spinner.getVisibility() == View.GONE));
        row(44);
        RecyclerView.ViewHolder last = rv().findViewHolderForAdapterPosition(44);
        // Real time is given for any late request to come back; the same holder and a count of 45
        // show that nothing was reloaded.
        settle(600);
        assertEquals(View.GONE, spinner.getVisibility());
        assertSame(last, rv().findViewHolderForAdapterPosition(44));
        assertEquals(45, count());

        // Showing the tab again rebuilds the list from the cached first page, with the spinner
        // left invisible.
        a.findViewById(R.id.tab_sounds).performClick();
        idle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progressBarbuttons).getVisibility());
        assertEquals(first, shown());
    }

    @Test
    public void searchListsTheServersMatchesInItsOrderOrSaysNoneFound() {
        search("bruh");
        assertTrue(waitUntil(() -> count() == 1));
        assertEquals(List.of("Bruh"), shown());
        // Waiting a while shows that no later answer replaces the single match.
        settle(600);
        assertEquals(List.of("Bruh"), shown());
        search("horn");
        assertTrue(waitUntil(() -> count() == 7));
        // The expected order is the server's, not alphabetical.
        assertEquals(List.of("Air Horn", "Airhorn Remix", "Fog Horn", "Horn Fail", "Clown Horn", "Bike Horn", "Party Horn"), shown());
        search("no such sound");
        // An empty result shows the searchrequestvoid text and leaves no rows.
        assertTrue(waitUntil(() -> visibleTexts(a).contains(a.getString(R.string.searchrequestvoid))));
        assertEquals(0, count());
    }

    @Test
    public void tapDownloadsWithProgressAndPlaysThenReplaysTheFileAndStopVibrates() {
        ResponseItems s = first();
        File f = file(s.soundname + ".wav");
        // Media info is keyed by path and can be registered before the file is downloaded.
        playable(f);
        View card = row(0).findViewById(R.id.relative_playsound);
        // Without storage permission, the tap only asks for it and creates no player.
        card.performClick();
        idle();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(players.isEmpty());

        grantStorage();
        card.performClick();
        ProgressBar bar = row(0).findViewById(R.id.pbrcard);
        // The card's progress bar shows at once, then reads 100 and hides when the download ends
        // and playback starts.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(waitUntil(() -> players.size() == 1));
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        // More than the 44-byte WAV header was written.
        assertTrue(f.length() > 44);
        assertTrue(players.get(0).isPlaying());

        card.performClick(); // the file is there: played at once, no download
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
        // Starting the replay ends the previous player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of playback does not vibrate, so the vibration below comes from the stop
        // button.
        assertFalse(vibrator().isVibrating());
        a.findViewById(R.id.btnstopmp).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(vibrator().isVibrating());
    }

    @Test
    public void titleTapActsOnceAndAScrollStartedOnItDoesNot() {
        // A tap with no movement on the title counts once, taking countshowratedialog to 2.
        touch(row(0).findViewById(R.id.title), 0);
        assertEquals(2, prefs().getInt("countshowratedialog", -1));
        // The finger moves 300 px up, which scrolls the list and must not count as a tap.
        touch(row(0).findViewById(R.id.title), -300);
        assertEquals(2, prefs().getInt("countshowratedialog", -1));
        assertNotEquals(0, rv().getScrollY());
    }

    @Test
    public void rateCancelPlaysAndStoresSixWhichEndsThePrompt() {
        View card = row(0).findViewById(R.id.relative_playsound);
        playable(file(first().soundname + ".wav"));
        // Card taps 1 to 3 take the counter to 2, 3 and 4.
        for (int i = 2; i <= 4; i++) {
            card.performClick();
            assertEquals(i, prefs().getInt("countshowratedialog", -1));
        }
        // The fourth tap shows the rate dialog and sets the counter to 0.
        card.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, prefs().getInt("countshowratedialog", -1));
        // Storage is granted so the play that follows cancel can download.
        grantStorage();
        rate.findViewById(R.id.btncancel).performClick();
        assertFalse(rate.isShowing());
        // Cancel stores 6 and plays the sound.
        assertEquals(6, prefs().getInt("countshowratedialog", -1));
        assertTrue(waitUntil(() -> players.size() == 1));
        for (int i = 0; i < 5; i++) {
            card.performClick();
        }
        // With the counter at 6, each of the five taps plays and no new dialog appears.
        assertEquals(6, players.size());
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(6, prefs().getInt("countshowratedialog", -1));
    }

    @Test
    public void rateStoresNineOpensTheStoreAndEndsThePrompt() {
        View card = row(0).findViewById(R.id.relative_playsound);
        for (int i = 0; i < 4; i++) {
            card.performClick();
        }
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btnrate).performClick();
        assertFalse(rate.isShowing());
        assertEquals(9, prefs().getInt("countshowratedialog", -1));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        for (int i = 0; i < 5; i++) {
            card.performClick();
        }
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(9, prefs().getInt("countshowratedialog", -1));
        // Storage is never granted here, so none of the taps creates a player.
        assertTrue(players.isEmpty());
    }

    @Test
    public void infoDialogShowsTheSoundAndCopiesItsName() {
        ResponseItems s = first();
        Dialog d = info(0);
        // The dialog shows the cached entry's name, length, downloads and likes as given.
        assertEquals(List.of(s.soundname, s.length, s.downloads, s.likes), List.of(text(d, R.id.tvsoundnameresponse),
                text(d, R.id.tvlengthresponse), text(d, R.id.tvdownloadsresponse), text(d, R.id.tvlikesresponse)));
        d.findViewById(R.id.lsoundname).performClick();
        idle();
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        assertEquals(s.soundname, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is confirmed with the name followed by the copyclipboard text.
        assertTrue(visibleTexts(a).contains(s.soundname + " " + a.getString(R.string.copyclipboard)));
    }

    @Test
    public void setAsRingtoneNotificationAlarmBehindTheSystemWriteAndStorageGates() throws Exception {
        ResponseItems s = first();
        Dialog d = info(0);
        d.findViewById(R.id.lringtone).performClick();
        idle();
        // Storage permission is checked first.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        grantStorage();
        AppOpsManager ops = a.getSystemService(AppOpsManager.class);
        // With the write-settings op denied, the tap opens the system screen for this package and
        // writes no file.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ERRORED);
        d.findViewById(R.id.lringtone).performClick();
        idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:" + a.getPackageName(), ask.getDataString());
        settle(300);
        assertFalse(file(s.soundname + "_ring.wav").exists());

        // Once allowed, each button downloads its own suffixed copy, sets its setting and shows
        // its saved message.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ALLOWED);
        int[] buttons = {R.id.lringtone, R.id.lnotification, R.id.lalarm};
        String[] suffixes = {"_ring", "_notification", "_alarm"};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        int[] done = {R.string.saveringtone, R.string.savenotification, R.string.savealarm};
        for (int i = 0; i < 3; i++) {
            File f = file(s.soundname + suffixes[i] + ".wav");
            String setting = settings[i];
            d.findViewById(buttons[i]).performClick();
            // The setting's name is the failure message, so a failing pass names itself.
            assertTrue(setting, waitUntil(() -> Settings.System.getString(a.getContentResolver(), setting) != null));
            assertTrue(f.length() > 44);
            assertArrayEquals(java.nio.file.Files.readAllBytes(f.toPath()), AppHarness.soundSetAs(setting));
            assertTrue(visibleTexts(a).contains(a.getString(done[i])));
        }
    }

    @Test
    public void favouriteShareAndWidgetActOnTheDownloadedFile() {
        grantStorage();
        ResponseItems s = first();
        File f = file(s.soundname + ".wav");
        Dialog d = info(0);
        d.findViewById(R.id.livaddfavorit).performClick();
        // Adding a favourite downloads the file first; the item keeps that download's path.
        assertTrue(waitUntil(() -> f.length() > 44 && visibleTexts(a).contains(a.getString(R.string.botonsavedtofavorit))));
        List<ResponseItems> fav = list("favorit");
        assertEquals(List.of(s.id_sound), ids(fav));
        assertEquals(f.getPath(), fav.get(0).path);

        d.findViewById(R.id.lsharesound).performClick();
        Intent[] started = new Intent[1];
        // The one-slot array lets the polling lambda keep the intent it found.
        assertTrue(waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/wav", send.getType());
        // The stream extra is the file path parsed as a Uri.
        assertEquals(Uri.parse(f.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        d.findViewById(R.id.lwidget_showinfo).performClick();
        // The widget stores the downloaded file's path under "widgeturi".
        assertTrue(waitUntil(() -> f.getPath().equals(prefs().getString("widgeturi", null))));
        assertTrue(waitUntil(() -> visibleTexts(a).contains(a.getString(R.string.soundwidgetsaved))));

        d.dismiss();
        // Rebinding the tab marks the favourited row 0 with a red heart and leaves row 1 plain.
        a.findViewById(R.id.tab_sounds).performClick();
        idle();
        assertEquals(R.drawable.heart_red, heart(0));
        assertEquals(R.drawable.heart, heart(1));
    }

    @Test
    public void likeTurnsTheHeartRedRaisesParticlesAndReachesTheServer() {
        ResponseItems s = first();
        ViewGroup content = a.findViewById(android.R.id.content);
        int views = content.getChildCount();
        row(0).findViewById(R.id.ivheart).performClick();
        assertEquals(R.drawable.heart_red, heart(0));
        // The like adds one view to the content root, showing the red heart, next to the row's own
        // heart.
        assertEquals(views + 1, content.getChildCount());
        assertEquals(R.drawable.heart_red, drawableId((ImageView) content.getChildAt(views)));
        idle();
        // Time is given for the like request to reach the server before the search reads the count
        // back.
        settle(500);
        search(s.soundname);
        String likes = String.valueOf(Integer.parseInt(s.likes) + 1);
        // The search answer overwrites "tempbuttons", so the new count appears there.
        assertTrue(waitUntil(() -> list("tempbuttons").stream().anyMatch(i -> i.id_sound.equals(s.id_sound) && i.likes.equals(likes))));
    }

    @Test
    public void reportCountsCharactersAndSendsTheTypedText() throws Exception {
        ResponseItems s = first();
        Dialog d = info(0);
        d.findViewById(R.id.lreportsound).performClick();
        idle();
        assertFalse(d.isShowing());
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals(s.soundname, text(report, R.id.tvsoundnameresponse));
        ((TextView) report.findViewById(R.id.etreport)).setText("Wrong name");
        // "Wrong name" is 10 characters, out of a limit of 150.
        assertEquals("10/150", text(report, R.id.tvcharacters));
        // Taking the size first means the new report is the one at that index.
        int before = AppHarness.server().reports().size();
        report.findViewById(R.id.btnsendreport).performClick();
        assertTrue(waitUntil(() -> !report.isShowing()));
        String[] sent = AppHarness.server().reports().get(before);
        // The device id comes from the "did" field of the JSON stored under "myuserdata".
        String did = new Gson().fromJson(prefs().getString("myuserdata", null), com.google.gson.JsonObject.class).get("did").getAsString();
        assertArrayEquals(new String[]{s.id_sound, s.soundname, did, "Wrong name"}, sent);
        assertTrue(visibleTexts(a).contains("Report received, thank you"));
    }

    @Test
    public void failedCallsShowTheirWarnings() throws Exception {
        grantStorage();
        // Port 1 on localhost is where calls are pointed so they fail to connect.
        System.setProperty("ringtones.api", "http://localhost:1/");
        row(0).findViewById(R.id.relative_playsound).performClick();
        assertTrue(waitUntil(() -> visibleTexts(a).contains(a.getString(R.string.failedconnection))));
        a.findViewById(R.id.tab_sounds).performClick();
        idle();
        // Binding row 29 asks for the next page, which fails and leaves 30 rows.
        row(29);
        assertTrue(waitUntil(() -> visibleTexts(a).contains(a.getString(R.string.problemrequestdata))));
        assertEquals(30, count());
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        // A failed search also keeps the current 30 rows.
        search("horn");
        assertTrue(waitUntil(() -> visibleTexts(a).contains(a.getString(R.string.problemrequestdata))));
        assertEquals(30, count());

        // The server answers with an error status: the download's bar and a fresh start's spinner stop.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        // A path the stub server does not serve, so the server answers with an error status rather
        // than being unreachable.
        System.setProperty("ringtones.api", "http://localhost:" + AppHarness.server().getPort() + "/missing/");
        ProgressBar bar = row(0).findViewById(R.id.pbrcard);
        row(0).findViewById(R.id.relative_playsound).performClick();
        assertTrue(waitUntil(() -> visibleTexts(a).contains(a.getString(R.string.problemrequestdata))));
        assertEquals(View.GONE, bar.getVisibility());
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        // A fresh launch whose first page fails shows the warning and leaves the spinner
        // invisible.
        a = AppHarness.launch(TabsActivity.class);
        assertTrue(waitUntil(() -> visibleTexts(a).contains(a.getString(R.string.problemrequestdata))));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progressBarbuttons).getVisibility());
    }

    // --- helpers

    private RecyclerView rv() {
        return a.findViewById(R.id.recycler_view);
    }

    private int count() {
        return rv().getAdapter().getItemCount();
    }

    /** Scrolls until row i is bound and returns it. */
    private View row(int i) {
        // Scrolls 400 px at a time, at most 200 times; if the row is still unbound, the next line
        // fails on a null holder.
        for (int k = 0; k < 200 && rv().findViewHolderForAdapterPosition(i) == null; k++) {
            rv().scrollBy(0, 400);
            idle();
        }
        return rv().findViewHolderForAdapterPosition(i).itemView;
    }

    private String title(int i) {
        return ((TextView) row(i).findViewById(R.id.title)).getText().toString();
    }

    /** The titles of all rows, scrolled through. */
    private List<String> shown() {
        // Scrolling through every row leaves the list scrolled, so callers scroll back when
        // position matters.
        return IntStream.range(0, count()).mapToObj(this::title).collect(Collectors.toList());
    }

    private ResponseItems first() {
        // The first entry of the cached, shuffled page is what row 0 shows.
        return list("tempbuttons").get(0);
    }

    private int heart(int i) {
        return drawableId(row(i).findViewById(R.id.ivheart));
    }

    private static int drawableId(ImageView v) {
        // The resource id the drawable was built from, which tells heart from heart_red.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private Dialog info(int i) {
        row(i).findViewById(R.id.ivbutton).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private void search(String text) {
        ((TextView) a.findViewById(R.id.etsearch)).setText(text);
        a.findViewById(R.id.ivsearch).performClick();
        idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("meme_ringtones_prefs", 0);
    }

    private List<ResponseItems> list(String key) {
        // A missing key parses as an empty list.
        return new Gson().fromJson(prefs().getString(key, "[]"), new TypeToken<List<ResponseItems>>() { }.getType());
    }

    private static List<String> ids(List<ResponseItems> items) {
        return items.stream().map(i -> i.id_sound).collect(Collectors.toList());
    }

    private static List<String> names(List<ResponseItems> items) {
        return items.stream().map(i -> i.soundname).collect(Collectors.toList());
    }

    private static List<ResponseItems> catalogue() {
        try {
            // Read from the working directory, so the tests must run from the project root; an
            // IOException fails the test.
            return new Gson().fromJson(java.nio.file.Files.readString(java.nio.file.Path.of("stubs/server/catalogue.json")),
                    new TypeToken<List<ResponseItems>>() { }.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> range(int from, int to) {
        // Inclusive at both ends: range(1, 30) gives "1" through "30".
        return IntStream.rangeClosed(from, to).mapToObj(String::valueOf).collect(Collectors.toList());
    }

    /**
     * Compares numerically so "9" sorts before "10", which a string sort would not do.
     */
    private int byNumber(String x, String y) {
        return Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
    }

    private static File file(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MemeRingtones/" + name);
    }

    private static void playable(File f) {
        // A 1000 ms duration, so the shadow player can start a file at this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    private org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf(a.getSystemService(Vibrator.class));
    }

    /** A finger put down on the middle of v, moved dy pixels and lifted, as the window delivers it. */
    private void touch(View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates, because the events go through the decor view as real touches do.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves, halfway and then all the way: for dy = -300, y - 150 and then y - 300.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }


    /** Lets real time pass with the main looper running, so any reply in flight is handled. */
    private static void settle(long millis) {
        // Wall-clock time, because replies arrive on other threads. waitUntil's result is ignored,
        // since only the passing time matters.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
