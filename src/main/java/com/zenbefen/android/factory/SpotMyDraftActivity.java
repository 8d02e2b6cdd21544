/*
 * Shows the signed-in user's locally stored drafts in two swipeable tabs, scene drafts (rows with
 * des='0') and report drafts (rows with des='1'), and lets each draft be edited or sent. The tabs
 * are RadioButtons whose ids equal their page index, and they are kept in step with the ViewPager
 * in both directions. Each page change or resume re-queries the local database through onLoadMore,
 * which picks its filter from the list's tag. Sending checks the draft, starts SpotUploadService
 * and records the draft's timestap and type in shared fields. SpotUploadReceiver later reads those
 * fields to delete the sent row and reload its list when a success broadcast arrives, and updates
 * the action bar progress while the upload runs.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.service.SpotUploadService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Acts as the DataLoadListener for both draft lists, so every reload of either list goes through
 * onLoadMore below.
 */
public class SpotMyDraftActivity extends BaseSimpleActivity implements DataLoadListener {
	// 切换标签
	private LinearLayout mTagLayout;
	private RadioGroup mRadioGroup;
	private ImageView mCursorView;
	private LayoutInflater mInflater;
	private ViewPager mSlidViewPager;
	/**
	 * Index of the previously selected tab; scrollLine reads it before overwriting it with the new
	 * index.
	 */
	private int oldIndex;
	/**
	 * Page views for the ViewPager, in the same order as tagList: scene view at 0, report view at
	 * 1.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Tab buttons indexed by position; setTags replaces the list, so it must run before any code
	 * that calls childs.get.
	 */
	private ArrayList<RadioButton> childs = new ArrayList<RadioButton>();
	private SpotUploadReceiver receiver;
	private int navBarBackground;
	private int titleColor;
	/**
	 * True only while page 0 is shown; left2Right reads it to decide whether a swipe may close the
	 * activity.
	 */
	private boolean isCanScrollToRight = true;
	private View sceneView, reportView;
	private ListViewLayout sceneListview, reportListview;
	private ReportAdapter sceneAdapter, reportAdapter;
	/**
	 * Tab labels; their order fixes the page indices and matches the list tags "0" and "1".
	 */
	private ArrayList<String> tagList = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("现场");
			add("报道");
		}
	};

	private View mContentView;
	/**
	 * Page whose list onResume reloads; scrollLine updates it on every tab change.
	 */
	private int currentPage = 0;
	/**
	 * Timestap of the most recently sent draft; the receiver uses it to find the row to delete
	 * after a successful upload.
	 */
	private String timestap;
	// 发送中的草稿是否为报道
	private boolean sentReport;
	/**
	 * Threshold for enabling pull-to-load: with 25 drafts it is enabled, with 20 it stays off.
	 */
	private int DEFAULT_COUNT=20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = mLayoutInflater.inflate(R.layout.spot_draft_layout,
				null);
		setContentView(mContentView);

		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		mInflater = LayoutInflater.from(mContext);
		actionBar.setTitle("我的草稿");
		navBarBackground = ConfigureUtils.getMultiColor(module_data,
				"attrs/navBarBackground", "#ffffff");
		titleColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
				"moduleNavTitleColor", "#000000");
		// The order matters: initViews must find the ViewPager before initViewPager sets its
		// adapter, and mInflater is assigned above because initViewPager and setTags inflate with
		// it.
		initViews();
		initViewPager();
		initActionBarProgressBar();
		setTags();
		setListener();
		registerBroadCast();
		
	}

	private void initViews() {
		// 自定义tab
		mTagLayout = (LinearLayout) findViewById(R.id.draft_tag_layout);
		mRadioGroup = (RadioGroup) findViewById(R.id.draft__tag_group);
		mCursorView = (ImageView) findViewById(R.id.draft__cursor);
		mSlidViewPager = (ViewPager) findViewById(R.id.draft_slidViewPager);

	}

	/**
	 * 添加滑动页面
	 */
	private void initViewPager() {
		// Clearing first keeps a repeated call from stacking duplicate pages.
		views.clear();
		sceneView = mInflater.inflate(R.layout.spot_draft_list_layout, null);
		// The boolean marks which draft type the adapter renders: false for scene drafts, true for
		// report drafts.
		sceneAdapter = new ReportAdapter(mContext, sign, false);
		initListView1();
		views.add(sceneView);
		
		reportView = mInflater.inflate(R.layout.spot_draft_list_layout,null);
		reportAdapter = new ReportAdapter(mContext, sign, true);
		initListView2();
		views.add(reportView);
		mSlidViewPager.setAdapter(new MyPagerAdapter(views));

	}

	/**
	 * 初始化数据加载adapter1
	 */
	private void initListView1() {
		sceneListview = new ListViewLayout(mContext, null, Util.toDip(0),
				Util.toDip(0), true, module_data);
		sceneListview.setDividerPadding(Util.toDip(1));
		sceneListview.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
		sceneListview.setListLoadCall(this);
		sceneListview.setAdapter(sceneAdapter);
		sceneListview.setEmptyText("无相关数据");
		sceneListview.setEmptyTextColor("#999999");	
		sceneListview.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-to-load starts off; onLoadMore re-enables it only when more than DEFAULT_COUNT
		// drafts come back.
		sceneListview.getListView().setPullLoadEnable(false);
		sceneListview.setPullLoadEnable(false);
		((ViewGroup) sceneView).addView(sceneListview, 0);
		// onLoadMore reads this tag to choose the des='0' query, so it must stay in step with the
		// tab order.
		sceneListview.setTag("0");
	}
	/**
	 * 初始化数据加载adapter2
	 */
	private void initListView2() {
		reportListview = new ListViewLayout(mContext, null, Util.toDip(0),
				Util.toDip(0), true, module_data);
		reportListview.setDividerPadding(Util.toDip(1));
		reportListview.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
		reportListview.setListLoadCall(this);
		reportListview.setAdapter(reportAdapter);
		reportListview.setEmptyText("无相关数据");
		reportListview.setEmptyTextColor("#999999");
		reportListview.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		reportListview.getListView().setPullLoadEnable(false);
		reportListview.setPullLoadEnable(false);
		((ViewGroup) reportView).addView(reportListview, 0);
		// Tag "1" makes onLoadMore query report drafts (des='1') for this list.
		reportListview.setTag("1");
	}

	/**
	 * 添加tag点击和滑动监听
	 */
	private void setListener() {
		// A tab's id equals its index, so the checked id can be passed straight to the ViewPager
		// as a page number.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						mSlidViewPager.setCurrentItem(checkedId);
					}
				});

		mSlidViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Reloads the selected page's drafts and records the new index; the checked state
				// and text colors are then synced so a swipe updates the tabs too.
				scrollLine(position);
				childs.get(position).setChecked(true);

				if (position == 0) {
					isCanScrollToRight = true;
				} else {
					isCanScrollToRight = false;
				}
				setTagTextColor(position);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the visible page on every return to the activity, so rows changed while it was
		// in the background show up.
		if (currentPage == 0) {
			onLoadMore(sceneListview, true);
		} else {
			onLoadMore(reportListview, true);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// Unregisters only if registerBroadCast succeeded; nulling the field keeps a second
			// pass from unregistering twice.
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	// 设置tag
	private void setTags() {
		mRadioGroup.removeAllViews();
		// A fresh list is created so button indices line up with tab ids after removeAllViews.
		childs = new ArrayList<RadioButton>();
		int size = tagList.size();
		RadioButton rb;
		for (int i = 0; i < size; i++) {
			rb = (RadioButton) mInflater
					.inflate(R.layout.spot_draft_tag_item, null);
			rb.setTextColor(ConfigureUtils.getTabTextColor(this.module_data));
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
			params.gravity = android.view.Gravity.CENTER;
			rb.setLayoutParams(params);
			mRadioGroup.addView(rb);
			childs.add(rb);
			// The id equals the loop index; the checked-change listener relies on this to map a
			// tab to its page.
			rb.setId(i);
			rb.setText(tagList.get(i));
			// The trailing numbers differ by position: 8,8,0,0 for the first tab, 0,0,8,8 for the
			// last, and zeros for any middle tab, giving the ends their own shape.
			if (i == 0) {
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(
						navBarBackground, navBarBackground, 8, 8, 0, 0));
			} else if (i == tagList.size() - 1) {
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(
						titleColor, navBarBackground, 0, 0, 8, 8));
			} else {
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(
						titleColor, navBarBackground, 0, 0, 0, 0));
			}
		}
		// The initial selection runs 100 ms later rather than at once; scrollLine reads getLeft on
		// the buttons, which only holds real positions once they have been laid out.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollLine(0);
				childs.get(0).setChecked(true);
				setTagTextColor(0);

			}
		}, 100);
	}

	/**
	 * 切换页面并加载数据，处理动画部分代码
	 * 
	 * @param index
	 */
	private void scrollLine(int index) {
		// Every tab change triggers a fresh reload of that page's list, so switching tabs always
		// shows current database rows.
		currentPage = index;
       if (currentPage == 0) {
			onLoadMore(sceneListview, true);
		} else {
			onLoadMore(reportListview, true);
		}
		// Builds a horizontal translate from the old tab's left edge to the new one's and then
		// stores the new index as oldIndex for the next change.
		RadioButton view = childs.get(index);
		RadioButton oldView = childs.get(oldIndex);
		Animation showAction = new TranslateAnimation(oldView.getLeft(),
				view.getLeft(),0,0);
		oldIndex = index;
		showAction.setFillAfter(true);
		showAction.setFillEnabled(true);
		showAction.setDuration(500);
	
	}
	/**
	 * 设置按钮选中和未选中的颜色
	 * @param position
	 */
	private void setTagTextColor(int position) {
		// First resets every tab to the unselected look, text in navBarBackground, so only the tab
		// chosen below keeps the highlight.
		for (RadioButton rb : childs) {
			rb.setTextColor(navBarBackground);
			int i = childs.indexOf(rb);
			if (i == 0) {
				rb.setBackgroundDrawable(
								ViewBackGroundUtil.getDrawable(
										navBarBackground, titleColor, 8, 8,
										0, 0));
			} else if (i == tagList.size() - 1) {
				rb.setBackgroundDrawable(
								ViewBackGroundUtil.getDrawable(
										navBarBackground, titleColor, 0, 0,
										8, 8));
			} else {
				rb.setBackgroundDrawable(
						ViewBackGroundUtil.getDrawable(navBarBackground,
								titleColor, 0, 0, 0, 0));
			}
		}
		// The selected tab gets white text and a background that uses navBarBackground for both
		// colors, with the same per-position numbers as above.
		if (childs.get(position) != null) {
			childs.get(position).setTextColor(Color.parseColor("#FFFFFF"));
			if (position == 0) {
				childs.get(position)
						.setBackgroundDrawable(
								ViewBackGroundUtil.getDrawable(
										navBarBackground, navBarBackground,
										8, 8, 0, 0));
			} else if (position == tagList.size() - 1) {
				childs.get(position)
						.setBackgroundDrawable(
								ViewBackGroundUtil.getDrawable(
										navBarBackground, navBarBackground,
										0, 0, 8, 8));
			} else {
				childs.get(position).setBackgroundDrawable(
						ViewBackGroundUtil.getDrawable(navBarBackground,
								navBarBackground, 0, 0, 0, 0));
			}
		}
	}

	// 只有在第一页时，手势右滑才退出此activity
	@Override
	protected void left2Right() {
		// A swipe closes the activity only from the first page; on the report page the gesture is
		// left to the ViewPager.
		if (isCanScrollToRight) {
			super.left2Right();
		}
	}

	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
	try {
		// A refresh also updates the list's refresh time before the query.
		if (isRefresh) {
			xListLayout.updateRefreshTime();
		}
		ListViewLayout listview=	(ListViewLayout)xListLayout;
	    // The list must be a ListViewLayout with a String tag and a ReportAdapter; any other type
	    // throws, the catch logs it, and finally still calls showData.
	    String tag=(String)listview.getTag();
		ReportAdapter adapter = (ReportAdapter) xListLayout.getAdapter();
		ArrayList<SpotBean> dataList =new ArrayList<SpotBean>();
				
		// Without a user token the query is skipped, so the adapter is cleared and given an empty
		// list, leaving the empty-text view.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			if(TextUtils.equals("0", tag)){
				dataList = (ArrayList<SpotBean>) fdb.findAllByWhere(
						SpotBean.class,"user_id='"
								+ Variable.SETTING_USER_ID+"'and des='0'");
			}else{
				dataList = (ArrayList<SpotBean>) fdb.findAllByWhere(
						SpotBean.class,"user_id='"
								+ Variable.SETTING_USER_ID+"'and des='1'");
			}
			// Reversed so the rows the query returns last are shown first.
			Collections.reverse(dataList);
		}
		// The adapter is cleared before appending, so each call fully replaces the list and never
		// adds duplicates.
		adapter.clearData();
		adapter.appendData(dataList);
		xListLayout.setPullLoadEnable(dataList.size() > DEFAULT_COUNT);
		
	} catch (Exception e) {
       e.printStackTrace();
	} finally {
		// Runs on success and on failure, so the list always leaves its loading state.
		xListLayout.showData(true);
	}
	}

	private void registerBroadCast() {
		// Guards against registering a second receiver if this is called again.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Spot_Scene_Updata");
			receiver = new SpotUploadReceiver();
			registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Renders one draft type, chosen by isReport, and wires each row's edit and send buttons.
	 */
	public class ReportAdapter extends DataListAdapter {
		private Context mContext;
		private String sign;
		private LayoutInflater mInflater;
		private Map<String, String> module_data;
		private boolean isReport;

		public ReportAdapter(Context mContext, String sign, boolean isReport) {
			this.mContext = mContext;
			this.sign = sign;
			mInflater = LayoutInflater.from(mContext);
			// Holds its own copy of the module settings, looked up from sign, separate from the
			// activity's module_data.
			module_data = ConfigureUtils.getModuleData(sign);
			this.isReport = isReport;

		}

		@Override
		public void appendData(ArrayList data) {
			super.appendData(data);
		}

		@Override
		public void clearData() {
			super.clearData();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void update() {
			notifyDataSetChanged();
		}

		@SuppressWarnings("null")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the holder stored in a recycled row's tag, so the findViewById lookups run
			// only when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.spot_draft_item, null);
				holder.item_draft_content_layout = (LinearLayout) convertView.findViewById(R.id.item_draft_content_layout);
				holder.item_draft_top_view = convertView
						.findViewById(R.id.item_draft_top_view);
				holder.item_draft_attach_iv = (ImageView) convertView
						.findViewById(R.id.item_draft_attach_iv);
				holder.item_draft_time_tv = (TextView) convertView
						.findViewById(R.id.item_draft_time_tv);
				holder.item_draft_edit_tv = (TextView) convertView
						.findViewById(R.id.item_draft_edit_tv);
				holder.item_draft_send_tv = (TextView) convertView
						.findViewById(R.id.item_draft_send_tv);
				holder.item_draft_title_tv = (TextView) convertView
						.findViewById(R.id.item_draft_title_tv);
				holder.item_draft_tv_main = (TextView) convertView
						.findViewById(R.id.item_draft_tv_main);
				holder.item_draft_bottom_view = convertView
						.findViewById(R.id.item_draft_bottom_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every item is cast to SpotBean, so appendData must only be given SpotBean lists.
			final SpotBean bean = (SpotBean) items.get(position);
			// 时间
			String time = bean.getCreate_time();
			// create_time is read as seconds, multiplied by 1000 for milliseconds and formatted as
			// month and day, so "1500000000" becomes 1500000000000 ms. A non-numeric value is
			// shown as raw text.
			if (!TextUtils.isEmpty(time)) {
				Util.setVisibility(holder.item_draft_time_tv, View.VISIBLE);
				try {
					holder.item_draft_time_tv.setText(DataConvertUtil
							.getRefrshTime(Long.parseLong(time) * 1000,
									"MM月dd日"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					holder.item_draft_time_tv.setText(time);
				}
			} else {
				Util.setVisibility(holder.item_draft_time_tv, View.GONE);
			}

			// Scene rows show the title as a hashtag and the content as body text; report rows put
			// the content in the title slot and the topic brief below.
			if (!isReport) {
				// 附件和标题
				if (!TextUtils.isEmpty(bean.getImgUrl())) {
					Util.setVisibility(holder.item_draft_attach_iv,View.VISIBLE);
				} else {
					Util.setVisibility(holder.item_draft_attach_iv,View.GONE);
				}
				if (!TextUtils.isEmpty(bean.getTitle())) {
			    	// Wraps the title in '#', so "Fire" shows as "#Fire#"; an empty title shows
			    	// the placeholder in the same format.
			    	holder.item_draft_title_tv.setText("#" + bean.getTitle()+ "#");
					Util.setVisibility(holder.item_draft_title_tv, View.VISIBLE);
				} else {
					holder.item_draft_title_tv.setText("#无主题#");
					Util.setVisibility(holder.item_draft_title_tv, View.VISIBLE);
				}
				// 内容
				if (!TextUtils.isEmpty(bean.getContent())) {
					holder.item_draft_content_layout.setBackgroundDrawable(null);
					holder.item_draft_tv_main.setText(bean.getContent());
					holder.item_draft_tv_main.setTextColor(Color.parseColor("#000000"));
					Util.setVisibility(holder.item_draft_tv_main, View.VISIBLE);
				} else {
					Util.setVisibility(holder.item_draft_tv_main, View.GONE);
				}
			} else {
				// 附件
				if (!TextUtils.isEmpty(bean.getVideoUrl())
						|| !TextUtils.isEmpty(bean.getAudioUrl())
						|| !TextUtils.isEmpty(bean.getImgUrl())) {
					Util.setVisibility(holder.item_draft_attach_iv,View.VISIBLE);
				} else {
					Util.setVisibility(holder.item_draft_attach_iv,View.GONE);
				}
				// 摘要
				if (!TextUtils.isEmpty(bean.getBrief())) {
					holder.item_draft_content_layout.setBackgroundResource(R.drawable.spot_report_bg_);
					holder.item_draft_tv_main.setTextColor(Color.parseColor("#d2d2d2"));
					String prefix;
					if (TextUtils.isEmpty(bean.getTopic_prefix())) {
						prefix = "";
					} else {
						prefix = bean.getTopic_prefix();
					}
					// Builds the prefix in blue followed by a space and the brief in black; with
					// prefix "T" and brief "B" it yields "<font color='#26afe6'>T </font><font
					// color='#000000'>B</font>".
					String main_content = "<font color='#26afe6'>" + prefix+ " </font><font color='#000000'>"+ (TextUtils.isEmpty(bean.getBrief())?"":bean.getBrief()) + "</font>";
					holder.item_draft_tv_main.setText(Html.fromHtml(main_content));
					Util.setVisibility(holder.item_draft_content_layout, View.VISIBLE);
				} else {
					Util.setVisibility(holder.item_draft_content_layout, View.GONE);
				}

				// 内容
				if (!TextUtils.isEmpty(bean.getContent())) {
					// In report rows the draft's content fills the title view; its placeholder has
					// no '#' around it, unlike the scene form.
					holder.item_draft_title_tv.setText(bean.getContent());
					Util.setVisibility(holder.item_draft_title_tv, View.VISIBLE);
				} else {
					holder.item_draft_title_tv.setText("无主题");
					Util.setVisibility(holder.item_draft_title_tv, View.VISIBLE);
				}

			}

			// The same outline style is set on every bind, so recycled rows keep a consistent
			// look.
			holder.item_draft_edit_tv.setTextColor(navBarBackground);
			holder.item_draft_send_tv.setTextColor(navBarBackground);
			holder.item_draft_edit_tv.setBackgroundDrawable(ViewBackGroundUtil
					.myCustomShape(5, Color.WHITE, 2, navBarBackground));
			holder.item_draft_send_tv.setBackgroundDrawable(ViewBackGroundUtil
					.myCustomShape(5, Color.WHITE, 2, navBarBackground));
			holder.item_draft_edit_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each empty or null field is sent as "", so the edit screens always get a
					// string for every key.
					if(!isReport){
						Bundle bundle = new Bundle();
						bundle.putString("title", TextUtils.isEmpty(bean.getTitle())?"":bean.getTitle());
						bundle.putString("timestap", TextUtils.isEmpty(bean.getTimestap())?"":bean.getTimestap());
						bundle.putString("content", TextUtils.isEmpty(bean.getContent())?"":bean.getContent());
						bundle.putString("imgUrl", TextUtils.isEmpty(bean.getImgUrl())?"":bean.getImgUrl());
						bundle.putString("sid", TextUtils.isEmpty(bean.getSid())?"":bean.getSid());
						Go2Util.goTo(mContext,Go2Util.join(sign, "SpotCreateScene", null), "","",bundle);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("tid", TextUtils.isEmpty(bean.getTopic_id())?"":bean.getTopic_id());
						bundle.putString("content", TextUtils.isEmpty(bean.getContent())?"":bean.getContent());
						bundle.putString("timestap", TextUtils.isEmpty(bean.getTimestap())?"":bean.getTimestap());
						bundle.putString("topic_title", TextUtils.isEmpty(bean.getTitle())?"":bean.getTitle());
						bundle.putString("topic_prefx", TextUtils.isEmpty(bean.getTopic_prefix())?"":bean.getTopic_prefix());
						bundle.putString("topic_brief", TextUtils.isEmpty(bean.getBrief())?"":bean.getBrief());
						bundle.putString("imgUrl", TextUtils.isEmpty(bean.getImgUrl())?"":bean.getImgUrl());
						bundle.putString("videoUrl", TextUtils.isEmpty(bean.getVideoUrl())?"":bean.getVideoUrl());
						bundle.putString("audioUrl", TextUtils.isEmpty(bean.getAudioUrl())?"":bean.getAudioUrl());
						bundle.putString("duration", TextUtils.isEmpty(bean.getDuration())?"":bean.getDuration());
						Go2Util.goTo(mContext,Go2Util.join(sign, "SpotReport", null), "","",bundle);
					}
				}
			});
			
			holder.item_draft_send_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// Nothing is sent until the user confirms; only onOkListener acts, and cancel
					// leaves the draft untouched.
					MMAlert.showAlert(mContext,
							null, "确定要发送?", "提示", "是", "否",new MMAlert.OnDialogClick() {

								@Override
								public void onOkListener(String s) {
									if(!isReport){
										String title=bean.getTitle();
										String content=bean.getContent();
										String sid=	bean.getSid();
										// Scene drafts need a title, content and sid in that
										// order; the first missing one produces a toast and stops
										// the send.
										if(TextUtils.isEmpty(title)){
											showToast("现场标题不能为空", 0);
										}else if(TextUtils.isEmpty(content)){
											showToast("现场摘要不能为空", 0);
										}else if(TextUtils.isEmpty(sid)){
											showToast("请选择版块", 0);
										}else{
											// The sid is appended to the configured create URL,
											// and the content is sent as "brief".
											String url=ConfigureUtils.getUrl(api_data, "tuwenol_topic_create")+"&sid="+sid;
											Intent intent=new Intent(mContext,SpotUploadService.class);
											intent.putExtra("type", "0");
											intent.putExtra("uploadUrl", url);
											intent.putExtra("title", title);
											intent.putExtra("brief",content);
											intent.putExtra("lat", bean.getLatitude());
											intent.putExtra("lon",bean.getLongitude());
											// SpotUtil turns the stored image string into the list
											// of picture paths handed to the service.
											ArrayList<String> pics=(ArrayList<String>) SpotUtil.stringToList(bean.getImgUrl());
											intent.putStringArrayListExtra("picUrlList",pics);
											// Records which draft is in flight; a later send
											// overwrites these values before the receiver reads
											// them.
											timestap=bean.getTimestap();
											sentReport=isReport;
											startService(intent);
										}
									}else{
										if(TextUtils.isEmpty(bean.getContent())){
											showToast("内容不能为空", 0);
										}else{
											// Report drafts only check content; sid and tid go
											// into the URL as they are.
											String url=ConfigureUtils.getUrl(api_data, "tuwenol_thread_create")+"&sid="+bean.getSid()+"&tid="+bean.getTopic_id();
											Intent intent=new Intent(mContext,SpotUploadService.class);
											intent.putExtra("uploadUrl", url);
											intent.putExtra("type", "1");
											intent.putExtra("lat", bean.getLatitude());
											intent.putExtra("lon", bean.getLongitude());
											// Video and audio extras are added only when present,
											// so the service sees them absent rather than empty.
											if(!TextUtils.isEmpty(bean.getVideoUrl())){
												intent.putExtra("videoUrl", bean.getVideoUrl());
											}
											if(!TextUtils.isEmpty(bean.getAudioUrl())){
												intent.putExtra("audioUrl", bean.getAudioUrl());
											}
											intent.putExtra("brief", bean.getContent());
											ArrayList<String> pics=(ArrayList<String>) SpotUtil.stringToList(bean.getImgUrl());
											intent.putStringArrayListExtra("picUrlList",pics);
											timestap=bean.getTimestap();
											sentReport=isReport;
											startService(intent);
										}
									}
								}

								@Override
								public void onClickPreListener(EditText et) {

								}

								@Override
								public void onCancelListener(EditText et) {
								}
							}, true);

				}
			});
	
			return convertView;
		}

		/**
		 * Caches a row's child views so getView can reuse them through the row's tag.
		 */
		class ViewHolder {
			LinearLayout item_draft_content_layout;
			View item_draft_top_view;
			ImageView item_draft_attach_iv;
			TextView item_draft_time_tv;
			TextView item_draft_edit_tv;
			TextView item_draft_send_tv;
			TextView item_draft_status_tv;
			TextView item_draft_title_tv;
			TextView item_draft_tv_main;
			View item_draft_bottom_view;
		}
	}

	/**
	 * Tracks the upload's progress through "upload_state": "update" moves the progress bar,
	 * "success" removes the sent draft and reloads its list, and "fail" only hides the progress.
	 */
	private class SpotUploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Spot_Scene_Updata")) {
				String state = intent.getStringExtra("upload_state");
				// The deleted row is matched on user id, the recorded timestap and the des value
				// for the recorded type, so only the sent draft's row is removed.
				if (TextUtils.equals(state, "success")) {
					if(!sentReport){
						fdb.deleteByWhere(SpotBean.class,"user_id='"+Variable.SETTING_USER_ID+"'and timestap='"+timestap+"'and des='0'");
						onLoadMore(sceneListview, true);
					}else{
						fdb.deleteByWhere(SpotBean.class,"user_id='"+Variable.SETTING_USER_ID+"'and timestap='"+timestap+"'and des='1'");
						onLoadMore(reportListview, true);
					}
					actionBar.hideProgress();
				} else if (TextUtils.equals(state, "update")) {
					// A missing progress extra is read as 0.
					int currentProgress = intent.getIntExtra("progress", 0);
					actionBar.setProgress(currentProgress);
				} else if (TextUtils.equals(state, "fail")) {
					// After a failure the draft is kept in the database and can be sent again.
					actionBar.hideProgress();
				}
			}
		}
	}

}
