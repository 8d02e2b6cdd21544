package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The list a screen pages through. Its list (getListView) has a pull-down refresh header, the
 * caller's header view, the rows, and below them the loading, failure and empty views and the
 * load-more footer. A sign-in view can cover the list.
 * The DataLoadListener is asked for the first page (isRefresh true) by firstLoad, onRefresh and a
 * pull down past the header's height; and for the next page (isRefresh false) when load-more is on
 * and the last row comes into view, or the footer is tapped. showData or showFailure ends a load.
 */
public class ListViewLayout extends LinearLayout implements DataListView {

    /** Opens the sign-in screen from the sign-in view's button. */
    public interface ILogin {
        void goLogin();
    }

    private static final String DEFAULT_BUTTON_COLOR = "#2f8dd2";
    /** A pull moves the header by this fraction of the finger's way. */
    private static final float PULL_RATIO = 1.8f;

    private XListView mListView;
    private DataListAdapter mAdapter;
    private DataLoadListener mListLoadCall;
    private View mHeaderView;

    private View mRefreshHeader;
    private ProgressBar mRefreshProgress;
    private TextView mRefreshHint;
    private TextView mRefreshTime;
    private int mRefreshHeight;

    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;

    private View mRequestLayout;
    private View mFailureLayout;
    private View mEmptyLayout;
    private ImageView mEmptyImage;
    private TextView mEmptyText;

    private View mLoginLayout;
    private Button mLoginButton;

