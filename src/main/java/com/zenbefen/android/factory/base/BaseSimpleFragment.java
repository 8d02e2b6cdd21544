package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * Base of a module's main screen as a fragment: the action bar above the content that
 * getContentView gives (or under it, see isBelowActionBar).
 */
public abstract class BaseSimpleFragment extends BaseFragment {
    protected HogeActionBar actionBar;
    protected View mContentView;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    /** The fragment's content. */
    protected abstract View getContentView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBar = new HogeActionBar(mContext, module_data, new HogeActionBar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View view) {
                BaseSimpleFragment.this.onMenuClick(id, view);
            }
        });
        actionBar.setId(View.generateViewId());
        initActionBar();
        View content = getContentView(inflater);
        RelativeLayout root = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (isBelowActionBar()) {
            lp.addRule(RelativeLayout.BELOW, actionBar.getId());
        }
        root.addView(content, lp);
        root.addView(actionBar);
        return root;
    }

    /** True: the content starts below the action bar; false: the bar lies over its top. */
    protected boolean isBelowActionBar() {
        return true;
    }

    /** The module's name as title. */
    protected void initActionBar() {
        actionBar.setTitle(module_data.get("name"));
    }

    /** Taps on the action bar's views; the back button goes back. */
    public void onMenuClick(int id, View v) {
        if (id == HogeActionBar.BACK) {
            goBack();
        }
    }

    /** Leaves the screen that shows this fragment. */
    public void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Adds the loading view (shown) and the failure view (hidden) to parent. */
    protected void initBaseViews(View parent) {
        ViewGroup group = (ViewGroup) parent;
        mRequestLayout = mLayoutInflater.inflate(R.layout.base_request_layout, group, false);
        mLoadingFailureLayout = mLayoutInflater.inflate(R.layout.base_failure_layout, group, false);
        mLoadingFailureLayout.setVisibility(View.GONE);
        group.addView(mRequestLayout);
        group.addView(mLoadingFailureLayout);
    }

    protected void showToast(String text, int duration) {
        CustomToast.showToast(mContext, text, duration);
    }

    protected void showToast(int textRes, int duration) {
        CustomToast.showToast(mContext, textRes, duration);
    }
}
