/*
 * Shows a video's brief text in an inflated panel. On the close tap it posts an event instead of
 * removing itself, leaving removal to whoever listens on the sign.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.Vod2DetailActivity;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.util.event.EventUtil;

/**
 * The information panel of a video: its brief. Closing it asks the screen to remove it through
 * the closeInfoFragment event.
 */
public class Vod2InfoFragment extends BaseFragment {

    private String brief;

    /**
     * sign is the inherited field that tags posted events; brief is held here only until
     * onCreateView sets it on the text view.
     */
    public Vod2InfoFragment(String sign, String brief) {
        this.sign = sign;
        this.brief = brief;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vod2_info_fragment, container, false);
        ((TextView) view.findViewById(R.id.vod2_info_brief)).setText(brief);
        view.findViewById(R.id.vod2_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries no data (null); the event key and the sign are all the listener gets.
                EventUtil.getInstance().post(sign, Vod2DetailActivity.closeInfoFragment, null);
            }
        });
        return view;
    }
}
