/*
 * Runs a two-page bus ticket screen: a search page and, when configured, a list of the user's
 * ticket orders. getContentView reads the settings, inflates the pages and fills the injected
 * fields, then builds the pager. initDate then starts the network loads, draws recent routes from
 * the local database, registers the broadcast receiver and attaches the listeners. The date
 * picker, the city picker and a payment-success event report back through broadcasts that update
 * the same fields the search button reads (startdate and the two route fields). A tab group, an
 * animated cursor and the pager are kept in step through oldIndex and isCanScrollToRight. Order
 * pages load through onLoadMore, which shows the cached first page before asking the server.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.BusTicketOrderlistAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.BusTicketOrderBean;
import com.zenbefen.android.factory.bean.BusTicketTypeBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.BusTicketJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.BeanUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements DataLoadListener so the order list can call onLoadMore for refresh and paging, and
 * ModuleBackEvent so goBack can ignore the back key while the orders page is showing.
 */
public class BusTicketFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {


    private LinearLayout tag_layout;
    private RadioGroup busticket_tag_group;
    private RadioButton busticket_check, busticket_myticket;
    private ImageView busticket_cursor;
    /**
     * The injected fields are never assigned in this class; they are first used after
     * Injection.init(this, mCheckView) in getContentView, so they must not be touched before that
     * call.
     */
    @InjectByName
    private LinearLayout busticket_top;
    @InjectByName
    private LinearLayout busticket_date_ll;
    @InjectByName
    private View busticket_checkedweb_view, busticket_checkedweb_line;
    @InjectByName
    private RelativeLayout busticket_checkedweb_ll;
    @InjectByName
    private WebView busticket_checkedweb_web;
    @InjectByName
    private EditText busticket_start, busticket_end;
    @InjectByName
    private Button busticket_check_but;
    @InjectByName
    private TextView busticket_date, busticket_date2;
    @InjectByName
    private ImageView busticket_endtolist;
    @InjectByName
    private LinearLayout busticket_comment_ll, busticket_comment_list;

    /**
     * Views of the slide-up notice popup, set only in initNoticePop, which runs after a bus_info
     * reply with non-empty about text; until then they are null.
     */
    private LinearLayout busticket_checked_pop_rl;
    private View busticket_checked_pop_view;
    private View busticket_checked_pop_line;
    private WebView busticket_checked_pop_web;

    /**
     * Database key of the single record holding recent routes as a comma-joined string.
     */
    public static String BUSTICKETHISTORY = "BUSTICKETHISTORY";
    /**
     * At most this many recent routes are written to the stored history; with 2, a third route
     * pushes out the oldest.
     */
    public static int SHOWVALUE = 2;
    /**
     * Static, so every instance and other classes see the same value; initBaseDate overwrites it
     * whenever the configured passenger number parses as an integer.
     */
    public static int PASSENGERLISTSIZE = 3;
     /**
      * Static tab and cursor colour, set by initBaseDate before getContentView builds the text
      * selector and cursor background from it.
      */
     public static int busButtonColor = 0;

    private boolean dataIsInView = false;
    /**
     * Index into childs of the tab the cursor now sits under; scrollLine animates from this tab to
     * the new one and then stores the new index.
     */
    private int oldIndex = 0;
    /**
     * Tab buttons in pager order (0 search, 1 my tickets), so a page position can index this list
     * directly.
     */
    private ArrayList<RadioButton> childs = new ArrayList<RadioButton>();
    /**
     * In-memory copy of stored routes, each as "start:end", newest first; checkOutHistory rebuilds
     * it from the database.
     */
    private ArrayList<String> historylist = new ArrayList<String>();
    /**
     * Pager pages: the search page always, and the order list only when showPayButton is "1".
     */
    private List<View> views = new ArrayList<View>();
    private MyBroadcastReciver mMyBroadcastReciver;
    private View noticeView;
    private PopupWindow popWindow;
    /**
     * True only while page 0 shows; goBack reads it to decide whether back may leave the screen.
     */
    private boolean isCanScrollToRight = true;//在汽车票是否可以左右滑动
    /**
     * Departure stations from the server, in reply order; showDeparture uses the same order so a
     * dialog index maps to a bean.
     */
    private ArrayList<BusTicketTypeBean> startlist = new ArrayList<BusTicketTypeBean>();
    private BusTicketTypeBean startStation;
    private String index = "";
    /**
     * Starts as the current time, is replaced by the date broadcast, and is sent to the result
     * screen by searchTicket.
     */
    private Date startdate;//出行日期
    private String busticket_datenum;//日历天数
    private String busticket_defaultdes;//默认目的地
    private String busticket_personnum;//乘车人数目

