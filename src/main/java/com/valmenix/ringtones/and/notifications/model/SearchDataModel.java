/*
 * Request body for the search endpoint, pairing the search text with an integer iap value and an
 * integer index.
 */
package com.valmenix.ringtones.and.notifications.model;

public class SearchDataModel {
    private int iap;
    private String searchtext;
    private int index;



    public SearchDataModel(int inAppPurchase, String searchtext, int index ) {
        this.iap = inAppPurchase;
        this.searchtext = searchtext;
        this.index = index;

    }
}
