/*
 * Shows the favourite sounds saved in preferences under "favorit", together with an empty-state
 * placeholder and a button that stops playback. onCreateView finds the views, wires the stop
 * button and calls load. load reads the saved list, switches the placeholder and stop button on or
 * off, then builds a new adapter, layout manager and ItemTouchHelper backed by that adapter.
 * onResume asks the adapter to refresh its items whenever the screen becomes visible again.
 */
package com.valmenix.ringtones.and.notifications.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.ringtones.and.notifications.R;
import com.valmenix.ringtones.and.notifications.adapters.FavoritAdapter;
import com.valmenix.ringtones.and.notifications.model.ResponseItems;
import com.valmenix.ringtones.and.notifications.utils.GlobalApp;
import com.valmenix.ringtones.and.notifications.utils.Preferences;
import com.valmenix.ringtones.and.notifications.utils.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorit extends Fragment {

    /**
     * Cleared in load but never given to the adapter, which works on lstFavoritModel.
     */
    private List<ResponseItems> itemsRings;
    private FavoritAdapter favoritAdapter;
    private LinearLayout linfo_favorit_void;
    private ImageView ivbackgroundlogo;
    private RecyclerView recyclerView;
    private ItemTouchHelper mItemTouchHelper;
    private View inflatedView = null;
    GlobalApp global;
    private ImageView btnstopmpfavorit;

    private Preferences preferences;
    /**
     * List read from preferences in load; it feeds the adapter and its size drives
     * setInfoTextView.
     */
    private List<ResponseItems> lstFavoritModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inflatedView = inflater.inflate(R.layout.fragment_favorit, container, false);
        preferences = Preferences.getInstance(getActivity(), "meme_ringtones_prefs");

        linfo_favorit_void = inflatedView.findViewById(R.id.linfo_favorit_void);

        ivbackgroundlogo = inflatedView.findViewById(R.id.ivbackgroundlogo);

        //init recyclerview
        recyclerView = inflatedView.findViewById(R.id.recycler_view_favorit);
        itemsRings = new ArrayList<>();

        global = ((GlobalApp)getActivity().getApplicationContext());
        btnstopmpfavorit = inflatedView.findViewById(R.id.btnstopmpfavorit);
        btnstopmpfavorit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                global.stopMp();
            }
        });

        // Runs only after every view is found, because setInfoTextView and the adapter use them.
        load();
        return inflatedView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    /**
     * Each call reloads from preferences and rebuilds the adapter, so the list reflects what is
     * stored at that moment.
     */
    public void load(){
        itemsRings.clear();
        lstFavoritModel = preferences.getFavoriteListModelData("favorit");
        // Must follow the preference read, because it checks the size of lstFavoritModel.
        setInfoTextView();
        recyclerView.setHasFixedSize(true);
        //create adapter
        favoritAdapter = new FavoritAdapter(getActivity(), lstFavoritModel, linfo_favorit_void, btnstopmpfavorit);
        //set adapter to recyclerview
        recyclerView.setAdapter(favoritAdapter);
        //init layoutmanaget
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);


        // ItemTouchHelper.Callback backed by the adapter
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(favoritAdapter);
        // Create an ItemTouchHelper and attach it to the RecyclerView
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        favoritAdapter.notifyDataChanged();
    }
    public void setInfoTextView(){
        // Visibility is set from the list size at load time: zero favourites show the placeholder
        // and logo and hide the stop button, and one or more reverse all three.
        if(lstFavoritModel.size() == 0){
            linfo_favorit_void.setVisibility(View.VISIBLE);
            ivbackgroundlogo.setVisibility(View.VISIBLE);
            btnstopmpfavorit.setVisibility(View.INVISIBLE);
        }else{
            linfo_favorit_void.setVisibility(View.INVISIBLE);
            ivbackgroundlogo.setVisibility(View.INVISIBLE);
            btnstopmpfavorit.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // favoritAdapter is already assigned here, since onCreateView calls load before the
        // fragment resumes.
        favoritAdapter.refreshitems();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
