package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Told of the tab the user taps.
 */
public interface OnPageSelectListener {

    void onPageSelect(int position);
}
