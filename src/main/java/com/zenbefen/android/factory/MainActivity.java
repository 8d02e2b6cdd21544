/*
 * Shows the app's modules as a bottom menu below a content area that holds the selected module's
 * screen, with the whole layout built in code. Each module in ConfigureUtils.module_map gets a
 * menu entry, unless isMoreModule excludes it. A tap, the launch intent or a later intent each
 * lead to show with a module sign. show loads the module's Fragment by class name into the content
 * area and highlights that module's menu entry. When no such Fragment can be created, show hands
 * the module to Go2Util, which opens it as its own screen.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/**
 * The launcher: a module's main screen above a bottom menu of the configured modules. A fragment
 * module is shown inside it; an Activity module is started.
 */
public class MainActivity extends FragmentActivity {
    private FrameLayout mContent;
    private LinearLayout mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mContent = new FrameLayout(this);
        // The fragment transaction in show finds its container by id, so the frame needs an id
        // before any fragment is placed in it.
        mContent.setId(View.generateViewId());
        // A height of 0 with weight 1 lets the content fill all the height the menu leaves.
        root.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mMenu = new LinearLayout(this);
        mMenu.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#4c8fcc"));
        for (final String sign : ConfigureUtils.module_map.keySet()) {
            if (ConfigureUtils.isMoreModule(sign)) {
                continue;
            }
            TextView item = new TextView(this);
            item.setText(ConfigureUtils.getModuleData(sign).get("name"));
            item.setGravity(Gravity.CENTER);
            // show matches this tag against the sign to pick the highlighted entry.
            item.setTag(sign);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(sign, null, null);
                }
            });
            // A width of 0 with weight 1 gives every entry an equal share of the row.
            mMenu.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        root.addView(mMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 50))));
        setContentView(root);
        showIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this intent rather than the launch one.
        setIntent(intent);
        showIntent(intent);
    }

    private void showIntent(Intent intent) {
        String sign = intent.getStringExtra("sign");
        if (sign == null) {
            // With no "sign" extra, the first key that module_map's key set yields is shown;
            // module_map must hold at least one module, or next() throws.
            sign = ConfigureUtils.module_map.keySet().iterator().next();
        }
        show(sign, intent.getStringExtra("fragment"), intent.getExtras());
    }

    /** Shows the module's main Fragment (or the named one) here; other modules open through Go2Util. */
    private void show(String sign, String fragmentName, Bundle extras) {
        Map<String, String> module_data = ConfigureUtils.getModuleData(sign);
        // Without a named fragment, the class is the package plus the module's "main" value plus
        // "Fragment", so "main" = "News" gives com.zenbefen.android.factory.NewsFragment.
        String name = fragmentName != null ? fragmentName : getPackageName() + "." + module_data.get("main") + "Fragment";
        Fragment fragment;
        try {
            // Any failure, such as a missing class, a class that is not a Fragment, or one with no
            // usable no-argument constructor, takes the Go2Util path, and the menu highlight stays
            // as it was.
            fragment = (Fragment) Class.forName(name).newInstance();
        } catch (Exception e) {
            Go2Util.goTo(this, Go2Util.join(sign, "", null), "", "", extras);
            return;
        }
        // The extras are copied, so adding "sign" does not change the intent's own Bundle.
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putString("sign", sign);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(mContent.getId(), fragment).commit();
        for (int i = 0; i < mMenu.getChildCount(); i++) {
            TextView item = (TextView) mMenu.getChildAt(i);
            // The shown module's entry turns white and every other entry turns #c8d8ee; every menu
            // child here is a TextView.
            item.setTextColor(sign.equals(item.getTag()) ? Color.WHITE : Color.parseColor("#c8d8ee"));
        }
    }
}