    private BusTicketOrderlistAdapter myTicketAdapter;//我的车票订单列表
    private MyViewPager busticket_pager; //页面切换
    private ListViewLayout listViewLayout;   //我的车票订单列表

    @Override
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    protected View getContentView(LayoutInflater inflater) {
        // Must run first: busButtonColor is read below for the tab text colours and the cursor.
        initBaseDate();

        mContentView = inflater.inflate(R.layout.busticket_main, null);
        tag_layout = (LinearLayout) mContentView.findViewById(R.id.tag_layout);
        busticket_tag_group = (RadioGroup) mContentView.findViewById(R.id.busticket_tag_group);
        busticket_check = (RadioButton) mContentView.findViewById(R.id.busticket_check);
        busticket_myticket = (RadioButton) mContentView.findViewById(R.id.busticket_myticket);
        busticket_cursor = (ImageView) mContentView.findViewById(R.id.busticket_cursor);
        busticket_pager = (MyViewPager) mContentView.findViewById(R.id.busticket_pager);


        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));


        //设置按钮文字颜色
        int normal = Color.parseColor("#888888");
        // Passed as the checked colour of the tab text selector.
        int checked = busButtonColor;
        int[] colors = new int[]{checked, normal};
        // A ColorStateList takes the first state set that matches, so the checked entry must come
        // before the empty set, which matches any state and yields the grey.
        int[][] states = new int[][]{{android.R.attr.state_checked}, {}};
        ColorStateList selector = new ColorStateList(states, colors);
        busticket_check.setTextColor(selector);
        busticket_myticket.setTextColor(selector);
        // Added in page order so scrollLine and onPageSelected can use a page position as the list
        // index.
        childs.add(busticket_check);
        childs.add(busticket_myticket);
        busticket_cursor.setBackgroundColor(busButtonColor);

        View mCheckView = inflater.inflate(R.layout.busticket_checked, null);
        /****初始化订票的通用组件 ID****/
        Injection.init(this, mCheckView);
        // The departure field starts with the current city name, and the cursor goes to the end of
        // the text.
        if (!TextUtils.isEmpty(Variable.CITY_NAME)) {
            busticket_start.setText(Variable.CITY_NAME);
            busticket_start.setSelection(Variable.CITY_NAME.length());
        }
        if (!TextUtils.isEmpty(busticket_defaultdes)) {
            busticket_end.setText(busticket_defaultdes);
            busticket_end.setSelection(busticket_defaultdes.length());
        }
        // Makes the line view draw with a software layer instead of the hardware one.
        busticket_checkedweb_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        busticket_check_but.setBackgroundDrawable(getButtonColor());

        /****日期处理****/
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 E");
        startdate = new Date();


        // The weekday text from the E pattern has 周 replaced by 星期; the second label starts as the
        // today text because startdate is the current time.
        String selectdate = formatter.format(startdate).replace("周", "星期");
        busticket_date.setText(selectdate);
        busticket_date2.setText("今天");


        views.add(mCheckView);

        // The setting defaults to "1"; any other value hides the tab bar and leaves the pager with
        // the search page only.
        String showPayButton = ConfigureUtils.getMultiValue(api_data, "showPayButton", "1");
        if (TextUtils.equals("1", showPayButton)) {
            initList();
        } else {
            tag_layout.setVisibility(View.GONE);
        }


        // Set after views is complete, since the adapter gets the list of pages here.
        busticket_pager.setAdapter(new MyPagerAdapter(views));
        // Runs after the adapter is set because its delayed task moves the pager and the cursor.
        initDate();
        return mContentView;
    }

    /**
     * Builds the search button background: a fixed grey while pressed, otherwise the configured
     * colour (white by default); the pressed state is added first because the empty state set
     * matches every state.
     */
    private Drawable getButtonColor() {
        int bgColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        StateListDrawable drawable = new StateListDrawable();
        try {
            int pressedColor = Color.parseColor("#dddddd");
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(pressedColor));
            drawable.addState(new int[]{}, new ColorDrawable(bgColor));
        } catch (Exception e) {
        }
        return drawable;
    }

    private void initBaseDate() {     //设置默认值
        busticket_datenum = ConfigureUtils.getMultiValue(api_data, "busticket_datenum", "");
        busticket_defaultdes = ConfigureUtils.getMultiValue(api_data, "busticket_defaultdes", "");
        busticket_personnum = ConfigureUtils.getMultiValue(api_data, "busticket_personnum", "");
        busButtonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#36c3bd");
        // The personnum setting defaults to "", which makes Integer.valueOf throw; the exception
        // is dropped and PASSENGERLISTSIZE keeps its value (3 at start). With "5" it becomes 5.
        try {
            PASSENGERLISTSIZE = Integer.valueOf(busticket_personnum);
        } catch (Exception e) {
        }

        if (oldIndex == 1 || oldIndex == 2) {
            scrollLine(oldIndex);
        }
    }

    /****初始化我的车票list****/
    private void initList() {
        // Builds the orders page; setListLoadCall(this) makes onLoadMore below the loader for both
        // refresh and paging.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(10), true, module_data);
        listViewLayout.setListLoadCall(this);
        myTicketAdapter = new BusTicketOrderlistAdapter(mContext, sign);
        listViewLayout.setAdapter(myTicketAdapter);
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(
                module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setEmptyText("赶快去买票吧！");
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging starts enabled; onLoadMore turns it off once a reply holds fewer than 20 orders
        // or none.
        listViewLayout.getListView().setPullLoadEnable(true);
        listViewLayout.getListView().setDividerHeight(0);
        views.add(listViewLayout);
    }

    private void initDate() {
        // The two network requests start first, then stored history is drawn, then the receiver is
        // registered, and listeners are attached last.
        setAboutBusTicket();
        loadDeparture();
        checkOutHistory();
        registerBroadcast();
        setListeners();

        // scrollLine reads getLeft and getWidth of the tab buttons, which are only set once layout
        // has run; the 300 ms delay moves that read past the first layout pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(index)) {
                    busticket_pager.setCurrentItem(1);
                } else {
                    scrollLine(0);
                }
            }
        }, 300);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: with no user token the list is hidden behind a login prompt,
        // otherwise the orders reload, so coming back from login shows fresh data.
        if (listViewLayout != null) {//判断是否登录
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                listViewLayout.getListView().setVisibility(View.GONE);
                listViewLayout.showLoginLayout(new ListViewLayout.ILogin() {
                    @Override
                    public void goLogin() {
                        Go2Util.goLoginActivity(mContext, sign);
                    }
                });
            } else {
                listViewLayout.showContentLayout();
                startToRefresh();
            }
        }
    }

    private void setListeners() {
        // Checking a tab moves the pager to the matching page; onPageSelected then moves the
        // cursor.
        busticket_tag_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.busticket_check:
                        busticket_pager.setCurrentItem(0);
                        break;

                }
                if (checkedId == R.id.busticket_myticket) {
                    busticket_pager.setCurrentItem(1);
                }
            }
        });

        busticket_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps tabs and cursor in step when the user swipes, and blocks back navigation on
            // any page other than 0.
            @Override
            public void onPageSelected(int position) {
                scrollLine(position);
                switch (position) {
                    case 0:
                        busticket_check.setChecked(true);
                        break;
                    case 1:
                        busticket_myticket.setChecked(true);
                        break;

                }
                if (position == 0) {
                    isCanScrollToRight = true;
                } else {
                    isCanScrollToRight = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Opens the calendar with the configured number of days and a title; the chosen date
        // returns as the DATEACTION broadcast handled in MyBroadcastReciver.
        busticket_date_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Bundle bundle = new Bundle();
                bundle.putInt(CaldroidSampleActivity.CALENDARTYPE, CaldroidSampleActivity.STARTDATE);
                bundle.putString(CaldroidSampleActivity.CALENDARDATE, busticket_datenum);
                bundle.putString(CaldroidSampleActivity.TITLE, "请选择出发日期");
                Go2Util.startDetailActivity(mContext, sign, "CaldroidSample", null, bundle);

            }
        });

        // The same view gets a swipe detector and a click listener; the detector returns false, so
        // the click still fires and also opens the notice.
        busticket_checkedweb_view.setOnTouchListener(new MyOnTouchListener());

        busticket_checkedweb_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showNoticePop();
            }
        });

        busticket_checkedweb_web.setWebViewClient(new WebViewClient() {

            // Returning true after loading the URL in the same WebView keeps followed links inside
            // the page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                busticket_checkedweb_web.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        busticket_checkedweb_ll.setVisibility(View.VISIBLE);
                        busticket_checkedweb_ll.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_in));
                    }
                }, 300);

            }
        });

        busticket_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until loadDeparture has filled startlist.
                showDeparture();
            }
        });
        busticket_endtolist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current destination text goes to the city chooser; the chosen city comes
                // back as a broadcast that sets busticket_end.
                Bundle bundle = new Bundle();
                bundle.putString("BUSTICKETCITY", busticket_end.getText() + "");
                Go2Util.startDetailActivity(mContext, sign, "BusTicketCity", null, bundle);
            }
        });
        busticket_check_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String start = busticket_start.getText() + "";
                String end = busticket_end.getText() + "";
                // With either field empty the click is ignored; otherwise the route is stored
                // before the result screen opens.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    saveHistroy(start, end);
                    searchTicket(start, end);
                }
            }
        });
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public void goBack() {

        // On the orders page the back event is swallowed and nothing else happens.
        if (isCanScrollToRight) {
            super.goBack();
        }
    }


    /**
     * Detects near-vertical swipes: the down position is kept in the fields until the matching up
     * event, so each view needs its own instance.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = ev.getX();
                    y1 = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = (int) ev.getX();
                    y2 = (int) ev.getY();
                    // Example: down at (100,300), up at (110,200) gives absy 100 and absx 10; 100
                    // > 50 and 10/100 = 0.1 is below tan 15° (about 0.27), and since y1 > y2 the
                    // swipe went up and the popup opens. The absy > 50 test runs first, so the
                    // division never has a zero divisor.
                    int absy = (int) Math.abs(y1 - y2);
                    int absx = (int) Math.abs(x1 - x2);
                    double angle = Math.toRadians(15);
                    /**
                     * 上下滑动的距离>50px && 滑动的角度在15度以内
                     */
                    if (absy > 50 && ((double) absx / absy < Math.tan(angle))) {
                        if (y1 > y2) {
                            showNoticePop();
                        } else {
                            dismisssPop();
                        }
                    }
                    break;
            }
            // Not consuming the event lets the view's click listener still run.
            return false;
        }
    }

    /**
     * Moves the tab cursor under tab index (0 or 1) and resizes it to that tab's width with a
     * height of 4 density units.
     */
    private void scrollLine(int index) {
        int width;
        int left;
        RadioButton view = childs.get(index);
        RadioButton oldView = childs.get(oldIndex);
        left = oldView.getLeft();
        // The deltas are pixel offsets from the cursor's laid-out position. With tabs at left 0
        // and 360, going to tab 1 animates from 0 to 360, and fill-after keeps it at 360 once the
        // 500 ms run ends.
        Animation animation = new TranslateAnimation(left, view.getLeft(), 0, 0);
        oldIndex = index;
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setDuration(500);
        width = view.getWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) (4 * Variable.DESITY));
        busticket_cursor.startAnimation(animation);
        busticket_cursor.setLayoutParams(lp);
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Listens for the chosen date, the chosen destination city and a successful payment; the
        // receiver is registered on the activity and removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CaldroidSampleActivity.DATEACTION);
        intentFilter.addAction("cn.abel.action.broadcast.busticketcity");
        intentFilter.addAction("cn.abel.action.broadcast.payticketsuccess");
        mMyBroadcastReciver = new MyBroadcastReciver();
        getActivity().registerReceiver(mMyBroadcastReciver, intentFilter);
    }

    @SuppressLint("NewApi")
    private void initNoticePop(String weburl) {
        // Inflates the popup content; its top view takes the full screen width and a fifth of the
        // screen height.
        noticeView = mLayoutInflater.inflate(R.layout.busticket_checked_pop, null);
        busticket_checked_pop_rl = (LinearLayout) noticeView.findViewById(R.id.busticket_checked_pop_rl);
        busticket_checked_pop_view = noticeView.findViewById(R.id.busticket_checked_pop_view);
        busticket_checked_pop_line = noticeView.findViewById(R.id.busticket_checked_pop_line);
        busticket_checked_pop_web = (WebView) noticeView.findViewById(R.id.busticket_checked_pop_web);
        busticket_checked_pop_view.setLayoutParams(new LinearLayout.LayoutParams(Variable.WIDTH, Variable.HEIGHT / 5));
        // The same HTML as the inline notice, loaded with no base URL.
        busticket_checked_pop_web.loadDataWithBaseURL(null, weburl, "text/html", "utf-8", null);
        // The same swipe detector as the inline panel: an upward swipe reopens it, a downward one
        // dismisses; a plain tap on the container also dismisses.
        busticket_checked_pop_rl.setOnTouchListener(new MyOnTouchListener());
        busticket_checked_pop_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismisssPop();
            }
        });


        busticket_checked_pop_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        busticket_checked_pop_web.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                busticket_checked_pop_web.loadUrl(url);
                return true;
            }

        });
    }

    private void showNoticePop() {
        // Each call makes a new window as tall as the content view plus 45 density units, anchored
        // to the bottom of busticket_top. It needs noticeView from initNoticePop.
        popWindow = new PopupWindow(noticeView, Variable.WIDTH, (int) (mContentView.getHeight() + 45 * Variable.DESITY), true);
        popWindow.setFocusable(true);
        // A transparent background drawable with focus set lets a touch outside the window close
        // it.
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.showAtLocation(busticket_top, Gravity.BOTTOM, 0, 0);
        // The top strip is shown only after 300 ms, once the slide-in animation has started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                busticket_checked_pop_view.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    private void dismisssPop() {
        // Hides the top strip first so it is invisible when the popup next opens; the window is
        // only dismissed if one was created.
        busticket_checked_pop_view.setVisibility(View.INVISIBLE);
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Copies the picked date and its label; getDaysBetween gives the second label, which
            // is hidden when that text is empty.
            if (action.equals(CaldroidSampleActivity.DATEACTION)) {
                String datestr = intent.getStringExtra(CaldroidSampleActivity.STRDATE);
                startdate = (Date) intent.getSerializableExtra(CaldroidSampleActivity.DATE);
                busticket_date.setText(datestr);

                String daystr = DataConvertUtil.getDaysBetween(startdate);
                if (!TextUtils.isEmpty(daystr)) {
                    busticket_date2.setVisibility(View.VISIBLE);
                    busticket_date2.setText(daystr);
                } else {
                    busticket_date2.setVisibility(View.INVISIBLE);
                }


            } else if (action.equals("cn.abel.action.broadcast.busticketcity")) {
                String citystr = intent.getStringExtra("BUSTICKETCITY");
                // An empty city extra leaves the destination unchanged.
                if (!TextUtils.isEmpty(citystr)) {
                    busticket_end.setText(citystr);
                }
            } else if (action.equals("cn.abel.action.broadcast.payticketsuccess")) {
                // After a payment the orders page is shown, reloaded from the first page and
                // scrolled to the top.
                busticket_pager.setCurrentItem(1);
                listViewLayout.getListView().showRefreshProgress((int) (60 * Variable.DESITY));
                listViewLayout.onRefresh();
                listViewLayout.getListView().setSelection(0);
            }
        }
    }

    /**
     * Shows the refresh spinner 60 density units down and asks the list to reload from the start.
     */
    private void startToRefresh() {

        listViewLayout.getListView().showRefreshProgress((int) (60 * Variable.DESITY));
        listViewLayout.onRefresh();
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Paging reads from the adapter handed to the layout; without one there is nothing to
        // fill.
        final BusTicketOrderlistAdapter adapter = (BusTicketOrderlistAdapter) xListLayout.getAdapter();
        if (adapter == null) {
            return;
        }

        // A refresh starts at 0; a load-more starts after the rows already shown, so with 40
        // orders loaded the request asks for offset=40&count=20.
        int offset = isRefresh ? 0 : adapter.getCount();

        final String url = ConfigureUtils.getUrl(api_data, "order_list") + "&offset=" + offset + "&count=20";
        // The cached first page, keyed by its URL, is shown only on a refresh of an empty list;
        // the spinner stays up while the network request runs.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<BusTicketOrderBean> myorderlist = null;
                try {
                    myorderlist = BusTicketJsonUtil.getBusTicketOrderList(dbListBean.getData());
                } catch (Exception e) {
                }
                if (myorderlist != null) {
                    adapter.clearData();
                    adapter.appendData(myorderlist);
                    xListLayout.setRefreshTime(dbListBean.getSave_time());
                    xListLayout.showData(true);
                    dataIsInView = true;
                    listViewLayout.getListView().showRefreshProgress((int) (60 * Variable.DESITY));
                }
            }
        }
        // A local-only layout stops here and makes no request.
        if (!xListLayout.isLocal()) {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    try {
                        // Invalid data returns early, but the finally block still ends the loading
                        // state.
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            return;
                        }
                        // Only the first page is cached, under the same URL key the cache lookup
                        // above uses.
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<BusTicketOrderBean> myorderlist = null;
                        try {
                            myorderlist = BusTicketJsonUtil.getBusTicketOrderList(response);
                        } catch (Exception e) {
                            // A reply that cannot be read is reported like a failed request.
                            ValidateHelper.showFailureError(mActivity, e.toString());
                            return;
                        }
                        // A refresh replaces the old rows; paging stays enabled only for a full
                        // page, so 20 orders keep it on and 7 turn it off.
                        if (myorderlist != null && myorderlist.size() != 0) {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(myorderlist);
                            listViewLayout.getListView().setPullLoadEnable(myorderlist.size() >= 20);
                        } else {

                            // An empty reply raises the no-more-data toast only when paging, not
                            // on a refresh.
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }

                            listViewLayout.getListView().setPullLoadEnable(false);
                        }
                    } catch (Exception e) {
                        ValidateHelper.showFailureError(mActivity, e.toString());
                    } finally {
                        // Runs on success, on the invalid-data return and on parse failure, so the
                        // list always leaves its loading state.
                        dataIsInView = true;
                        listViewLayout.showData(true);
                    }

                }

            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // On a failed request the rows already shown stay, and the loading state ends.
                    ValidateHelper.showFailureError(mActivity, error);
                    listViewLayout.showData(true);
                }
            });
        }

    }

    /**
     * Opens the result screen with both route names and the chosen date; used by the search button
     * and by the history rows.
     */
    private void searchTicket(String startpoint, String endpoint) {
        Bundle bundle = new Bundle();
        bundle.putString("STARTPOINT", startpoint);
        bundle.putString("ENDPOINT", endpoint);
        bundle.putSerializable("STARTDATE", startdate);
        Go2Util.startDetailActivity(mContext, sign, "BusTicketResult", null, bundle);
    }

    private void saveHistroy(String startpoint, String endpoint) {
        // Example: with history [A:B], saving C:D gives [C:D, A:B] and stores "C:D,A:B,". A route
        // already in the list keeps its place and is not moved to the front.
        String saveDate = startpoint + ":" + endpoint;
        if (!historylist.contains(saveDate)) {
            historylist.add(0, saveDate);
        }
        StringBuilder listdate = new StringBuilder();
        int historysize = historylist.size();
        for (int i = 0; i < historysize; i++) {
            // Only the first SHOWVALUE routes are written, each with a trailing comma.
            if (i < SHOWVALUE)
                listdate.append(historylist.get(i) + ",");
        }
        // The single history record is replaced: deleted if present, then saved again under the
        // same key.
        DBDetailBean dbDetailBean = Util.find(fdb, DBDetailBean.class, BUSTICKETHISTORY);
        if (dbDetailBean == null) {
            Util.save(fdb, DBDetailBean.class, listdate.toString(), BUSTICKETHISTORY);
        } else {
            Util.delete(fdb, DBDetailBean.class, BUSTICKETHISTORY);
            Util.save(fdb, DBDetailBean.class, listdate.toString(), BUSTICKETHISTORY);
        }
        // Redraws the rows 150 ms later from the stored string, which also trims historylist to
        // what was written.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOutHistory();
            }
        }, 150);

    }

    /**
     * Rebuilds the recent-route rows from the database; with no record the section is hidden.
     */
    private void checkOutHistory() {
        DBDetailBean dbDetailBean = Util.find(fdb, DBDetailBean.class, BUSTICKETHISTORY);
        if (dbDetailBean != null) {
            busticket_comment_ll.setVisibility(View.VISIBLE);
            String date = dbDetailBean.getData();
            // String.split drops trailing empty strings, so "C:D,A:B," gives two entries, not
            // three.
            String[] date_array = date.split(",");
            busticket_comment_list.removeAllViews();

            historylist.clear();
            int size = date_array.length;
            for (int i = 0; i < size; i++) {
                historylist.add(date_array[i]);
                String[] chile_array = date_array[i].split(":");
                View commentView = mLayoutInflater.inflate(R.layout.busticket_commentlist_item, null);
                final TextView tv1 = (TextView) commentView.findViewById(R.id.busticket_commentlist_tv1);
                final TextView tv2 = (TextView) commentView.findViewById(R.id.busticket_commentlist_tv2);
                tv1.setText(chile_array[0]);
                // A route with no colon has no second part; the exception is dropped and the
                // destination text stays empty.
                try {
                    tv2.setText(chile_array[1]);
                } catch (Exception e) {
                }
                // A row tap searches again with the shown names but does not store the route
                // again.
                commentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        searchTicket(tv1.getText() + "", tv2.getText() + "");
                    }
                });
                // Each row is full width and 30 density units high.
                busticket_comment_list.addView(commentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (30 * Variable.DESITY)));
            }
        } else {
            busticket_comment_ll.setVisibility(View.INVISIBLE);
        }
    }

    private void loadDeparture() {

        // When the departure field may be edited, no station list is loaded and the field keeps
        // the city name set in getContentView.
        boolean canEdited = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/canEdited", "0"));
        if (!canEdited) {
            String url = ConfigureUtils.getUrl(api_data, "bus_start_stations");
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    try {

                        // Cleared before parsing so a repeated reply does not duplicate stations.
                        startlist.clear();
                        JSONArray array = new JSONArray(response);
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            BusTicketTypeBean bean = new BusTicketTypeBean();
                            BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
                            startlist.add(bean);
                        }
                        // The first station becomes the default, and the null key listener stops
                        // keyboard editing, so the departure can only be changed through the
                        // station dialog.
                        if (startlist.size() > 0) {
                            startStation = startlist.get(0);
                            busticket_start.setText(startStation.getName());
                            busticket_start.setKeyListener(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    // The error toast tells a missing connection apart from a failed request.
                    if (!Util.isConnected()) {
                        showToast(getResources().getString(R.string.no_connection), 100);
                    } else {
                        showToast(getResources().getString(R.string.error_connection), 100);
                    }
                }
            });
        }

    }

    private void showDeparture() {
        if (startlist.size() == 0) {
            return;
        }
        // The names are built in startlist order, so the dialog's which index picks the matching
        // bean.
        final String[] names = new String[startlist.size()];
        int size = startlist.size();
        for (int i = 0; i < size; i++) {
            names[i] = startlist.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(names, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                busticket_start.setText(names[which]);
                startStation = startlist.get(which);


            }
        });
        builder.create().show();
    }

    private void setAboutBusTicket() {
        // With no connection only a toast is shown, and the notice is not loaded in this run.
        if (!Util.isConnected()) {
            CustomToast.showToast(getActivity(), R.string.no_connection, 100);
        } else {

            String url = ConfigureUtils.getUrl(api_data, "bus_info");
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {

                        // Only the first entry of the settings reply is used; an empty about text
                        // leaves both notice views unloaded.
                        final UserBean settingBean = JsonUtil.getSettingList(response).get(0);
                        if (!TextUtils.isEmpty(settingBean.getAbout())) {
                            String abouturl = settingBean.getAbout();
                            // The about HTML is prefixed with a style block that sets the
                            // background, padding, line height and size classes.
                            abouturl = "<style>*{background: #f6f6f6;} body, body.small{margin:0;padding-top:0; padding-left:10px; padding-right:10px; font-size:16px; line-height:1.5;word-wrap:break-word;word-break:break-all;}body.middle{font-size:26px;}body.big{font-size:38px;}p{text-indent:2em;}</style>" + abouturl;
                            // The popup is built before the inline page loads, so noticeView
                            // exists by the time onPageFinished makes the panel that opens it
                            // visible.
                            initNoticePop(abouturl);
                            busticket_checkedweb_web.loadDataWithBaseURL(null, abouturl, "text/html", "utf-8", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws; the exception is dropped so
            // destruction still completes.
            getActivity().unregisterReceiver(mMyBroadcastReciver);
        } catch (Exception e) {
        }
    }
}
