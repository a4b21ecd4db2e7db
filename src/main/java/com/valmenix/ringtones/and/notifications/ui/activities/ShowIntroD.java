/*
 * Splash screen that paints a dark gradient, blinks a text view, and tries to show a MoPub
 * interstitial before opening TabsActivity. The first ad load starts one second after creation. A
 * loaded ad is shown at once, and dismissing it opens TabsActivity. A failed load is retried once
 * after eleven seconds; a second failure opens TabsActivity without an ad. The isSecond flag, set
 * when the retry starts, is what tells the two failures apart.
 */
package com.valmenix.ringtones.and.notifications.ui.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valmenix.ringtones.and.notifications.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class ShowIntroD extends AppCompatActivity implements MoPubInterstitial.InterstitialAdListener {
    private MoPubInterstitial mInterstitial;
    private boolean isSecond=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_intro_d);
        RelativeLayout layout=findViewById(R.id.rr_splash_background);
        // Opaque ARGB colors, running from dark grey at the top to black at the bottom.
        int[] colors = {0xff2a2a2a, 0xff000000};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
        // A 10-pixel radius rounds the gradient's corners on the root layout.
        gd.setCornerRadius(10f);
        layout.setBackground(gd);
        // Instantiate a MoPubInterstitial.
        mInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
        mInterstitial.setInterstitialAdListener(this);

        // Delays the first load by 1000 ms on the main looper, after the listener is already
        // attached.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mInterstitial.load();
            }
        }, 1000);
        TextView blinkingText = findViewById(R.id.textView2);
        // Alpha runs from 0 to 1 in 50 ms after a 20 ms offset, then reverses and repeats without
        // end, so the text flickers rapidly for as long as the splash is visible.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        blinkingText.startAnimation(anim);
    }

    // MoPubInterstitial.InterstitialAdListener
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Wait for a successful load before presenting the ad.
        mInterstitial.show();

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial,
                                     MoPubErrorCode errorCode) {
        // Retry once after a delay, then continue to the main screen.

        Handler handler = new Handler(Looper.getMainLooper());
        // isSecond is still false on the first failure, so one retry is scheduled 11000 ms later;
        // the flag flips only when that retry actually starts.
        if(!isSecond) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSecond=true;
                    // Request a new ad
                    mInterstitial.load();

                }
            }, 11000);
        }else{
            // On the second failure the splash gives up on the ad. finish() removes it from the
            // back stack, so Back from TabsActivity does not return here.
            Intent intent = new Intent(this,  TabsActivity.class);
            startActivity(intent);
            finish();

        }

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Closing the ad is the normal path to the main screen, using the same intent-and-finish
        // steps as the second-failure branch.
        Intent intent = new Intent(this,  TabsActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Clicks change nothing; navigation still waits for the dismissal callback.
     */
    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }
}
