/*
 * Shows the saved favorite sounds as a reorderable RecyclerView list and offers per-item actions
 * through a popup dialog. The caller passes in the backing list, an empty-state layout and a stop
 * button. setInfoTextView shows or hides those two views depending on whether the list is empty.
 * Tapping a row plays its sound, and the row's delete icon opens showLaunchDialog. Drag and swipe
 * callbacks (onItemMove, onItemDismiss, onItemClear) change dataList, and onItemClear and the
 * dialog's delete button write the list back to preferences under "favorit". Each set-as button in
 * the dialog first shows the hosting TabsActivity's interstitial, then runs its action when the ad
 * is dismissed or fails to appear.
 */
package com.valmenix.ringtones.and.notifications.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.listapi.ItemTouchHelperViewHolder;
import com.valmenix.ringtones.and.notifications.model.CustomInfoDialog;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.ui.activities.TabsActivity;
import com.valmenix.ringtones.and.notifications.utils.ActivityUtils;
import com.valmenix.ringtones.and.notifications.utils.GlobalApp;
import com.valmenix.ringtones.and.notifications.utils.PermissionsUtils;
import com.valmenix.ringtones.and.notifications.utils.Preferences;
import com.valmenix.ringtones.and.notifications.utils.SoundUtils;
import com.valmenix.ringtones.and.notifications.utils.UserUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FavoritAdapter extends RecyclerView.Adapter<FavoritAdapter.ListViewHolder> {

    private static final String TAG = "ListAdapter";
    /**
     * Holds the caller's list object itself, not a copy, so removals and swaps made here are
     * visible to the caller until refreshitems replaces it with a freshly loaded list.
     */
    List<ResponseItems> dataList = new ArrayList<>();
    /**
     * Both this layout and the stop button belong to the hosting screen; setInfoTextView toggles
     * them and dereferences both without a null check.
     */
    LinearLayout linfo_favorit_void;
    LayoutInflater inflater;
    Context context;
    Preferences preferences;
    GlobalApp global;
    ImageView btnstopmpfavorit;
    SoundUtils soundUtils = new SoundUtils();
    UserUtils userUtils = new UserUtils();
    PermissionsUtils permissionsUtils = new PermissionsUtils();

    /**
     * The context must be a TabsActivity, because the dialog handlers cast it to TabsActivity and
     * to Activity, and its application context is cast to GlobalApp for playback. Preferences are
     * opened with one fixed store name that every read and write in this adapter shares.
     */
    public FavoritAdapter(Context cxt, List<ResponseItems> mdata, LinearLayout linfo_favorit_void,
                          ImageView btnstopmpfavorit) {
        context = cxt;
        dataList = mdata;
        this.linfo_favorit_void = linfo_favorit_void;
        this.btnstopmpfavorit = btnstopmpfavorit;
        if (cxt != null) {
            inflater = LayoutInflater.from(cxt);
        }

        preferences = Preferences.getInstance(cxt, "meme_ringtones_prefs");
        global = (GlobalApp) cxt.getApplicationContext();

    }


    /**
     * Row holder; ItemTouchHelperViewHolder gives it drag-selection callbacks, of which only
     * onItemClear does any work.
     */
    class ListViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView ivbase;
        ImageView ivbutton;
        TextView tv_name;
        RelativeLayout relative_playsound_favorit;
        ImageView ivdelete;

        public ListViewHolder(View itemView) {
            super(itemView);
            ivbase = itemView.findViewById(R.id.ivbase_fav);
            ivbutton = itemView.findViewById(R.id.ivbutton_fav);
            ivdelete = itemView.findViewById(R.id.ivdelete);
            tv_name = itemView.findViewById(R.id.tv_name_fav);
            relative_playsound_favorit = itemView.findViewById(R.id.relative_playsound_favorit);
        }



        /**
         * Called on every bind, so the click listeners are rebuilt each time and always capture
         * the item now shown in this row rather than the one it held before recycling.
         */
        void bindData(final ResponseItems itemModel) {
            tv_name.setText(itemModel.soundname);
            // Selecting the TextView lets a long name scroll, if the row layout uses marquee
            // ellipsizing.
            tv_name.setSelected(true);

            relative_playsound_favorit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap vibrates first, then hands the item's path to the player kept in the
                    // GlobalApp application object.
                    userUtils.vibrate(context);
                    global.createMplayer(itemModel.getPath());
                }
            });
            ivdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon only opens the options dialog; the item is removed only when that
                    // dialog's delete button is pressed.
                    showLaunchDialog(itemModel);
                }
            });
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            // Persist the new order after a drag
            preferences.replaceToFavoriteListModelData("favorit", dataList);

            // A full rebind follows the write so every row's text and listeners match the final
            // order.
            notifyDataSetChanged();

        }
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflater is set only when the constructor received a non-null context.
        View view = inflater.inflate(R.layout.item_favorit, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        ResponseItems itemModel = dataList.get(position);
        holder.bindData(itemModel);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Swipe handler: removes the row at position from the in-memory list and animates it out.
     * Nothing is written to preferences here, and the empty-state views are not updated.
     */
    public void onItemDismiss(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Drag handler: moves one element by adjacent swaps, so every item between the two positions
     * shifts by one. Example: from 1 to 3 swaps (1,2) then (2,3), so the dragged item lands at 3
     * and the old items at 2 and 3 move to 1 and 2; from 3 to 1 runs the mirror loop. Returning
     * true reports the move as accepted.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(dataList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(dataList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    /**
     * Public wrapper for callers outside the adapter that need a full rebind.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Replaces dataList with the list read from preferences, dropping the reference to the
     * caller's list. It then rebinds every row and updates the empty-state views.
     */
    public void refreshitems() {
        dataList = preferences.getFavoriteListModelData("favorit");
        notifyDataSetChanged();
        setInfoTextView();
    }

    /**
     * Builds and shows a new options dialog for item each time it is called. The dialog shows the
     * item's name, length and date, lets the user copy the name or delete the item, and offers
     * four actions that run behind an interstitial ad.
     */
    public void showLaunchDialog(final ResponseItems item) {

        final Dialog dialog = new Dialog(context);
        // The transparent window background leaves the card's own background as the only visible
        // frame; requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // The no-title feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_favorit_button);

        CardView cv = dialog.findViewById(R.id.card_dialog_favorit);
        // A two-colour top-to-bottom gradient with square corners replaces the card's background.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF555BE5, 0xFFD9598A});
        drawable.setCornerRadius(0.0F);
        cv.setBackground(drawable);
        final TextView tvsoundnameresponse = dialog.findViewById(R.id.tvsoundnameresponse);
        tvsoundnameresponse.setText(item.soundname);
        tvsoundnameresponse.setSelected(true);
        final TextView tvlengthresponse = dialog.findViewById(R.id.tvlengthresponse);
        final TextView tvdateresponse = dialog.findViewById(R.id.tvdateresponse);

        tvlengthresponse.setText(item.length);
        tvdateresponse.setText(item.date);

        LinearLayout lcolumn_favorit = dialog.findViewById(R.id.lcolumn_favorit);
        lcolumn_favorit.setBackgroundColor(context.getResources().getColor(R.color.yellow));
        TextView text_dialog_details_favorit = dialog.findViewById(R.id.text_dialog_details_favorit);
        text_dialog_details_favorit.setTextColor(context.getResources().getColor(R.color.yellow));
        TextView text_dialog_options_favorit = dialog.findViewById(R.id.text_dialog_options_favorit);
        text_dialog_options_favorit.setTextColor(context.getResources().getColor(R.color.yellow));

        RelativeLayout lsoundname = dialog.findViewById(R.id.lsoundname);
        lsoundname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name row copies the displayed text, which was set from
                // item.soundname above.
                userUtils.copyclipboard(context, tvsoundnameresponse.getText().toString());
            }
        });


        Button ldeletebutton = dialog.findViewById(R.id.ldeletebutton);
        ldeletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(Object) drops the first element equal to item; if none matches, the list
                // is unchanged but is still written back. The write comes before the rebind so the
                // stored list and the screen agree, and setInfoTextView shows the empty-state
                // layout when this was the last item.
                dataList.remove(item);
                preferences.replaceToFavoriteListModelData("favorit", dataList);
                notifyDataSetChanged();
                setInfoTextView();
                dialog.dismiss();
            }
        });

        Button lringtone = dialog.findViewById(R.id.lringtone);
        // Each action button installs a listener on the activity's single mInterstitial and then
        // shows it, so the callbacks act on the item and option of the last button pressed. The
        // action runs both when the ad closes and when it fails, so it does not depend on an ad
        // being available.
        lringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                        // Nothing happens unless system-write permission is already granted. With
                        // it, storage permission decides between downloading the sound with option
                        // 1 and requesting storage access. Either way a new ad is then loaded.
                        if (PermissionsUtils.checkSystemWritePermission(context)) {
                            if (permissionsUtils.checkStoragePermission(context)) {
                                soundUtils.downloadSound(context, item, 1, null);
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

                    // After the ad closes, a new ad is loaded first so one is ready for the next
                    // press, then the same permission checks as in the failure path run.
                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((TabsActivity) context).mInterstitial.load();
                        if (PermissionsUtils.checkSystemWritePermission(context)) {
                            if (permissionsUtils.checkStoragePermission(context)) {
                                soundUtils.downloadSound(context, item, 1, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });

        // Same flow as the previous button, except that 2 is passed to downloadSound in both
        // callbacks.
        Button lnotification = dialog.findViewById(R.id.lnotification);
        lnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        if (PermissionsUtils.checkSystemWritePermission(context)) {
                            if (permissionsUtils.checkStoragePermission(context)) {
                                soundUtils.downloadSound(context, item, 2, null);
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
                        if (PermissionsUtils.checkSystemWritePermission(context)) {
                            if (permissionsUtils.checkStoragePermission(context)) {
                                soundUtils.downloadSound(context, item, 2, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();

            }
        });

        // Same flow again, with 3 passed to downloadSound.
        Button lalarm = dialog.findViewById(R.id.lalarm);
        lalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                        if (PermissionsUtils.checkSystemWritePermission(context)) {
                            if (permissionsUtils.checkStoragePermission(context)) {
                                soundUtils.downloadSound(context, item, 3, null);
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
                        if (PermissionsUtils.checkSystemWritePermission(context)) {
                            if (permissionsUtils.checkStoragePermission(context)) {
                                soundUtils.downloadSound(context, item, 3, null);
                            } else {
                                permissionsUtils.requestStoragePermission(context);
                            }
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });
        // This button stores a reference to the sound instead of downloading it. Only storage
        // permission is checked here, not system-write permission.
        Button lwidget = dialog.findViewById(R.id.lwidget);
        lwidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TabsActivity) context).mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        if (permissionsUtils.checkStoragePermission(context)) {
                            // The path is parsed and turned back into a string, so it is stored in
                            // Uri string form under widgeturi before the confirmation dialog is
                            // shown.
                            Uri uri = Uri.parse(item.getPath());
                            preferences.saveStringData("widgeturi", uri.toString());
                            CustomInfoDialog.showconnectfydialog((Activity) context, "s", context.getResources().getString(R.string.soundwidgetsaved));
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

                    // Mirrors the failure path, but reloads the ad first.
                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        ((TabsActivity) context).mInterstitial.load();
                        if (permissionsUtils.checkStoragePermission(context)) {
                            Uri uri = Uri.parse(item.getPath());
                            preferences.saveStringData("widgeturi", uri.toString());
                            CustomInfoDialog.showconnectfydialog((Activity) context, "s", context.getResources().getString(R.string.soundwidgetsaved));
                        } else {
                            permissionsUtils.requestStoragePermission(context);
                        }
                    }
                });
                ((TabsActivity) context).mInterstitial.show();
            }
        });
        // myCalendar ends up on the first day of the current month at the current time of day.
        // monthStart starts at now, and only its day field is set to the month's actual minimum
        // day of month.
        Calendar myCalendar = Calendar.getInstance();

        // Get current date
        Calendar now = Calendar.getInstance();
        now.getTime();
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DATE, monthStart.getActualMinimum(Calendar.DAY_OF_MONTH));

        // Set the date
        myCalendar.setTime(monthStart.getTime());
        // Immersive mode is applied again whenever the dialog closes, whether by an outside touch,
        // back, or the delete button's dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ActivityUtils.inmersive((Activity) context);
            }
        });
        dialog.show();
        userUtils.vibrate(context);
        // Immersive mode is also applied right after the dialog is shown, in addition to the
        // dismiss hook above.
        ActivityUtils.inmersive((Activity) context);
    }

    /**
     * Zero items shows the empty-state layout and hides the stop button; any items do the reverse.
     * INVISIBLE keeps each view's layout space, so the screen does not reflow between the two
     * states.
     */
    public void setInfoTextView() {
        if (dataList.size() == 0) {
            linfo_favorit_void.setVisibility(View.VISIBLE);
            btnstopmpfavorit.setVisibility(View.INVISIBLE);
        } else {
            linfo_favorit_void.setVisibility(View.INVISIBLE);
            btnstopmpfavorit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The id is the item's current position, so it changes whenever rows are moved or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
