package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * A paged list as its DataLoadListener sees it: the adapter to fill, and the calls that end a load.
 */
public interface DataListView {

    DataListAdapter getAdapter();

    /** Turns loading the next page at the end of the list on or off. */
    void setPullLoadEnable(boolean enable);

    /** Shows when the data was fetched; the time is a millisecond count as text. */
    void setRefreshTime(String time);

    /** Sets the refresh time to now. */
    void updateRefreshTime();

    /**
     * Shows the adapter's rows, or the empty view when it has none. finished is false while a
     * cached page is shown and the request still runs; true ends the refresh and load-more states.
     */
    void showData(boolean finished);

    /** Shows the failure view (a tap on it loads again) and ends the refresh and load-more states. */
    void showFailure();

    /** True when the list shows local data only and asks no server. */
    boolean isLocal();

    void setSelection(int position);

    /** Shows the refresh header open at the given height, in its refreshing state. */
    void showRefreshProgress(int height);
}
