/*
 * Launch screen: it shows a fullscreen splash layout, stores an empty temporary list, makes sure a
 * stored user record exists, then opens ShowIntroD and closes itself. All state goes through the
 * preferences instance opened in onCreate, so startapp and dummyUser need it set first.
 */
package com.valmenix.ringtones.and.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.model.UserModel;
import com.valmenix.ringtones.and.notifications.ui.activities.ShowIntroD;
import com.valmenix.ringtones.and.notifications.utils.Preferences;
import com.valmenix.ringtones.and.notifications.utils.UtilData;

import java.util.ArrayList;

public class Splash extends AppCompatActivity {

    private Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Must run before startapp, which reads and writes only through this field.
        preferences = Preferences.getInstance(this, "meme_ringtones_prefs");

        startapp();
    }

    public void startapp() {

        ArrayList<ResponseItems> storecatblist = new ArrayList<>();

        // Stores an empty list under tempbuttons on each launch.
        preferences.addTempListModelData("tempbuttons", storecatblist);

        dummyUser();
    }

    private void dummyUser() {
        // The rate dialog counter is reset to 1 on every launch.
        if (preferences.getIntData("countshowratedialog") == 6) {
            preferences.saveIntData("countshowratedialog", 1);
        } else {
            preferences.saveIntData("countshowratedialog", 1);
        }

        // A stored user exists after an earlier launch; only when it is absent is a placeholder
        // record built and saved.
        if (preferences.getUserModelData("myuserdata") == null) {
            String deviceServNo = Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.ANDROID_ID);

            // The empty-string prefix turns a null ANDROID_ID into the text "null" instead of
            // passing null.
            UserModel model = new UserModel("" + deviceServNo, "" + UtilData.randomID(this), "Unregistered"
                    , "dummypass", "dummyemail",
                    0, 0);
            preferences.saveUserModelData("myuserdata", model);
            startActivity(new Intent(Splash.this, ShowIntroD.class));
            // finish drops the splash from the back stack, so Back from the intro does not return
            // here.
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else {
            startActivity(new Intent(Splash.this, ShowIntroD.class));
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }


    }
}
