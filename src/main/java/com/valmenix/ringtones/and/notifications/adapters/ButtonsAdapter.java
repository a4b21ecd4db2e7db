/*
 * Feeds a RecyclerView of sound cards from a list in which null entries mark ad slots that span
 * the full grid width, while non-null entries bind to a card with a title, likes count, play area,
 * info button and heart. Tapping the title or play area either shows a rate prompt first or
 * prepares playback: a sound already saved under the public Downloads folder is played through the
 * application object, and otherwise it is downloaded. Each action button in the info dialog
 * installs a fresh listener on the hosting TabsActivity's shared interstitial and shows it, then
 * runs that button's download from the dismissed or failed callback. Paging is coordinated with
 * the owner through isLoading: binding the last position calls the load-more listener once, and
 * notifyDataChanged allows the next call. The context is cast to Activity and, for the dialog
 * buttons, to TabsActivity, so it must be such an activity.
 */
package com.valmenix.ringtones.and.notifications.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.ui.activities.TabsActivity;
import com.valmenix.ringtones.and.notifications.utils.ActivityUtils;
import com.valmenix.ringtones.and.notifications.utils.GlobalApp;
import com.valmenix.ringtones.and.notifications.utils.OnlineUtils;
import com.valmenix.ringtones.and.notifications.utils.PermissionsUtils;
import com.valmenix.ringtones.and.notifications.utils.Preferences;
import com.valmenix.ringtones.and.notifications.utils.SoundUtils;
import com.valmenix.ringtones.and.notifications.utils.UserUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class ButtonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Opened from the context in the constructor; it supplies the list of liked ids checked when
     * binding the heart, and the rate dialog writes its counter into it.
     */
    private Preferences preferences;

    /**
     * Implemented by the owner to fetch the next page. It is called from onBindViewHolder when the
     * last item binds, and the owner should append to the shared list and then call
     * notifyDataChanged so another request can be made.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Null until setLoadMoreListener is called; while it is null, reaching the end of the list
     * requests nothing.
     */
    OnLoadMoreListener loadMoreListener;
    private final int CONTENT_TYPE = 1;
    /**
     * Returned by getItemViewType for null list entries. RecyclerView compares view types by
     * equality, so the only requirement in this class is that it differs from CONTENT_TYPE.
     */
    private final int AD_TYPE = 999999999;

    /**
     * Cast to Activity for runOnUiThread, the particle effect and ActivityUtils.inmersive, and to
     * TabsActivity for the interstitial, so an application context here would fail with
     * ClassCastException on first use.
     */
    Context context;
    /**
     * The caller's list is kept by reference, so items the owner appends appear once
     * notifyDataChanged runs; a null element makes that position an ad slot.
     */
    List<ResponseItems> items_btns;
    /**
     * Obtained by casting the application context in the constructor; prepareSound hands it the
     * path of an already saved file to play.
     */
    GlobalApp global;
    int poss = 0;
    /**
     * Set true just before the load-more listener is called and cleared only in notifyDataChanged,
     * so rebinding the last card while a page is loading does not fire a second request.
     */
    boolean isLoading = false;
    /**
     * Changed only through setMoreDataAvailable; once false, reaching the last item makes no
     * further requests until it is set true again.
     */
    boolean isMoreDataAvailable = true;

    SoundUtils soundUtils = new SoundUtils();
    UserUtils userUtils = new UserUtils();
    PermissionsUtils permissionsUtils = new PermissionsUtils();

    /**
     * The list is not checked for null; getItemCount dereferences it on the first layout pass.
     */
    public ButtonsAdapter(Context context, List<ResponseItems> items_btns) {
        this.context = context;
        this.items_btns = items_btns;

        preferences = Preferences.getInstance(context, "meme_ringtones_prefs");
        // Throws ClassCastException if the manifest's application class is not GlobalApp.
        global = (GlobalApp) context.getApplicationContext();
    }

    /**
     * Both view types inflate the same card layout into an ItemHolder; ad slots differ only by the
     * full-span layout params applied in onBindViewHolder. Passing parent with attachToRoot false
     * gives the view layout params from the parent without adding it, since RecyclerView attaches
     * the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ItemHolder(inflater.inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the list rather than taken from the holder, so the list must
        // not change between the layout pass and binding without a notify call.
        if (getItemViewType(position) == CONTENT_TYPE) {
            // The condition holds only for the final position. Example: with 20 entries, binding
            // position 19 calls the listener if more data is available, no request is pending and
            // a listener is set; binding position 18 never does. The request fires before the card
            // itself is bound.
            if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
                // Set before the call so that an owner which appends and calls notifyDataChanged
                // synchronously inside onLoadMore still leaves isLoading false afterwards; setting
                // it after the call would leave it stuck at true.
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
            ((ItemHolder) holder).bindData(items_btns.get(position));
        } else if (getItemViewType(position) == AD_TYPE) {
            // The cast only succeeds when the RecyclerView uses a StaggeredGridLayoutManager; any
            // other manager supplies a different LayoutParams class and this line throws
            // ClassCastException.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder
                    .itemView.getLayoutParams();
            // Full span makes the ad slot occupy every column of the staggered grid instead of a
            // single cell.
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is the only marker of an ad slot; everything else is a content card.
        return items_btns.get(position) == null ? AD_TYPE : CONTENT_TYPE;
    }

    @Override
    public int getItemCount() {
        // The count includes ad slots, so positions index straight into the list with no offset.
        return items_btns.size();
    }

    /**
     * Finds every view once in the constructor, so rebinding a recycled holder only updates text,
     * drawables and listeners.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvlikesrating, tvRating;
        ImageView ivbase, ivbutton, ivheart;
        ProgressBar pbrcard;
        RelativeLayout relative_playsound;

        ItemHolder(View itemView) {
            super(itemView);

            pbrcard = itemView.findViewById(R.id.pbrcard);

            tvTitle = itemView.findViewById(R.id.title);
            tvRating = itemView.findViewById(R.id.rating);
            tvlikesrating = itemView.findViewById(R.id.tvlikesrating);

            ivbase = itemView.findViewById(R.id.ivbase);
            ivbutton = itemView.findViewById(R.id.ivbutton);
            ivheart = itemView.findViewById(R.id.ivheart);

            relative_playsound = itemView.findViewById(R.id.relative_playsound);
        }

        /**
         * Binding already runs on the main thread, and runOnUiThread executes the runnable
         * immediately when called from that thread, so the card is filled synchronously. Every
         * listener is replaced on each bind, so a recycled holder never keeps the previous item's
         * handlers.
         */
        void bindData(final ResponseItems itemModel) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {

                    tvTitle.setText(itemModel.soundname);
                    tvlikesrating.setText(itemModel.likes);

                    ivbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the item by the holder's position at click time rather than
                            // the captured itemModel, so the dialog shows whatever item the holder
                            // currently displays.
                            showInfoSoundDialog(items_btns.get(getAdapterPosition()));
                        }
                    });

                    // A click fires once per tap and not for a scroll, and the title consumes it,
                    // so the card's own click does not run as well.
                    tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // checkRateDialog decides whether the rate prompt comes first; when it
                            // does, the position and progress bar are passed along so the prompt's
                            // cancel button can still start playback.
                            if (userUtils.checkRateDialog(context)) {
                                showRateDialog(getAdapterPosition(), pbrcard);
                            } else {
                                prepareSound(getAdapterPosition(), pbrcard);
                            }
                        }
                    });
                    // This does the same check as the title click.
                    relative_playsound.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userUtils.checkRateDialog(context)) {
                                showRateDialog(getAdapterPosition(), pbrcard);
                            } else {
                                prepareSound(getAdapterPosition(), pbrcard);
                            }
                        }
                    });

                    // Both branches set a drawable because holders are recycled; without the else
                    // branch a card reused for an unliked sound would keep the red heart of the
                    // item it showed before.
                    if (preferences.getListData().contains(itemModel.id_sound)) {
                        ivheart.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_red));
                    } else {
                        ivheart.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
                    }
                    // The heart turns red at once without checking the saved list, and each tap
                    // sends another like and another burst.
                    ivheart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivheart.setImageDrawable(context.getResources().getDrawable(R.drawable.heart_red));
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    // Up to 10 heart particles are created, each living 3000 ms;
                                    // oneShot emits all 10 from the heart view, each scaling from
                                    // 0 to 1.5 over its first 1500 ms and fading out over the
                                    // final 2000 ms.
                                    ParticleSystem ps = new ParticleSystem((Activity) context, 10, R.drawable.heart_red, 3000);
                                    ps.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                                            .setAcceleration(0.000003f, 90)
                                            .setInitialRotationRange(0, 360)
                                            .setRotationSpeed(120)
                                            .setFadeOut(2000)
                                            .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                                            .oneShot(ivheart, 10);
                                    // Runs right after the particle burst starts, using the id
                                    // captured at bind time rather than the holder's current
                                    // position.
                                    OnlineUtils.likesound(context, itemModel.id_sound);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    class LoadHolder extends RecyclerView.ViewHolder {

        LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Gives haptic feedback first, then plays or downloads only when storage permission is already
     * granted. Without it the method just requests permission and returns, so the user must tap
     * again once access is granted.
     */
    private void prepareSound(int position, ProgressBar pbr) {
        userUtils.vibrate(context);
        boolean ExistPermission = permissionsUtils.checkStoragePermission(context);
        if (ExistPermission) {
            // The cached file's name is built from the item's soundname in a fixed subfolder of
            // the public Downloads directory, so two items that share a soundname resolve to the
            // same file. Example: soundname "Bell" yields Bell.wav in that subfolder.
            File soundFile = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS), "MemeRingtones/"
                    + items_btns.get(position).soundname + ".wav");
            if (soundFile.exists()) {
                // A file already on disk is played directly, with no network access and no
                // progress bar.
                global.createMplayer(soundFile.getPath());
            } else {
                // Card taps pass 0 as the third argument together with the card's progress bar;
                // the dialog buttons pass 1 to 6 and no progress bar.
                soundUtils.downloadSound(context, items_btns.get(position),
                        0, pbr);
            }
        } else {
            // Playback does not continue after the request; nothing in this class retries when the
            // permission result arrives.
            permissionsUtils.requestStoragePermission(context);
        }
    }

    /**
     * Shows a sound's details and action buttons. Each action button replaces the shared
     * interstitial's listener and shows the ad, so only the most recently pressed button's
     * download runs when the ad callbacks arrive.
     */
    public void showInfoSoundDialog(final ResponseItems sound) {
        final Dialog dialog_info_sound = new Dialog(context);
        // A transparent window background lets the card's own background show without the default
        // dialog frame; requireNonNull fails fast if the dialog has no window.
        Objects.requireNonNull(dialog_info_sound.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        dialog_info_sound.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_info_sound.getWindow()
                .getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog_info_sound.setCanceledOnTouchOutside(true);
        dialog_info_sound.setCancelable(true);
        dialog_info_sound.setContentView(R.layout.dialog_showinfo);

        CardView cardvidew_dialog_info = dialog_info_sound
                .findViewById(R.id.cardvidew_dialog_info);
        // A new top-to-bottom two-color gradient with square corners is built for every dialog and
        // replaces the card's background.
        GradientDrawable grad = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xFF555BE5, 0xFFD9598A});
        grad.setCornerRadius(0f);
        cardvidew_dialog_info.setBackground(grad);

        final TextView tvsoundnameresponse = dialog_info_sound
                .findViewById(R.id.tvsoundnameresponse);
        tvsoundnameresponse.setText(sound.soundname);
        // Selecting the TextView is what starts a marquee scroll, if the layout gives the view a
        // marquee ellipsize.
        tvsoundnameresponse.setSelected(true);

        TextView tvlengthresponse = dialog_info_sound
                .findViewById(R.id.tvlengthresponse);
        tvlengthresponse.setText(sound.length);
        TextView tvdownloadsresponse = dialog_info_sound
                .findViewById(R.id.tvdownloadsresponse);
        tvdownloadsresponse.setText(sound.downloads);
        TextView tvlikesresponse = dialog_info_sound
                .findViewById(R.id.tvlikesresponse);
        tvlikesresponse.setText(sound.likes);

        RelativeLayout lsoundname = dialog_info_sound
                .findViewById(R.id.lsoundname);
        // Tapping the name row copies the displayed name, which is the same string as
        // sound.soundname.
        lsoundname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userUtils.copyclipboard(context, tvsoundnameresponse
                        .getText().toString());
            }
        });

        // The ringtone, notification and alarm buttons differ only in the value they pass to
        // downloadSound: 1, 2 and 3. In each, the loaded, shown and clicked callbacks do nothing
        // and the work happens only in the dismissed or failed callbacks.
        Button ringtone = dialog_info_sound.findViewById(R.id.lringtone);
        ringtone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        // The write-settings check comes first; when it fails, this branch neither
                        // downloads nor asks for storage access. When only storage access is
                        // missing, access is requested and the download does not start.
                        boolean ExistPermission = permissionsUtils.checkSystemWritePermission(context);
                        if (ExistPermission) {
                            boolean hasAccess = permissionsUtils
                                    .checkStoragePermission(context);
                            if (hasAccess) {
                                soundUtils.downloadSound(context, sound, 1, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                        ((TabsActivity) context).mInterstitial.load();
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((TabsActivity) context).mInterstitial.load();

                        boolean ExistPermission = permissionsUtils.checkSystemWritePermission(context);
                        if (ExistPermission) {
                            boolean hasAccess = permissionsUtils
                                    .checkStoragePermission(context);
                            if (hasAccess) {
                                soundUtils.downloadSound(context, sound, 1, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });

        // Same flow as the ringtone button, passing 2.
        Button notification = dialog_info_sound.findViewById(R.id.lnotification);
        notification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        boolean ExistPermission = permissionsUtils.checkSystemWritePermission(context);
                        if (ExistPermission) {
                            boolean hasAccess = permissionsUtils
                                    .checkStoragePermission(context);
                            if (hasAccess) {
                                soundUtils.downloadSound(context, sound, 2, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                        ((TabsActivity) context).mInterstitial.load();
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((TabsActivity) context).mInterstitial.load();

                        boolean ExistPermission = permissionsUtils.checkSystemWritePermission(context);
                        if (ExistPermission) {
                            boolean hasAccess = permissionsUtils
                                    .checkStoragePermission(context);
                            if (hasAccess) {
                                soundUtils.downloadSound(context, sound, 2, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });

        // Same flow as the ringtone button, passing 3.
        Button alarm = dialog_info_sound.findViewById(R.id.lalarm);
        alarm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        boolean ExistPermission = permissionsUtils.checkSystemWritePermission(context);
                        if (ExistPermission) {
                            boolean hasAccess = permissionsUtils
                                    .checkStoragePermission(context);
                            if (hasAccess) {
                                soundUtils.downloadSound(context, sound, 3, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                        ((TabsActivity) context).mInterstitial.load();
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((TabsActivity) context).mInterstitial.load();

                        boolean ExistPermission = permissionsUtils.checkSystemWritePermission(context);
                        if (ExistPermission) {
                            boolean hasAccess = permissionsUtils
                                    .checkStoragePermission(context);
                            if (hasAccess) {
                                soundUtils.downloadSound(context, sound, 3, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });

        // From here on the buttons skip the write-settings check and need only storage permission;
        // favorites passes 4.
        Button livaddfavorit = dialog_info_sound.findViewById(R.id.livaddfavorit);
        livaddfavorit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        boolean hasAccess = permissionsUtils
                                .checkStoragePermission(context);
                        if (hasAccess) {
                            soundUtils.downloadSound(context, sound, 4, null);
                        } else {
                            permissionsUtils.requestStoragePermission(context);
                        }
                        ((TabsActivity) context).mInterstitial.load();

                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((TabsActivity) context).mInterstitial.load();


                        boolean hasAccess = permissionsUtils
                                .checkStoragePermission(context);
                        if (hasAccess) {
                            soundUtils.downloadSound(context, sound, 4, null);
                        } else {
                            permissionsUtils.requestStoragePermission(context);
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });

        // Share follows the favorites flow and passes 5.
        Button lsharesound = dialog_info_sound.findViewById(R.id.lsharesound);
        lsharesound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        boolean hasAccess = permissionsUtils.checkStoragePermission(context);
                        if (hasAccess) {
                            soundUtils.downloadSound(context, sound, 5, null);
                        } else {
                            permissionsUtils.requestStoragePermission(context);
                        }
                        ((TabsActivity) context).mInterstitial.load();

                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((TabsActivity) context).mInterstitial.load();

                        boolean hasAccess = permissionsUtils.checkStoragePermission(context);
                        if (hasAccess) {
                            soundUtils.downloadSound(context, sound, 5, null);
                        } else {
                            permissionsUtils.requestStoragePermission(context);
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });

        // Follows the favorites flow and passes 6.
        Button lwidget_showinfo = dialog_info_sound.findViewById(R.id.lwidget_showinfo);
        lwidget_showinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        boolean hasAccess = permissionsUtils.checkStoragePermission(context);
                        if (hasAccess) {
                            soundUtils.downloadSound(context, sound, 6, null);
                        } else {
                            permissionsUtils.requestStoragePermission(context);
                        }
                        ((TabsActivity) context).mInterstitial.load();

                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((TabsActivity) context).mInterstitial.load();

                        boolean hasAccess = permissionsUtils.checkStoragePermission(context);
                        if (hasAccess) {
                            soundUtils.downloadSound(context, sound, 6, null);
                        } else {
                            permissionsUtils.requestStoragePermission(context);
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });

        // The info dialog is dismissed before the report dialog opens, so its dismiss listener
        // runs first.
        Button lreportsound = dialog_info_sound.findViewById(R.id.lreportsound);
        lreportsound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_info_sound.dismiss();
                showReportDialog(sound);
            }
        });
        // LISTENER IF USER EXIT DIALOG OUTSIDE
        dialog_info_sound.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityUtils.inmersive((Activity) context);
            }
        });
        // The dialog is shown before the vibration and the ActivityUtils.inmersive call, so both
        // happen while it is already on screen.
        dialog_info_sound.show();
        userUtils.vibrate(context);

        ActivityUtils.inmersive((Activity) context);
    }

    /**
     * Repeats the info dialog's header, with name, length, downloads, likes and copy-on-tap, then
     * adds a free-text report field and a send button.
     */
    public void showReportDialog(final ResponseItems response) {
        final Dialog dialogReport = new Dialog(context);
        Objects.requireNonNull(dialogReport.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialogReport.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow was already checked by the requireNonNull above, so it is not checked again
        // here.
        dialogReport.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogReport.setCanceledOnTouchOutside(true);
        dialogReport.setCancelable(true);
        dialogReport.setContentView(R.layout.dialog_report);

        CardView cardviewdialogreportsound = dialogReport
                .findViewById(R.id.card_bg_dialog_reportsound);
        GradientDrawable grad = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFF555BE5, 0xFFD9598A });
        grad.setCornerRadius(0f);
        cardviewdialogreportsound.setBackground(grad);

        final TextView tvsoundnameresponse = dialogReport
                .findViewById(R.id.tvsoundnameresponse);
        tvsoundnameresponse.setText(response.soundname);
        tvsoundnameresponse.setSelected(true);

        TextView tvlengthresponse = dialogReport
                .findViewById(R.id.tvlengthresponse);
        tvlengthresponse.setText(response.length);
        TextView tvdownloadsresponse = dialogReport
                .findViewById(R.id.tvdownloadsresponse);
        tvdownloadsresponse.setText(response.downloads);
        TextView tvlikesresponse = dialogReport
                .findViewById(R.id.tvlikesresponse);
        tvlikesresponse.setText(response.likes);

        RelativeLayout lsoundname = dialogReport
                .findViewById(R.id.lsoundname);
        lsoundname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userUtils.copyclipboard(context, tvsoundnameresponse
                        .getText().toString());
            }
        });


        final EditText etreport = dialogReport.findViewById(R.id.etreport);
        final TextView tvcharacters = dialogReport.findViewById(R.id.tvcharacters);

        // Only onTextChanged does anything; the other two callbacks are required by the
        // TextWatcher interface.
        etreport.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Shows the current length over 150. Example: after typing twelve characters the
                // counter reads "12/150". It reads the field's length at the time of the change.
                tvcharacters.setText(String.valueOf(etreport.length()) + "/" + 150);
            }
        });

        Button btnsendreport = dialogReport.findViewById(R.id.btnsendreport);
        btnsendreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receives the dialog itself, so closing it after sending is left to reportsound;
                // the text is sent as typed, and it may be empty.
                OnlineUtils.reportsound(context, dialogReport, response, etreport.getText().toString());
            }
        });

        dialogReport.setCancelable(true);
        dialogReport.setCanceledOnTouchOutside(true);
        dialogReport.show();
    }

    /**
     * Called by the owner, typically once a page comes back short or empty, to stop further
     * load-more requests.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* Refreshes the RecyclerView data and allows the next load-more request. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Replaces any previous listener; passing null turns load-more requests off.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Shown instead of playing when checkRateDialog says so; the position and progress bar are
     * kept so the cancel path can still play the sound. Cancel stores 6 and rate stores 9 under
     * the same preference key.
     */
    public void showRateDialog(final int position, final ProgressBar pbar) {

        final Dialog dialog_rate = new Dialog(context);

        dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_rate.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog_rate.setCanceledOnTouchOutside(true);
        dialog_rate.setCancelable(true);
        dialog_rate.setContentView(R.layout.dialog_rate);

        CardView cardview_bg_rate_dialog = dialog_rate
                .findViewById(R.id.relative_bg_rate_dialog);
        GradientDrawable grad = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xFF555BE5, 0xFFD9598A});
        grad.setCornerRadius(0f);
        cardview_bg_rate_dialog.setBackground(grad);

        Button btncancel = dialog_rate.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before prepareSound runs, so a storage permission prompt it
                // may raise does not appear behind this dialog.
                dialog_rate.dismiss();
                prepareSound(position, pbar);
                preferences.saveIntData("countshowratedialog", 6);

            }
        });

        Button btnrate = dialog_rate.findViewById(R.id.btnrate);
        btnrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is saved before any activity launch, so it is stored even if both
                // store intents fail.
                preferences.saveIntData("countshowratedialog", 9);
                // Using the running package's own name makes the store open this app's listing.
                final String mApp_package = context.getPackageName();
                // The market scheme opens the store app; when no activity handles it,
                // startActivity throws ActivityNotFoundException and the catch opens the same
                // listing on the web.
                try {
                    dialog_rate.dismiss();
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + mApp_package)));
                } catch (ActivityNotFoundException anfe) {
                    // The dialog is dismissed in both branches; a failure of the web intent as
                    // well is not caught here.
                    dialog_rate.dismiss();
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + mApp_package)));
                }
            }
        });
        dialog_rate.show();
    }
}
