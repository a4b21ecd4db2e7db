/*
 * Two callbacks a view holder implements: one when its item becomes selected, one when that state
 * is cleared.
 */
package com.valmenix.ringtones.and.notifications.listapi;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}
