/*
 * Hosts two tabs that swap a new fragment into one container, and lets the user pick an audio file
 * from any content provider to keep as a favourite. The pick leaves through startActivityForResult
 * and returns in onActivityResult. That method copies the file into the app cache, reads its
 * length and passes both to UserUtils for naming and saving. An interstitial ad is created and
 * loaded in onCreate and kept in a public field.
 */
package com.valmenix.ringtones.and.notifications.ui.activities;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mopub.mobileads.MoPubInterstitial;
import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.ui.fragments.FragmentButtons;
import com.valmenix.ringtones.and.notifications.ui.fragments.FragmentFavorit;
import com.valmenix.ringtones.and.notifications.utils.UserUtils;
import com.valmenix.ringtones.and.notifications.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Main screen: the Sounds and Favourites tabs in one container, and the control that saves an
 * audio file of the user's as a favourite.
 */
public class TabsActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches; results carrying any other code are ignored.
     */
    private static final int PICK_AUDIO = 1;

    public MoPubInterstitial mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        mInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
        mInterstitial.load();

        findViewById(R.id.tab_sounds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new FragmentButtons());
            }
        });
        findViewById(R.id.tab_favorit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new FragmentFavorit());
            }
        });
        findViewById(R.id.btnaddfavorit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startActivityForResult(intent, PICK_AUDIO);
            }
        });

        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was showing, and this call would replace it with a new sounds tab.
        if (savedInstanceState == null) {
            showTab(new FragmentButtons());
        }
    }

    private void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Copies the picked audio into a cache file, reads its length as "m.ss" and asks for a name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri end here, and no dialog
        // opens.
        if (requestCode != PICK_AUDIO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = new File(getCacheDir(), "picked" + Utility.getCurrentTime() + Utility.AUDIO_FORMAT);
        // Both streams close when the block ends, also on failure; a failed copy returns before
        // any dialog is shown.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 only at the end of the stream, and only the bytes read in each pass
            // are written, so a short last chunk adds no old buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        long millis = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is milliseconds as text; a missing value or a file the
            // retriever cannot read leaves millis at 0, and the dialog then gets "0.00".
            millis = duration == null ? 0 : Long.parseLong(duration);
            retriever.release();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        long seconds = millis / 1000;
        // Whole minutes, then the remaining seconds padded to two digits: 125400 ms gives 125 s
        // and the text "2.05". Locale.US keeps the digits ASCII whatever the device language.
        String length = String.format(Locale.US, "%d.%02d", seconds / 60, seconds % 60);
        // "favorit" is the same key that Preferences.getListData reads the stored favourites from.
        new UserUtils().showSaveFavoriteDialog(this, file, length, true, "favorit");
    }
}
