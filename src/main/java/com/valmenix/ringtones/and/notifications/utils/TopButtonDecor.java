/*
 * Gives every RecyclerView item a bottom gap of space pixels and only adapter position 0 a
 * matching top gap, so the first item is spaced from the top edge as well.
 */
package com.valmenix.ringtones.and.notifications.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopButtonDecor extends RecyclerView.ItemDecoration {

    private int space = 0;


    public TopButtonDecor(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
