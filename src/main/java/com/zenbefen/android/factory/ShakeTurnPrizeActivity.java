/*
 * Runs a prize-wheel screen: it fetches the activity's prizes and rule, loads each prize picture,
 * then fills the wheel with every prize followed by an empty no-prize slot. Pressing start spins
 * the wheel and asks the server for a result. A prize id that matches a slot stops the wheel
 * there, and anything else stops it on a random empty slot; a popup then shows the outcome.
 * prizeList, mImgsShakemap, selectShakemap and emtyData are shared through these steps, and a
 * result can only be placed after addBitmap has filled selectShakemap and emtyData. A second
 * request feeds the scrolling winners ticker.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ShakePrizeBean;
import com.zenbefen.android.factory.bean.ShakeRadiovisorBean;
import com.zenbefen.android.factory.bean.ShakeTurnPrizeBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.ShakeRadiovisorJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.LuckyPanView;
import com.zenbefen.android.factory.views.ScrollAlwaysTextView;

import java.util.ArrayList;
import java.util.Random;

public class ShakeTurnPrizeActivity extends BaseSimpleActivity {

    /**
     * Draws the slot bitmaps, spins from luckyStart, stops after luckyEnd and reports the landing
     * through its prize listener.
     */
    private LuckyPanView panView;//转盘
    private ImageView shake_back;//返回
    private ImageView shake_share;//分享
    private LinearLayout shake_exercise;//摇奖说明
    private ImageView shake_start;//摇奖按钮
    /**
     * Made INVISIBLE when the winners request fails or returns invalid data, so it keeps its
     * space, and GONE when the list is empty.
     */
    private ScrollAlwaysTextView shake_state;//中奖滚动数据列表
    private ScrollView shake_scroll;//scrollview
    private LinearLayout shake_layout;
    private TextView shake_prize_list;//中奖记录
    private TextView shake_rule;//规则
    private LinearLayout shake_rule_layout;//规则整行


    /**
     * Null until getShakeRule succeeds; later code reads its id, password, prizes and rule.
     */
    private ShakeTurnPrizeBean prizebean;//全部数据
    /**
     * Replaced by the parsed prize list in setDataToView; this order sets the wheel order and is
     * the count that judege waits for.
     */
    private ArrayList<ShakePrizeBean> prizeList = new ArrayList<ShakePrizeBean>();
    /**
     * Filled in the order the image callbacks finish, which can differ from prizeList, so
     * sortListMap restores the order before use.
     */
    private ArrayList<ShakePrizeBean> mImgsShakemap = new ArrayList<ShakePrizeBean>();//按照轮播图的顺序网络数据
    /**
     * The wheel's slots in drawing order, so an index here is the position passed to luckyStart.
     */
    private ArrayList<ShakePrizeBean> selectShakemap = new ArrayList<ShakePrizeBean>();//根据数据返回的数组，做的处理
    /**
     * Set only once the wheel is built; until then showNothing has nothing to land on.
     */
    private ArrayList<ShakePrizeBean> emtyData;//空数据
    private Bitmap emptyBitmap;//空数据图片
    /**
     * Only the first entry is used, decoded once per wheel build as the picture shared by every
     * empty slot.
     */
    private int[] mImgs = new int[]
            {R.drawable.shake_prize_nothing_sign};//无奖图片

    private PopupWindow moreOperatePop;
    private View operateView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two requests at the end run independently: the prize data builds the wheel and the
        // winners list feeds the ticker.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_disc_main_layout);
        actionBar.setVisibility(View.GONE);
        initBaseViews();
        initViews();
        setLinsents();
        getShakeRule();
        getWinningList();
    }

    public void initViews() {
        panView = (LuckyPanView) findViewById(R.id.shake_panview);

        shake_start = (ImageView) findViewById(R.id.shake_start);
        shake_back = (ImageView) findViewById(R.id.shake_back);
        shake_share = (ImageView) findViewById(R.id.shake_share);
        shake_scroll = (ScrollView) findViewById(R.id.shake_scroll);
        shake_exercise = (LinearLayout) findViewById(R.id.shake_exercise);
        shake_state = (ScrollAlwaysTextView) findViewById(R.id.shake_state);
        shake_layout = (LinearLayout) findViewById(R.id.shake_layout);
        shake_prize_list = (TextView) findViewById(R.id.shake_prize_list);

        shake_rule = (TextView) findViewById(R.id.shake_rule);

        shake_rule_layout = (LinearLayout) findViewById(R.id.shake_rule_layout);

        shake_rule.setBackgroundDrawable(getDrawableOfStroke(Color.parseColor("#ffffff"), Util.toDip(3)));
        ThemeUtil.setSolideBg(shake_exercise, Color.parseColor("#fd6c96"), 2);
        ThemeUtil.setSolideBg(shake_state, Color.parseColor("#fd597c"), 2);

        // The wheel is made square, as wide as the screen minus 30dp, so it fits with margins.
        if (panView.getLayoutParams() != null) {//圆盘
            panView.getLayoutParams().width = Variable.WIDTH - Util.toDip(30);
            panView.getLayoutParams().height = Variable.WIDTH - Util.toDip(30);
        }

    }


    /**
     * Returns a shape with only a 2px outline in strokecolor and no fill; the eight radii are the
     * x and y radius of each of the four corners, all set to corner.
     */
    public Drawable getDrawableOfStroke(int strokecolor, int corner) {
        GradientDrawable normal_drawable = new GradientDrawable();
        normal_drawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        normal_drawable.setStroke(2, (strokecolor));
        return normal_drawable;
    }

    private void getShakeRule() {
        // The progress view covers the row only while no prize data has been loaded, which
        // includes a retry after a failure.
        if (prizebean == null) {
            showProgressView(false, shake_layout);//整行
        }
        String url = "http://api.example/?m=Apilottery&c=is_win&is_out=1&activity_id=1&device_token=11&custom_appid=YOUR_APP_ID&custom_appkey=YOUR_APP_KEY&access_token=YOUR_ACCESS_TOKEN";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response or a network error shows the failure container, and tapping
                // it runs both requests again.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    showLoadingFailureContainer(false, shake_layout);// 整行
                } else {
                    prizebean = ShakeRadiovisorJsonUtil.getShakeTurnPrizeBean(response);
                    setDataToView();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showLoadingFailureContainer(false, shake_layout);
            }
        });
    }

    /**
     * Nothing happens if the response parsed to null; otherwise the prize list is replaced and the
     * picture loading starts.
     */
    private void setDataToView() {
        if (prizebean != null) {
            prizeList = prizebean.getPrizes();
            saveBitMap();
            // The rule row is hidden when the server sends no rule text.
            if (!TextUtils.isEmpty(prizebean.getRule())) {
                Util.setVisibility(shake_rule_layout, View.VISIBLE);
                shake_rule.setText(prizebean.getRule());
            } else {
                Util.setVisibility(shake_rule_layout, View.GONE);
            }
        }
    }


    /**
     * An empty or null prize list adds nothing, so addBitmap is never called and the wheel is
     * never built.
     */
    private void saveBitMap() {
        if (prizeList != null && prizeList.size() > 0) {
            for (int i = 0; i < prizeList.size(); i++) {

                final ShakePrizeBean bean = prizeList.get(i);
                // Every prize adds to mImgsShakemap, as judege compares against the full prizeList
                // size; one without an indexpic, or whose picture fails, gets a slot with no picture.
                if (bean.getIndexpic() != null) {
                    String inImg = bean.getIndexpic().getUrl();
                    int iW = bean.getIndexpic().getWidth();
                    int iH = bean.getIndexpic().getHeight();
                    // The picture URL is sized from the picture's own width and height before
                    // loading.
                    String imgUrl = ImageLoaderUtil.getImageUrlByWidthHeight(ImageLoaderUtil.setImageLoadMap(inImg, ImageLoaderUtil.loading_50, 0, 0, iW, iH), 0, 0);

                    ImageLoaderUtil.loadingImg(mContext, imgUrl, new ImageLoaderUtil.LoadingImageListener() {
                        @Override
                        public <T> void onResourceReady(T resource) {
                            // The loaded bitmap is kept on the bean itself, so later lists that
                            // hold the same bean also carry its picture.
                            bean.setIndexBm((Bitmap) resource);
                            mImgsShakemap.add(bean);
                            LogUtil.d("mImgsBitmap>>>>>>>" + mImgsShakemap.size());
                            addBitmap(prizeList);
                        }

                        @Override
                        public void onLoadFailed() {
                            LogUtil.d("onLoadFailed>>>>>>>" + mImgsShakemap.size());
                            mImgsShakemap.add(bean);
                            addBitmap(prizeList);
                        }
                    });

                } else {
                    mImgsShakemap.add(bean);
                    addBitmap(prizeList);
                }

            }
        }

    }

    /**
     * 大图和map的个数是否一致，否着走别的
     */
    private boolean judege(ArrayList<ShakePrizeBean> prizeList) {
        // Only an exact match counts: with 4 prizes the check passes once the fourth bean is added
        // and not before.
        boolean isDown = false;
        if (mImgsShakemap.size() == prizeList.size()) {
            isDown = true;
        }
        LogUtil.d("isDown>>>>>>>" + isDown);
        return isDown;
    }


    /**
     * 把网络上的数据正确的摆放
     */
    private ArrayList<ShakePrizeBean> sortListMap() {
        // Walks prizeList in order and for each one adds every bean in mImgsShakemap with the same
        // id. With callbacks finishing as B, C, A for prizes A, B, C, the result is A, B, C again.
        ArrayList<ShakePrizeBean> mSortShakemap = new ArrayList<>();
        int size = prizeList.size();
        for (int i = 0; i < size; i++) {
            ShakePrizeBean orbean = prizeList.get(i);
            int size1 = mImgsShakemap.size();
            for (int j = 0; j < size1; j++) {
                ShakePrizeBean orgetbean = mImgsShakemap.get(j);
                // Ids are compared as strings, so a prize id that is null would throw here.
                if (orgetbean.getId().equals(orbean.getId())) {
                    mSortShakemap.add(orgetbean);
                }
            }
        }
        return mSortShakemap;
    }


    /**
     * 图片提取
     */
    private void addBitmap(ArrayList<ShakePrizeBean> prizeList) {
        // Called after every image load or failure, and for each prize without one. The wheel is
        // built only when the number of such prizes equals prizeList's size, on the last one.
        if (judege(prizeList)) {
            // The progress view gives way to the content as soon as every picture has resolved,
            // even if some failed.
            showContentView(false, shake_layout);
            if (mImgsShakemap == null || mImgsShakemap.size() == 0)
                return;
            // This local list shadows the field, so the empty slots added below go into the sorted
            // copy and the field keeps only the real prizes.
            ArrayList<ShakePrizeBean> mImgsShakemap = sortListMap();
            emptyBitmap = BitmapFactory.decodeResource(getResources(), mImgs[0]);

            if (mImgsShakemap != null && mImgsShakemap.size() > 0) {
                //添加空数据
                int num = mImgsShakemap.size();
                // Adds one empty slot per prize, with ids -1, -2, ... and the shared empty
                // picture. The negative ids keep them apart from server ids and make the popup
                // treat them as no prize.
                for (int i = 0; i < num; i++) {
                    ShakePrizeBean bean = new ShakePrizeBean();
                    bean.setId(-(i + 1) + "");
                    bean.setIndexBm(emptyBitmap);
                    mImgsShakemap.add(bean);
                }
            }

            ArrayList<ShakePrizeBean> requsetData = new ArrayList<ShakePrizeBean>();//为网络数据空出位置
            emtyData = new ArrayList<ShakePrizeBean>();//为空数据空出位置 id负数


            // Because the empties double the list, half its size equals the number of prizes. With
            // 3 prizes the list holds 6 beans, row is 3, the first 3 are prizes and the last 3 are
            // empties.
            int row = (mImgsShakemap.size()) / 2;//奇数相加时除不尽个数是行，求出要请求网络数据的个数位置
            for (int i = 0, j = mImgsShakemap.size(); i < j; i++) {
                if (i < row) {
                    requsetData.add(mImgsShakemap.get(i));//要展示的网络数据
                } else {
                    emtyData.add(mImgsShakemap.get(i));//要展示的想要个数的空数据
                }
            }

            //构造展示的数据：从两组数据集合里分别获取对应的个数数据
            selectShakemap.clear();
            // Interleaves the two halves: prizes A, B, C with empties -1, -2, -3 give A, -1, B,
            // -2, C, -3, so the wheel alternates prize and no-prize slots.
            for (int i = 0, j = row; i < j; i++) {
                if (requsetData != null && requsetData.size() > 0) {
                    ShakePrizeBean prize = requsetData.get(i);
                    selectShakemap.add(prize);//网络数据
                }
                if (i < emtyData.size()) {
                    ShakePrizeBean emptySlot = emtyData.get(i);
                    selectShakemap.add(emptySlot);//空数据
                }
            }

            //把选中的集合部分展示
            ArrayList<Bitmap> mImgsBitmap = new ArrayList<Bitmap>();
            for (int i = 0, j = selectShakemap.size(); i < j; i++) {
                ShakePrizeBean bean = selectShakemap.get(i);
                // Each slot gives whatever bitmap its bean holds; a prize whose picture failed or
                // had no indexpic was never given one here.
                mImgsBitmap.add(bean.getIndexBm());//返回的位图bitmap
            }
            // The array order is the slot order, so index i in selectShakemap is icon i on the
            // wheel.
            Bitmap[] mImgsSelctBitmap = mImgsBitmap.toArray(new Bitmap[mImgsBitmap.size()]);
            panView.setIcons(mImgsSelctBitmap);
        }

    }


    public void setLinsents() {
        shake_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the wheel is already turning is ignored; otherwise it starts
                // turning at once and the result request decides where it stops.
                if (!panView.isStart()) {
                    panView.luckyStart(0);
                    getShakeGetPrize();
                }
            }
        });
        shake_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Returning true while the wheel turns consumes the touch, so the page cannot be scrolled
        // during a spin.
        shake_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return panView.isStart();
            }
        });

        // Retry runs both requests again, the same two that onCreate starts.
        mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getShakeRule();
                getWinningList();
            }
        });
        shake_prize_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorWinRecord", null), "", "", null);
            }
        });

        shake_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ABOUT_TYPE", "3");
                // Opens the About page as type "3", pointing at the configured game-rule URL.
                bundle.putString("url", ConfigureUtils.getUrl(api_data, "lottery_game_rule"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
            }
        });


    }

    /**
     * 请求摇奖结果
     */
    private void getShakeGetPrize() {
        // Reads the activity id and password from prizebean, so it relies on getShakeRule having
        // loaded the data first.
        String url = ConfigureUtils.getUrl(api_data, "shake_prize") + "&activity_id=" + prizebean.getId() + "&co_attend_password=" + prizebean.getCo_attend_password() + "&access_token=YOUR_ACCESS_TOKEN";
        mDataRequestUtil.request(url, 3000, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response and a network error both end the spin on a random empty slot
                // rather than leaving the wheel turning.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    showNothing();
                } else {
                    ShakePrizeBean bean = ShakeRadiovisorJsonUtil.getShakePrize(response);
                    showShakePrize(bean);

                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                showNothing();
            }
        });

    }

    /**
     * 显示中奖信息
     */
    private void showShakePrize(ShakePrizeBean bean) {
        //判断摇中那个礼物
        if (bean != null) {
            // If the wheel has no slots, a result with a bean does nothing at all.
            if (selectShakemap != null && selectShakemap.size() > 0) {
                // Joins the slot ids with a space after each, e.g. "5 -1 7 -2 ". With a leading
                // space added, " 7 " matches but id 1 would not match inside 15 or -1.
                String net_listString = "";
                for (int i = 0, l = selectShakemap.size(); i < l; i++) {
                    net_listString = net_listString + selectShakemap.get(i).getId() + " ";
                }
                // The id must be one of the wheel's slot ids, whole. Otherwise the wheel stops on a
                // random empty slot instead.
                if (!Util.isEmpty(bean.getId()) && (" " + net_listString).contains(" " + bean.getId() + " ")) {
                    getPanViewStartPos(bean);
                } else {
                    showNothing();
                }
            }
        } else {
            showNothing();
        }

    }

    /**
     * 没摇中获取随机空数据
     */
    private void showNothing() {
        // Does nothing when the wheel was never built, since emtyData is then null.
        if (emtyData != null && emtyData.size() > 0) {
            ShakePrizeBean bean = getRandom(emtyData.size());
            getPanViewStartPos(bean);
        }
    }

    /**
     * Picks one empty slot with equal chance; the argument only bounds the index, which is always
     * read from emtyData.
     */
    private ShakePrizeBean getRandom(int ensize) {
        Random random = new Random();
        int result = random.nextInt(ensize); // 返回[0,ensize)中的整数
        return emtyData.get(result);
    }

    private void getPanViewStartPos(final ShakePrizeBean bean) {
        // Looks for the first slot whose id matches; if none does, the wheel is given no stop
        // position and no listener.
        for (int i = 0, j = selectShakemap.size(); i < j; i++) {
            ShakePrizeBean moduleBean = selectShakemap.get(i);
            if (moduleBean.getId().equals(bean.getId())) {
                // Passes the slot index as the target, then ends the spin one second later on the
                // calling thread's looper.
                panView.luckyStart(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        panView.luckyEnd();
                    }
                }, 1000);

                panView.setLuckyPanPrizeListener(new LuckyPanView.ILuckyPanPrizeListener() {
                    @Override
                    public void onCilckPrize() {
                        // Clearing the listener makes the landing report act once, so a later
                        // landing cannot open a second popup for this bean.
                        panView.mListener = null;
                        // The popup is built through mHandler as message 0 carrying the bean, not
                        // directly inside the wheel's callback.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = bean;
                        mHandler.sendMessage(msg);
                    }
                });

                Log.i("Stri", ">>>>>>>>>" + i);
                break;
            }
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; it opens the result popup for the bean in obj.
            if (msg.what == 0) {
                ShakePrizeBean bean = (ShakePrizeBean) msg.obj;

                initPopWindows(bean);
            }
        }
    };

    /**
     * 中奖数据
     */
    private void getWinningList() {
        String url = "http://api.example/?m=Apilottery&c=win_record_now&access_token=YOUR_ACCESS_TOKEN&custom_appid=YOUR_APP_ID&custom_appkey=YOUR_APP_KEY";
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String data) {
                        // An invalid response hides the ticker but keeps its space; a valid but
                        // empty list removes it from the layout.
                        if (!ValidateHelper.isHogeValidData(mContext,
                                data, false)) {
                            Util.setVisibility(shake_state, View.INVISIBLE);
                        } else {
                            ArrayList<ShakeRadiovisorBean> dataBean = ShakeRadiovisorJsonUtil.getWinningList(data);
                            if (dataBean != null && dataBean.size() > 0) {
                                setWinningListData2View(dataBean);
                            } else {
                                Util.setVisibility(shake_state, View.GONE);
                            }
                        }
                    }

                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        Util.setVisibility(shake_state, View.INVISIBLE);
                    }
                });
    }

    /**
     * 设置中奖记录
     */
    protected void setWinningListData2View(ArrayList<ShakeRadiovisorBean> bean) {
        // Each winner adds a white congratulation with the user name and a yellow prize title, so
        // two winners give two such pairs in one line of rich text.
        String content = "";
        for (int i = 0, j = bean.size(); i < j; i++) {
            String name = "恭喜“" + bean.get(i).getUser_name() + "”抽中";
            String prize = bean.get(i).getTitle();
            content += "<font color=\"#ffffff\"> " + name + "</font>"
                    + "<font color=\"#fed501\">" + prize + "</font> ";
        }
        // Html.fromHtml turns the font tags into colored spans; the ticker is shown only after the
        // text is set.
        shake_state.setText(Html.fromHtml(content));
        Util.setVisibility(shake_state, View.VISIBLE);
    }

    /**
     * Builds a new popup and view on every call, so each result gets its own listeners bound to
     * that bean.
     */
    private void initPopWindows(final ShakePrizeBean bean) {
        operateView = LayoutInflater.from(mContext).inflate(
                R.layout.shake_get_prize_layout, null);
        RelativeLayout shake_getprize_layout = (RelativeLayout) operateView.findViewById(R.id.shake_getprize_layout);
        ImageView shake_getprize_del = (ImageView) operateView.findViewById(R.id.shake_getprize_del);
        ImageView shake_getprize_pic = (ImageView) operateView.findViewById(R.id.shake_getprize_pic);

        TextView shake_getprize_title = (TextView) operateView.findViewById(R.id.shake_getprize_title);
        TextView shake_getprize_name = (TextView) operateView.findViewById(R.id.shake_getprize_name);
        TextView shake_getprize_infomation = (TextView) operateView.findViewById(R.id.shake_getprize_infomation);
        TextView shake_order_commit_but = (TextView) operateView.findViewById(R.id.shake_order_commit_but);


        // The popup fills the screen and takes focus, so the screen behind it cannot be touched
        // while it shows.
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Variable.HEIGHT,
                true);
        moreOperatePop.setContentView(operateView);
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);

        if (shake_getprize_layout.getLayoutParams() != null) {
            // The card is 63% of the screen height: 1920 pixels gives 1209.
            shake_getprize_layout.getLayoutParams().height = (int) (Variable.HEIGHT * 0.63);
        }

        // A bean counts as won only when its id converts to a number above zero; the negative ids
        // of the empty slots always fall to the no-prize branch.
        if (!Util.isEmpty(bean.getId()) && ConvertUtils.toInt(bean.getId()) > 0) { //中奖
            shake_getprize_title.setText("中奖啦");
            shake_getprize_title.setTextColor(Color.parseColor("#feaf06"));
            shake_order_commit_but.setText("领取");
            // Type "2" is treated as a physical prize that needs delivery details; any other type
            // points the user to the voucher list.
            if (bean.getType().equals("2")) {//实物
                shake_getprize_infomation.setText("领取后请填写中奖信息，活动结束后有专人和您联系，给您寄出奖品");
            } else {
                shake_getprize_infomation.setText("请登录客户端,在“我的>卡券包”中查看");
            }
            if (bean.getIndexpic() != null) {
                int orw = bean.getIndexpic().getWidth();
                int orh = bean.getIndexpic().getHeight();
                // 90dp times height over width: a 150 by 300 picture gives 180dp. A zero width
                // gives 0, which loads the picture at its own size.
                int width = orw > 0 ? orh * Util.toDip(90) / orw : 0;
                ImageLoaderUtil.loadingImg(mContext, shake_getprize_pic, ImageLoaderUtil.setImageLoadMap(
                        bean.getIndexpic().getUrl(), R.drawable.default_logo_50, width, Util.toDip(90), orw, orh), null);
            } else {
                ThemeUtil.setImageResource(mContext, shake_getprize_pic, R.drawable.default_logo_50);
            }

            // The prize value is shown in yellow after a grey label.
            shake_getprize_name.setText(Html.fromHtml("<font color=\"#494840\">获得 </font>" + "<font color=\"#fed501\">" + bean.getWin_value() + "</font>"));

        } else {
            shake_getprize_title.setText("没中奖");
            shake_getprize_title.setTextColor(Color.parseColor("#030303"));
            shake_getprize_name.setText("抽奖，开心是最重要的啦");
            shake_order_commit_but.setText("确定");
            shake_getprize_infomation.setText("明天再来试吧!");
            ThemeUtil.setImageResource(mContext, shake_getprize_pic, R.drawable.shakeradiovisor_prize_empty);
        }


        shake_order_commit_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the won check from above: a physical prize closes the popup and opens
                // the order form with this prize id and the from_shake flag, and all other cases
                // just close the popup.
                if (!Util.isEmpty(bean.getId()) && ConvertUtils.toInt(bean.getId()) > 0) { //中奖
                    if (bean.getType().equals("2")) {// 实物
                        moreOperatePop.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_shake", true);
                        bundle.putString("id", bean.getId());

                        Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorEditOrder", null), "", "", bundle);
                    } else {
                        if (moreOperatePop != null && moreOperatePop.isShowing()) {
                            moreOperatePop.dismiss();
                        }
                    }
                } else {
                    moreOperatePop.dismiss();
                }
            }
        });

        // Shown at the top of the root layout with no offset, covering the whole screen.
        moreOperatePop.showAtLocation((View) findViewById(R.id.root_layout),
                Gravity.TOP, 0, 0);

        shake_getprize_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
            }
        });


        // Tapping anywhere on the popup's own view also closes it, the same as the close button.
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the wheel's bitmaps after the base class has finished its own teardown.
        panView.recycleBitMap();//销毁
    }

}
