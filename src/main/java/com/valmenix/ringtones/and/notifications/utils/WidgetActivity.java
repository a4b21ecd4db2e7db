/*
 * Configures a newly placed home-screen widget by letting the user step through base and button
 * styles, then passing the chosen pair to ButtonWidget on OK. The result stays RESULT_CANCELED
 * unless OK is pressed, and OK sets RESULT_OK with the widget id. The two style indexes live in
 * intbase and intbtn, start at 0 and change only through the arrow previews.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.model.UserModel;

public class WidgetActivity extends AppCompatActivity implements View.OnClickListener {

    int mAppWidgetId = 0;
    Button btnok, btncancel;
    private Preferences preferences;
    private int intbase = 0, intbtn = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is set to cancelled first, so leaving by back or by the cancel button reports
        // a cancelled setup.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_activity);

        preferences = Preferences.getInstance(this, "meme_ringtones_prefs");

        btnok = findViewById(R.id.ok);
        btnok.setOnClickListener(this);

        btncancel = findViewById(R.id.cancel);
        btncancel.setOnClickListener(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // INVALID_APPWIDGET_ID is 0, so a launch without the id extra keeps mAppWidgetId at 0 and
        // the activity finishes.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        ImageView ivbtnleft = findViewById(R.id.btn_btn_left_widget);
        ImageView ivbasebtnleft = findViewById(R.id.btn_base_left_widget);
        ImageView ivbtnright = findViewById(R.id.btn_btn_right_widget);
        ImageView ivbasebtnright = findViewById(R.id.btn_base_right_widget);
        ImageView ivbase = findViewById(R.id.ivbase_widget);
        ImageView ivbtn = findViewById(R.id.ivbtn_widget);

        // The arrows step the styles; each preview shows its style as the drawable's level.
        View.OnClickListener arrows = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == ivbasebtnleft || v == ivbasebtnright) {
                    ivbase.setImageLevel(getposarrbase(WidgetActivity.this, v == ivbasebtnleft));
                } else {
                    ivbtn.setImageLevel(getposarrbtn(WidgetActivity.this, v == ivbtnleft));
                }
            }
        };
        ivbtnleft.setOnClickListener(arrows);
        ivbasebtnleft.setOnClickListener(arrows);
        ivbtnright.setOnClickListener(arrows);
        ivbasebtnright.setOnClickListener(arrows);

    }

    /**
     * Steps intbtn through 0 to lvl + 8 and wraps at both ends. With lvl 1, stepping back from 0
     * gives 9 and stepping forward from 9 gives 0. A user model must be stored, because getLvl is
     * called on it.
     */
    private int getposarrbtn(Context context, boolean previous) {
        preferences = Preferences.getInstance(context, "meme_ringtones_prefs");
        UserModel userModel = preferences.getUserModelData("myuserdata");
        if (previous) {
            intbtn--;
            if (intbtn == -1) {
                intbtn = userModel.getLvl() + 8;
            }
            return intbtn;
        } else {
            intbtn++;
            if (intbtn == userModel.getLvl() + 9) {
                intbtn = 0;
            }
            return intbtn;
        }
    }

    /**
     * Works the same way as getposarrbtn but moves intbase, so the base and button styles are
     * chosen separately.
     */
    private int getposarrbase(Context context, boolean previous) {
        preferences = Preferences.getInstance(context, "meme_ringtones_prefs");
        UserModel userModel = preferences.getUserModelData("myuserdata");
        if (previous) {
            intbase--;
            if (intbase == -1) {
                intbase = userModel.getLvl() + 8;
            }
            return intbase;
        } else {
            intbase++;
            if (intbase == userModel.getLvl() + 9) {
                intbase = 0;
            }
            return intbase;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnok) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // The widget is drawn with the styles chosen so far, or 0 and 0 if no arrow was
            // tapped.
            ButtonWidget.updateAppWidget(this, appWidgetManager, mAppWidgetId, intbase, intbtn);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
        }
        // The cancel button also ends here, with the cancelled result set in onCreate.
        finish();
    }
}
