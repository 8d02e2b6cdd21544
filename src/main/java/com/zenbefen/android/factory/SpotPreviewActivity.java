package com.zenbefen.android.factory;

import com.zenbefen.android.factory.adapter.LiveSpotPreviewAdapter;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 直播预告: all of the module's forecasts, paged, opened from the "N场" of the live spots home.
 * The list loads, caches and pages as its sibling's does.
 */
public class SpotPreviewActivity extends SpotLiveMixListActivity {

    @Override
    protected void setAdapter() {
        listView.setAdapter(new LiveSpotPreviewAdapter(sign, mContext));
    }

    @Override
    protected String getUrl(int offset) {
        return ConfigureUtils.getUrl(api_data, "tuwenol") + "&show_tailer=1&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("直播预告");
    }
}
