package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import net.tsz.afinal.FinalDb;

import java.util.Map;

/**
 * Base of the app's fragments: the context, and from the arguments (an empty Bundle when there
 * are none) the module's sign, data and api addresses; the cache store and the requests.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        bundle = getArguments() != null ? getArguments() : new Bundle();
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(module_data);
        fdb = FinalDb.create(mActivity);
        mDataRequestUtil = new DataRequestUtil();
    }
}
