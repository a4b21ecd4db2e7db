/*
 * Shows a scrolling list of sound buttons fetched from a remote API through Retrofit, with a text
 * search, page-by-page loading and a button that stops playback. When the view is created it
 * restores the list cached in preferences under "tempbuttons"; only when that cache is empty does
 * it request a shuffled list from the server. load replaces the shared items_btns list and
 * rewrites the cache, while loadMore appends further pages to the same list. The searchtype field
 * set by load decides whether the adapter's load-more callback requests another page.
 */
package com.valmenix.ringtones.and.notifications.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.adapters.ButtonsAdapter;
import com.valmenix.ringtones.and.notifications.listapi.GetButtonsAp;
import com.valmenix.ringtones.and.notifications.model.CustomInfoDialog;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.model.SearchDataModel;
import com.valmenix.ringtones.and.notifications.utils.GlobalApp;
import com.valmenix.ringtones.and.notifications.utils.Preferences;
import com.valmenix.ringtones.and.notifications.utils.ServiceGenerator;
import com.valmenix.ringtones.and.notifications.utils.TopButtonDecor;
import com.valmenix.ringtones.and.notifications.utils.UserUtils;
import com.valmenix.ringtones.and.notifications.utils.UtilData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentButtons extends Fragment {

    /**
     * Backing list handed to the adapter: load clears and refills it, loadMore appends to it and
     * the cache restore adds to it, each followed by notifyDataChanged.
     */
    List<ResponseItems> items_btns;
    ButtonsAdapter buttonsAdapter;
    GlobalApp global;
    private ImageView btnstopmp, ivsearch;
    private ProgressBar progressBarbuttons;
    private RelativeLayout relative_back_btn_frg;
    private EditText etsearch;
    /**
     * Mode of the last load: 0 for the first load and 1 after a search tap; the load-more callback
     * reads it to decide whether paging is allowed.
     */
    int searchtype = 0;
    RecyclerView recyclerView;
    View inflatedView = null;
    Preferences preferences;
    GetButtonsAp api;

    UserUtils userUtils;

    /**
     * Service and helper are built once per fragment instance, so they outlive a recreated view.
     */
    public FragmentButtons() {
        api = ServiceGenerator.createService(GetButtonsAp.class);
        userUtils = new UserUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the fullscreen flag on the host activity's window every time this view is created.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inflatedView = inflater.inflate(R.layout.fragment_buttons, container, false);
        // Same preferences file name as FragmentFavorit, so both read the same store.
        preferences = Preferences.getInstance(getActivity(), "meme_ringtones_prefs");

        progressBarbuttons = inflatedView.findViewById(R.id.progressBarbuttons);
        progressBarbuttons.setVisibility(View.VISIBLE);
        ivsearch = inflatedView.findViewById(R.id.ivsearch);
        ivsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search tap reloads in mode 1 without shuffling, replacing the whole list with
                // the result for the text in etsearch.
                load(1, false);
            }
        });
        etsearch = inflatedView.findViewById(R.id.etsearch);



        global = ((GlobalApp)getActivity().getApplicationContext());
        btnstopmp = inflatedView.findViewById(R.id.btnstopmp);
        btnstopmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             global.stopMp();
                userUtils.vibrate(requireActivity());
            }
        });

        //init recyclerview
        recyclerView = inflatedView.findViewById(R.id.recycler_view);
        items_btns = new ArrayList<>();

        //adapter
        buttonsAdapter = new ButtonsAdapter(getActivity(), items_btns);
        buttonsAdapter.setLoadMoreListener(new ButtonsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting moves the request out of the adapter callback and onto a later turn of
                // the UI message queue.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // In mode 0 the current size is the next offset, so a list of 20 items
                        // calls loadMore(20).
                        if(searchtype == 0){
                            int index = items_btns.size();
                            loadMore(index);
                            progressBarbuttons.setVisibility(View.VISIBLE);
                        }else {
                            // After a search, paging continues only once at least 99 items are
                            // shown: a result of 40 stops here, while 99 items call loadMore(99).
                            if(items_btns.size() >= 99){
                                int index = items_btns.size();
                                loadMore(index);
                                progressBarbuttons.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        // One span in a vertical staggered grid lays the buttons out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new TopButtonDecor(2));
        recyclerView.setAdapter(buttonsAdapter);

        // Called from onCreateView on the main thread, where runOnUiThread runs the block at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty cache triggers a fresh shuffled load in mode 0; otherwise the saved
                // list is shown without any network call.
                if(preferences.getTempListModelData("tempbuttons").size() == 0){
                    load(searchtype, true);

                }else{
                    List<ResponseItems> savedlist =  preferences.getTempListModelData("tempbuttons");
                    items_btns.addAll(savedlist);
                    buttonsAdapter.notifyDataChanged();
                    progressBarbuttons.setVisibility(View.INVISIBLE);
                }
            }
        });


        return inflatedView;
    }


    /**
     * Stores the mode in the field, then sends the device random id, the current search text and
     * the mode.
     */
    private void load(int searchtype, boolean israndom){
        this.searchtype = searchtype;
        api.getButtons(new SearchDataModel(UtilData.randomID(getActivity()), etsearch.getText().toString(),searchtype)).enqueue(new Callback<List<ResponseItems>>() {
            @Override
            public void onResponse(@NonNull Call<List<ResponseItems>> call, @NonNull Response<List<ResponseItems>> response) {
                if (response.isSuccessful()) {
                    // Clearing first makes a new result replace the list rather than extend it.
                    items_btns.clear();
                    List<ResponseItems> liststmp = new ArrayList<>();
                    liststmp.addAll(response.body());
                    // Only the first load shuffles; a search result keeps the server's order.
                    if(israndom){
                        for (int i = 0;i<10;i++) {
                            Collections.shuffle(liststmp);
                        }
                    }
                    for (int i = 0; i < liststmp.size(); i++) {
                        items_btns.add(liststmp.get(i));
                    }
                    liststmp.clear();

                    // The cache holds only this result, so pages appended later by loadMore are
                    // not restored on the next view creation.
                    preferences.addTempListModelData("tempbuttons", items_btns);

                    buttonsAdapter.notifyDataChanged();
                    progressBarbuttons.setVisibility(View.INVISIBLE);
                    // A successful but empty reply shows an info dialog instead of an empty
                    // screen.
                    if(items_btns.size() == 0){
                        CustomInfoDialog.showconnectfydialog(getActivity(),"i", getActivity().getResources().getString(R.string.searchrequestvoid));
                    }
                } else {
                    CustomInfoDialog.showconnectfydialog(getActivity(),"w", getActivity().getResources().getString(R.string.problemrequestdata));
                    progressBarbuttons.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<ResponseItems>> call, @NonNull Throwable t) {
                // getActivity() returns null once the fragment is detached, so the
                // NullPointerException from a late failure is caught and ignored.
                try{
                    CustomInfoDialog.showconnectfydialog(getActivity(),"w", getActivity().getResources().getString(R.string.problemrequestdata));
                    progressBarbuttons.setVisibility(View.INVISIBLE);
                }
                catch (NullPointerException e){
                }
            }
        });
    }

    /**
     * The offset is the current list size, sent in the same field that load fills with the mode;
     * the returned page is shuffled and appended.
     */
    private void loadMore(int pos){
        api.getButtons(new SearchDataModel(UtilData.randomID(getActivity()), etsearch.getText().toString(), pos)).enqueue(new Callback<List<ResponseItems>>() {
            @Override
            public void onResponse(@NonNull Call<List<ResponseItems>> call, @NonNull Response<List<ResponseItems>> response) {
                // The spinner is hidden before the success check, so an unsuccessful reply just
                // stops loading without a dialog.
                progressBarbuttons.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    List<ResponseItems> itemsResponse = response.body();
                    // Shuffling only reorders the new page; items already shown keep their places.
                    for (int i = 0;i<10;i++) {
                        Collections.shuffle(itemsResponse);
                    }
                    if (itemsResponse.size() > 0) {
                        for (int i = 0; i < itemsResponse.size(); i++) {
                            items_btns.add(itemsResponse.get(i));
                        }
                    } else {
                        // An empty page marks the end of the data on the adapter, and nothing in
                        // this fragment sets the flag back.
                        buttonsAdapter.setMoreDataAvailable(false);
                    }
                    // Clearing the page list does not remove anything from items_btns, which
                    // already holds the same element references.
                    itemsResponse.clear();
                    buttonsAdapter.notifyDataChanged();
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<ResponseItems>> call, @NonNull Throwable t) {
                try{
                    progressBarbuttons.setVisibility(View.GONE);
                    CustomInfoDialog.showconnectfydialog(getActivity(),"w",getActivity().getResources().getString(R.string.problemrequestdata));
                }
                catch (NullPointerException e){

                }
            }
        });
    }

}