    public ListViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, true, null);
    }

    /** top and bottom: the list's paddings (room for bars over it). */
    public ListViewLayout(Context context, AttributeSet attrs, int top, int bottom) {
        this(context, attrs, top, bottom, true, null);
    }

    /** module_data gives the sign-in button its colour (attrs/button_backgroundcolor). */
    public ListViewLayout(Context context, AttributeSet attrs, int top, int bottom, boolean pullRefreshEnable,
                          Map<String, String> module_data) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        View header = inflater.inflate(R.layout.widget_list_refresh_header, null);
        // The container's height follows the pull; the header row itself wraps it.
        mRefreshHeader = header.findViewById(R.id.widget_refresh_container);
        mRefreshProgress = (ProgressBar) header.findViewById(R.id.widget_refresh_progress);
        mRefreshHint = (TextView) header.findViewById(R.id.widget_refresh_hint);
        mRefreshTime = (TextView) header.findViewById(R.id.widget_refresh_time);

        View state = inflater.inflate(R.layout.widget_list_state, null);
        mRequestLayout = state.findViewById(R.id.widget_list_request);
        mFailureLayout = state.findViewById(R.id.widget_list_failure);
        mEmptyLayout = state.findViewById(R.id.widget_list_empty);
        mEmptyImage = (ImageView) state.findViewById(R.id.widget_list_empty_img);
        mEmptyText = (TextView) state.findViewById(R.id.widget_list_empty_text);
        mFailureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoad();
            }
        });

        View footer = inflater.inflate(R.layout.widget_list_footer, null);
        mFooterContent = footer.findViewById(R.id.widget_footer_content);
        mFooterProgress = (ProgressBar) footer.findViewById(R.id.widget_footer_progress);
        mFooterHint = (TextView) footer.findViewById(R.id.widget_footer_hint);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.startLoadMore();
            }
        });

        mListView = new XListView(context);
        mListView.addHeaderView(header, null, false);
        mListView.addFooterView(state, null, false);
        mListView.addFooterView(footer, null, false);
        mListView.mEnablePullRefresh = pullRefreshEnable;
        mListView.init(top, bottom);
        mListView.updateFooter();
        content.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mLoginLayout = inflater.inflate(R.layout.widget_list_login, content, false);
        mLoginButton = (Button) mLoginLayout.findViewById(R.id.widget_list_login_btn);
        mLoginButton.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", DEFAULT_BUTTON_COLOR));
        mLoginLayout.setVisibility(View.GONE);
        content.addView(mLoginLayout);
    }

    public void setListLoadCall(DataLoadListener listLoadCall) {
        mListLoadCall = listLoadCall;
    }

    public void setAdapter(DataListAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
        mListView.updateFooter();
    }

    @Override
    public DataListAdapter getAdapter() {
        return mAdapter;
    }

    public XListView getListView() {
        return mListView;
    }

    /** Shows the loading view and asks for the first page. */
    public void firstLoad() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mFailureLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        onRefresh();
    }

    /** Asks for the first page. */
    public void onRefresh() {
        mListView.mRefreshPending = true;
        mListView.mLastLoadTotal = -1;
        if (mListLoadCall != null) {
            mListLoadCall.onLoadMore(this, true);
        }
    }

    /** Puts the view above the rows, in place of an earlier one. */
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mListView.removeHeaderView(mHeaderView);
        }
        mHeaderView = headerView;
        mListView.addHeaderView(headerView);
    }

    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    /** color: "#rrggbb". */
    public void setEmptyTextColor(String color) {
        mEmptyText.setTextColor(Color.parseColor(color));
    }

    public void setEmptyHeadImage(int resId) {
        mEmptyImage.setImageResource(resId);
        mEmptyImage.setVisibility(View.VISIBLE);
    }

    public void setPullRefreshEnable(boolean enable) {
        mListView.mEnablePullRefresh = enable;
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        mListView.setPullLoadEnable(enable);
    }

    /** Covers the list with the sign-in view, whose button calls login.goLogin(). */
    public void showLoginLayout(final ILogin login) {
        mLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login.goLogin();
            }
        });
        mLoginLayout.setVisibility(View.VISIBLE);
    }

    /** Hides the sign-in view and shows the list. */
    public void showContentLayout() {
        mLoginLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    public View getmFailureLayout() {
        return mFailureLayout;
    }

    public View getmRequestLayout() {
        return mRequestLayout;
    }

    @Override
    public void showData(boolean finished) {
        boolean empty = mAdapter == null || mAdapter.getCount() == 0;
        mFailureLayout.setVisibility(View.GONE);
        // A cached page with no rows while the request still runs keeps the loading view.
        mRequestLayout.setVisibility(empty && !finished ? View.VISIBLE : View.GONE);
        mEmptyLayout.setVisibility(empty && finished ? View.VISIBLE : View.GONE);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (finished) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
        mListView.updateFooter();
    }

    @Override
    public void showFailure() {
        mRequestLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.VISIBLE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.updateFooter();
    }

    @Override
    public void setRefreshTime(String time) {
        // A millisecond count is shown as a date; other text as given.
        String text = !TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(time)))
                : time;
        mRefreshTime.setText(getResources().getString(R.string.widget_refresh_time, text));
        mRefreshTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateRefreshTime() {
        setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    /** The data always comes from the server. */
    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    @Override
    public void showRefreshProgress(int height) {
        mListView.showRefreshProgress(height);
    }

    /**
     * The list: pull down at its top to refresh; with load-more on, reaching the last row (or
     * tapping the footer) loads the next page.
     */
    public class XListView extends ListView {

        private OnScrollListener mScrollListener;
        private float mLastY = -1;
        private boolean mEnablePullRefresh;
        private boolean mPullRefreshing;
        private boolean mEnablePullLoad;
        private boolean mPullLoading;
        /** A first page is asked for and has not arrived. */
        private boolean mRefreshPending;
        /** The row count when the last load-more started: the end loads again only after it changed. */
        private int mLastLoadTotal = -1;

        XListView(Context context) {
            super(context);
            super.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (mScrollListener != null) {
                        mScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (visibleItemCount > 0
                            && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()
                            && totalItemCount != mLastLoadTotal) {
                        startLoadMore();
                    }
                    if (mScrollListener != null) {
                        mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        }

        /** Paddings above the first and below the last row. */
        public void init(int top, int bottom) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
            setClipToPadding(false);
        }

        public void setPullLoadEnable(boolean enable) {
            mEnablePullLoad = enable;
            if (!enable) {
                mPullLoading = false;
            }
            updateFooter();
        }

        /** Opens the refresh header at height in its refreshing state. */
        public void showRefreshProgress(int height) {
            mPullRefreshing = true;
            setHeaderHeight(height);
            updateHeaderState();
        }

        @Override
        public void setOnScrollListener(OnScrollListener listener) {
            mScrollListener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = ev.getRawY() - mLastY;
                    mLastY = ev.getRawY();
                    if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                            && (headerHeight() > 0 || deltaY > 0)) {
                        setHeaderHeight(Math.max(0, (int) (headerHeight() + deltaY / PULL_RATIO)));
                        updateHeaderState();
                        setSelection(0);
                    }
                    break;
                default:
                    mLastY = -1;
                    if (!mPullRefreshing && headerHeight() > 0) {
                        if (mEnablePullRefresh && headerHeight() >= mRefreshHeight) {
                            mPullRefreshing = true;
                            setHeaderHeight(mRefreshHeight);
                            updateHeaderState();
                            onRefresh();
                        } else {
                            setHeaderHeight(0);
                        }
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        }

        private void startLoadMore() {
            if (!mEnablePullLoad || mPullLoading || mRefreshPending || mAdapter == null || mAdapter.getCount() == 0) {
                return;
            }
            mPullLoading = true;
            mLastLoadTotal = getCount();
            updateFooter();
            // Out of the layout pass that reported the scroll.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListLoadCall != null) {
                        mListLoadCall.onLoadMore(ListViewLayout.this, false);
                    }
                }
            });
        }

        private void stopRefresh() {
            mRefreshPending = false;
            if (mPullRefreshing || headerHeight() > 0) {
                mPullRefreshing = false;
                setHeaderHeight(0);
                updateHeaderState();
            }
        }

        private void stopLoadMore() {
            mPullLoading = false;
        }

        /** The footer shows under rows while load-more is on. */
        private void updateFooter() {
            boolean show = mEnablePullLoad && mAdapter != null && mAdapter.getCount() > 0;
            mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
            mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
            mFooterHint.setText(mPullLoading ? R.string.widget_footer_loading : R.string.widget_footer_more);
        }

        private void updateHeaderState() {
            mRefreshProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
            if (mPullRefreshing) {
                mRefreshHint.setText(R.string.widget_refresh_loading);
            } else if (headerHeight() >= mRefreshHeight) {
                mRefreshHint.setText(R.string.widget_refresh_release);
            } else {
                mRefreshHint.setText(R.string.widget_refresh_pull);
            }
        }

        private int headerHeight() {
            return mRefreshHeader.getLayoutParams().height;
        }

        private void setHeaderHeight(int height) {
            ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
            lp.height = height;
            mRefreshHeader.setLayoutParams(lp);
        }
    }
}
