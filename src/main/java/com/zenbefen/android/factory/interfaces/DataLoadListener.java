package com.zenbefen.android.factory.interfaces;

/**
 * Loads the pages of a DataListView.
 */
public interface DataLoadListener {

    /**
     * isRefresh true asks for the first page (first load, pull down, refresh); false asks for the
     * page after the rows already shown.
     */
    void onLoadMore(DataListView xListLayout, boolean isRefresh);
}
