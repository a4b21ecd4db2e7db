// Stand-in for Leonids' ParticleSystem (particle renderer, not served by Maven Central): one rising, fading image.
package com.plattysoft.leonids;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ParticleModifier;


/**
 * Keeps the constructor's values and, on oneShot, adds one image at the emitter's top-left corner
 * that rises and fades over timeToLive and is then removed; the setters and addModifier ignore
 * their arguments in this stub, unlike Leonids, which applies them to each of the numParticles
 * particles it emits.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    public ParticleSystem setInitialRotationRange(int min, int max) {
        return this;
    }

    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        return this;
    }

    public ParticleSystem setFadeOut(long millis) {
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        return this;
    }

    /** Shows one image over the emitter that rises and fades, and removes it after timeToLive. */
    public void oneShot(View emitter, int numParticles) {
        View root = activity.findViewById(android.R.id.content);
        if (!(root instanceof ViewGroup) || numParticles <= 0 || maxParticles <= 0) {
            return;
        }
        final ViewGroup content = (ViewGroup) root;
        int[] at = new int[2];
        int[] base = new int[2];
        emitter.getLocationInWindow(at);
        content.getLocationInWindow(base);

        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableResId);
        content.addView(particle, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        particle.setX(at[0] - base[0]);
        particle.setY(at[1] - base[1]);
        float rise = Math.max(emitter.getHeight(), 50) * 2f;
        particle.animate().translationYBy(-rise).alpha(0f).setDuration(timeToLive).start();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            particle.animate().cancel();
            content.removeView(particle);
        }, timeToLive);
    }
}
