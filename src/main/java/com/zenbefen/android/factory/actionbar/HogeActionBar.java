package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/**
 * The screens' action bar: left views (the back button first), the title, a progress bar (for
 * screens that ask for one) and the menu views. Taps on a left or menu view reach the listener with the view's id; the back
 * button has the id BACK.
 */
public class HogeActionBar extends LinearLayout {
    /** Id of the back button. */
    public static final int BACK = -1;

    public interface OnMenuClickListener {
        void onMenuClick(int id, View view);
    }

    private final OnMenuClickListener mListener;
    private final LinearLayout mLeftLayout;
    private final TextView mTitleView;
    private ProgressBar mProgressBar;
    private final LinearLayout mMenuLayout;
    private final SparseArray<View> mMenus = new SparseArray<>();

    /** Colours from the module (attrs/navBarBackground, attrs/navBarTitleColor) and the template. */
    public HogeActionBar(Context context, Map<String, String> module_data, OnMenuClickListener listener) {
        super(context);
        mListener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(45)));
        setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,
                "attrs/navBarBackground", "colorScheme/main", "#4c8fcc"));
        int titleColor = ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,
                "attrs/navBarTitleColor", "moduleNavTitleColor", "#ffffff");

        mLeftLayout = new LinearLayout(context);
        addView(mLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitleView = new TextView(context);
        mTitleView.setTextColor(titleColor);
        mTitleView.setTextSize(18);
        mTitleView.setSingleLine(true);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mMenuLayout = new LinearLayout(context);
        addView(mMenuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        TextView back = new TextView(context);
        back.setText(R.string.base_back);
        back.setTextColor(titleColor);
        back.setTextSize(15);
        back.setGravity(Gravity.CENTER);
        back.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
        addLeftView(BACK, back);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /** Adds a left view; taps reach the listener with id. */
    public void addLeftView(int id, View view) {
        listen(id, view);
        mLeftLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void removeAllLeftView() {
        mLeftLayout.removeAllViews();
    }

    /**
     * Adds a menu view under id, replacing one with the same id; fitHeight gives it the bar's
     * height, otherwise it keeps its own layout params.
     */
    public void addMenu(int id, View view, boolean fitHeight) {
        removeMenu(id);
        listen(id, view);
        mMenus.put(id, view);
        if (fitHeight || view.getLayoutParams() == null) {
            mMenuLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        } else {
            mMenuLayout.addView(view);
        }
    }

    public void removeMenu(int id) {
        View view = mMenus.get(id);
        if (view != null) {
            mMenuLayout.removeView(view);
            mMenus.remove(id);
        }
    }

    /** Adds the progress bar (hidden) before the menu views. */
    public void initProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(100);
            mProgressBar.setVisibility(GONE);
            addView(mProgressBar, indexOfChild(mMenuLayout), new LayoutParams(Util.toDip(60), LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows the progress bar at progress (0 to 100). */
    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setProgress(progress);
        }
    }

    public void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
    }

    private void listen(final int id, View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMenuClick(id, v);
                }
            }
        });
    }
}
