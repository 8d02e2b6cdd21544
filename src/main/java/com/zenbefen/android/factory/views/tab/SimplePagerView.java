package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;

import java.util.List;
import java.util.Map;

/**
 * A tab bar over a pager of views, from a layout holding a TabLayout (tag_pager_tabs) and a pager
 * (tag_pager_pager), such as default_tag_pager_layout. A tap on a tab turns the pager to that page;
 * each change of page, by tap or swipe, marks its tab and calls onPageSelected.
 */
public class SimplePagerView extends FrameLayout {

    private TabLayout mTagLayout;
    private ViewPager mViewPager;

    /** The action bar stays with the screen; the pager does not change it. */
    public SimplePagerView(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(tagPagerLayoutId, this, true);
        mTagLayout = (TabLayout) findViewById(R.id.tag_pager_tabs);
        mViewPager = (ViewPager) findViewById(R.id.tag_pager_pager);
        mTagLayout.setModule_data(module_data);
        mTagLayout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SimplePagerView.this.onPageSelected(position);
            }
        });
    }

    public TabLayout getTagLayout() {
        return mTagLayout;
    }

    /** Shows or hides the tab bar. */
    public void enableTabBar(boolean enable) {
        mTagLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setViews(List<View> views) {
        mViewPager.setAdapter(new MyPagerAdapter(views));
    }

    /** The page at position is now shown. */
    public void onPageSelected(int position) {
        mTagLayout.updatePosition(position, true);
    }
}
