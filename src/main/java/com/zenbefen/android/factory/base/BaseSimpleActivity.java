package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.FinalDb;

import java.util.Map;

/**
 * Base of the app's screens: the module's sign, data and api addresses from the intent extras
 * (an empty Bundle when there are none), the action bar (in the top bar layout_4) above the
 * content, the loading and failure views, and the swipe gestures left2Right/right2Left.
 */
public class BaseSimpleActivity extends FragmentActivity {
    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected HogeActionBar actionBar;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    /** The status bar colour: the template's main colour. */
    protected int tintManager;
    /** The top bar, holding the action bar. */
    protected View layout_4;

    private FrameLayout mContentLayout;
    private View mContent;
    private GestureDetector mGestureDetector;
    private boolean mIgnoreGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mLayoutInflater = LayoutInflater.from(this);
        fdb = FinalDb.create(this);
        mDataRequestUtil = new DataRequestUtil();
        getModuleData();

        RelativeLayout root = new RelativeLayout(this);
        FrameLayout topBar = new FrameLayout(this);
        topBar.setId(View.generateViewId());
        layout_4 = topBar;
        actionBar = new HogeActionBar(this, module_data, new HogeActionBar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View view) {
                BaseSimpleActivity.this.onMenuClick(id, view);
            }
        });
        topBar.addView(actionBar);
        mContentLayout = new FrameLayout(this);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, topBar.getId());
        root.addView(mContentLayout, contentParams);
        root.addView(topBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(root);

        tintManager = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#4c8fcc");
        Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // A horizontal swipe: 100dp at least, at most half as steep.
                if (Math.abs(dx) > Util.toDip(100) && Math.abs(dx) > 2 * Math.abs(dy)) {
                    if (dx > 0) {
                        left2Right();
                    } else {
                        right2Left();
                    }
                    return true;
                }
                return false;
            }
        });
        initActionBar();
    }

    /** Reads bundle, sign, module_data and api_data from the current intent. */
    protected void getModuleData() {
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(module_data);
    }

    /** The module's name as title. */
    protected void initActionBar() {
        actionBar.setTitle(module_data.get("name"));
    }

    /** Gives the action bar its progress bar (see HogeActionBar.setProgress). */
    protected void initActionBarProgressBar() {
        actionBar.initProgressBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    public void setContentView(int layoutResID, boolean belowActionBar) {
        setContentView(mLayoutInflater.inflate(layoutResID, mContentLayout, false), belowActionBar);
    }

    /** The content fills the screen below the action bar, or under it when belowActionBar is false. */
    public void setContentView(View view, boolean belowActionBar) {
        if (mContent != null) {
            mContentLayout.removeView(mContent);
        }
        mContent = view;
        mContentLayout.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
        if (belowActionBar) {
            lp.addRule(RelativeLayout.BELOW, layout_4.getId());
        } else {
            lp.removeRule(RelativeLayout.BELOW);
        }
        mContentLayout.setLayoutParams(lp);
    }

    /** Adds the loading view (shown) and the failure view (hidden) over the content. */
    protected void initBaseViews() {
        if (mRequestLayout == null) {
            mRequestLayout = mLayoutInflater.inflate(R.layout.base_request_layout, mContentLayout, false);
            mLoadingFailureLayout = mLayoutInflater.inflate(R.layout.base_failure_layout, mContentLayout, false);
            mLoadingFailureLayout.setVisibility(View.GONE);
            mContentLayout.addView(mRequestLayout);
            mContentLayout.addView(mLoadingFailureLayout);
        }
    }

    /** Shows the loading view in place of content; anim fades it in. */
    protected void showProgressView(boolean anim, View content) {
        show(mRequestLayout, anim, mLoadingFailureLayout, content);
    }

    /** Shows the failure view in place of content; anim fades it in. */
    protected void showLoadingFailureContainer(boolean anim, View content) {
        show(mLoadingFailureLayout, anim, mRequestLayout, content);
    }

    /** Shows content in place of the loading and failure views; anim fades it in. */
    protected void showContentView(boolean anim, View content) {
        show(content, anim, mRequestLayout, mLoadingFailureLayout);
    }

    private void show(View shown, boolean anim, View hidden1, View hidden2) {
        Util.setVisibility(hidden1, View.GONE);
        Util.setVisibility(hidden2, View.GONE);
        Util.setVisibility(shown, View.VISIBLE);
        if (anim && shown != null) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            shown.startAnimation(fade);
        }
    }

    protected void showToast(String text, int duration) {
        CustomToast.showToast(mContext, text, duration);
    }

    protected void showToast(int textRes, int duration) {
        CustomToast.showToast(mContext, textRes, duration);
    }

    /** Taps on the action bar's views; the back button goes back. */
    public void onMenuClick(int id, View v) {
        if (id == HogeActionBar.BACK) {
            goBack();
        }
    }

    public void goBack() {
        finish();
    }

    /** Goes back, the screen fading in over the one sliding out to the right. */
    public void goBackFI_SR() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    /** Swipe from left to right: goes back. */
    protected void left2Right() {
        goBack();
    }

    /** Swipe from right to left: nothing here; screens with pages turn a page. */
    protected void right2Left() {
    }

    /** Events posted with EventUtil reach a screen registered with EventUtil here; nothing here. */
    public void onEventMainThread(EventBean event) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A swipe that starts on a view of ConfigureUtils' ignore list is left to that view.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mIgnoreGesture = ConfigureUtils.isInIngoreView((int) ev.getRawX(), (int) ev.getRawY());
        }
        if (!mIgnoreGesture) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
