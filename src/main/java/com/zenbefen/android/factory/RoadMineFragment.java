/*
 * Shows the signed-in user's own road reports and scene entries as two tabbed lists and lets the
 * user select and delete items from them. getContentView builds the view once, and initView puts
 * one ListViewLayout per tab into the pager; onResume then picks the login prompt or the lists
 * from the user token and reloads the current tab through onLoadMore. Adapters report check
 * changes to flashHandler, which shows or hides the Delete menu item. The Edit item toggles
 * isEditting on both adapters, and deleteDate posts the selected ids and refreshes the affected
 * list on success.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.RoadMineAdapter;
import com.zenbefen.android.factory.adapter.RoadMineSceenAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Both lists call back into onLoadMore because each ListViewLayout is given this fragment as its
 * load callback.
 */
@SuppressLint("InflateParams")
public class RoadMineFragment extends BaseSimpleFragment implements DataLoadListener,ModuleBackEvent {
	
	private ListViewLayout myLiveLayout;  //我的实况
	private ListViewLayout myRoadLayout;  //我的路况
	/**
	 * These fields are read only after Injection.init has run on the content view in
	 * getContentView.
	 */
	@InjectByName
	private LinearLayout login_layout,road_user_layout;
	@InjectByName
	private Button submit_login_btn;
	private MyDataList   pagerView;
	/**
	 * One flag per tab index, 0 for road and 1 for scene; initView seeds both with false and a
	 * successful delete resets the matching one to false.
	 */
	private List<Boolean> dataIsInView = new ArrayList<Boolean>();//视图中是否有数据了
	/**
	 * Edit uses this to decide which list must be non-empty, and onResume uses it to pick which
	 * list to reload.
	 */
	private int          currentIndex = 0;
	private List<View> views;
	private RoadMineAdapter roadAdapter;    //路况适配器
	private RoadMineSceenAdapter sceneAdapter;
	/**
	 * Message code handled by flashHandler, the handler given to both adapters; arg1 says which
	 * adapter's checked map to read, ROAD_DELETE or SCENCE_DELETE.
	 */
	public static final int FLASH_ORDER = 1;  //刷新处理
	/**
	 * Holds only the last page parsed in onLoadMore, not every row shown; Edit uses it only to
	 * test for emptiness.
	 */
	private ArrayList<RoadTypeTwoBean> publishList = new ArrayList<>();
	/**
	 * Beans queued for deletion; the list is cleared only after the server accepts the delete
	 * request.
	 */
	private ArrayList<RoadTypeTwoBean> deleteRoadlist = new ArrayList<>();
	private ArrayList<RoadScenceBean> scenceList = new ArrayList<>();
	private ArrayList<RoadScenceBean> deleteSceenlist = new ArrayList<>();
	public static final int ROAD_DELETE = 1001;  //路况列表
	public static final int SCENCE_DELETE = 1002;//实景列表
	private TextView delView,editView;
	private boolean isEditting;//是否能删除
	
	/**
	 * Delete is shown if any checked-map entry is true; for example, the map {3:false, 5:true}
	 * sets GONE at i=0, then VISIBLE at i=1 and stops, while an empty or all-false map leaves it
	 * GONE.
	 */
	private Handler flashHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLASH_ORDER:
				SparseArray<Boolean> checkmap = null;
				if (msg.arg1 == ROAD_DELETE) {
					checkmap = roadAdapter.getCheckedMap();
				}else if (msg.arg1 == SCENCE_DELETE) {
					checkmap = sceneAdapter.getCheckedMap();
				}
				if (checkmap != null && checkmap.size() > 0) {
					for (int i = 0; i < checkmap.size(); i++) {
						if (checkmap.valueAt(i) == true) {
							delView.setVisibility(View.VISIBLE);
							break;
						}else {
							delView.setVisibility(View.GONE);
						}
					}
				}else {
					delView.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		// The view is built once and reused; on later calls it is detached from its old parent,
		// since Android throws if a view that already has a parent is added again.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.road_mine_layout, null);
			mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"globalBackground", ""));//设置背景 或者透明
			Injection.init(this, mContentView);
			pagerView = new MyDataList(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
			pagerView.getTagLayout().setShowType(1);
			pagerView.enableTabBar(true);
			road_user_layout.addView(pagerView);
			initView();
		}
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		// Paired with unregister in onDestroy.
		LoginUtil.getInstance(mContext).register(this);
		return mContentView;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("我的");
		actionBar.removeMenu(1);
		delView = Util.getNewTextView(mContext);
		delView.setText("删除");
		delView.setPadding(0, 0, Util.toDip(15), 0);
		delView.setGravity(Gravity.CENTER);
		delView.setTextColor(ConfigureUtils.getMultiColor(module_data,"attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"moduleNavTitleColor", "#ffffff")));
		delView.setTextSize(15);
		actionBar.addMenu(101, delView, true);
		delView.setVisibility(View.GONE);
		actionBar.removeAllLeftView();
		editView = Util.getNewTextView(mContext);
		editView.setText("编辑");
		editView.setPadding(Util.toDip(15), 0, 0, 0);
		editView.setGravity(Gravity.CENTER);
		editView.setTextColor(ConfigureUtils.getMultiColor(module_data,"attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"moduleNavTitleColor", "#ffffff")));
		editView.setTextSize(15);
		actionBar.addLeftView(102, editView);
		editView.setVisibility(View.GONE);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case 101:
			deleteDate();  //编辑状态下：删除
			break;
		case 102:
			if (isEditting) {
				isEditting = false;
				editView.setText("编辑");
				delView.setVisibility(View.GONE); //退出编辑状态，隐藏删除按钮
			}else {
				// Entering edit mode needs the current tab's last page to be non-empty; for
				// example, on tab 1 with an empty scenceList, Delete is hidden and the method
				// returns, so isEditting stays false.
				if (currentIndex == 0) {
					if (publishList != null && publishList.size() > 0) {
						delView.setVisibility(View.VISIBLE);
					}else {
						delView.setVisibility(View.GONE);
						return;
					}
				}else {
					if (scenceList != null && scenceList.size() > 0) {
						delView.setVisibility(View.VISIBLE);
					}else {
						delView.setVisibility(View.GONE);
						return;
					}
				}
				isEditting = true;
				editView.setText("取消");
			}
			if (roadAdapter != null || roadAdapter.getCount() > 0) {
				roadAdapter.isEditting(isEditting);
			}
			if (sceneAdapter != null && sceneAdapter.getCount() > 0) {
				sceneAdapter.isEditting(isEditting);
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * The order in which layouts are added to views sets the index that onLoadMore reads back
	 * through views.indexOf: road is 0 and scene is 1.
	 */
	private void initView() {
		submit_login_btn.setBackgroundDrawable(ThemeUtil.getButtonSelector(
				new ColorDrawable(Color.parseColor("#dddddd")),
				new ColorDrawable(ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor", "#2f8dd2"))));  //选中默认
		
		List<TabData> tags = new ArrayList<TabData>();
		tags.add(new TabData("我的路况", 1));
		tags.add(new TabData("我的实景", 2));

		views = new ArrayList<View>();
		myRoadLayout = new ListViewLayout(mContext, null, Util.toDip(35), 0);
		myRoadLayout.setListLoadCall(this);
		roadAdapter = new RoadMineAdapter(mContext, module_data,flashHandler);
		myRoadLayout.setAdapter(roadAdapter);
		myRoadLayout.setEmptyText("暂无路况信息");
		myRoadLayout.setEmptyTextColor("#999999");
		// Pull-to-load starts off; onLoadMore turns it on only after a full page of 10 rows.
		myRoadLayout.setPullLoadEnable(false);
		views.add(myRoadLayout);
		dataIsInView.add(0, false);
		
		myLiveLayout = new ListViewLayout(mContext, null, Util.toDip(35), 0);
		myLiveLayout.setListLoadCall(this);
		sceneAdapter = new RoadMineSceenAdapter(mContext, module_data,flashHandler);
		myLiveLayout.setAdapter(sceneAdapter);
		myLiveLayout.setEmptyText("暂无实景信息");
		myLiveLayout.setEmptyTextColor("#999999");
		myLiveLayout.setPullLoadEnable(false);
		views.add(myLiveLayout);
		dataIsInView.add(1, false);
		pagerView.setViews(views);
		pagerView.getTagLayout().setTags(tags);
		setListens();
	}
	
	/**
	 * 事件监听
	 */
	private void setListens() {
		submit_login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to the literal "sign" when sign is empty; on login success onResume
				// runs again, which shows the lists and reloads the current tab.
				LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign,
						new ILoginListener() {
					@Override
					public void onLoginSuccess(Context mContext) { // 登录成功执行该回调
							RoadMineFragment.this.onResume();
						}
					});
			}
		});
	}
	
	/**
	 * 删除选中的路况和实景
	 */
	private void deleteDate() {
		SparseArray<Boolean> checkmap = roadAdapter.getCheckedMap();
		int i = 0, j = checkmap.size();
		for (; i < j; i++) {
			if (checkmap.valueAt(i) == true) {
				deleteRoadlist.add((RoadTypeTwoBean) roadAdapter.getItems().get(checkmap.keyAt(i)));
			}
		}
		// No request is sent for a list with nothing checked.
		if (deleteRoadlist.size() > 0) {
			StringBuilder sb = new StringBuilder();
			int count = 0;
			for (RoadTypeTwoBean bean : deleteRoadlist) {
				if (count != 0) {
					sb.append(",");
				}
				sb.append(bean.getId());
				count++;
			}
			String url = ConfigureUtils.getUrl(api_data, "road_delete")
					+ "&id=" + sb.toString();
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					if (ValidateHelper.isHogeValidData(mContext, response, false)) {
						if (deleteRoadlist != null && deleteRoadlist.size() > 0) {
							deleteRoadlist.clear();
						}
						roadAdapter.clearMap();
						dataIsInView.set(0, false);
						// When edit mode is on, calling the Edit handler again turns it off,
						// resets the button text and hides Delete before the list reloads from
						// offset 0.
						if (isEditting) onMenuClick(102, editView);
						onLoadMore((ListViewLayout) views.get(0), true);
					}
				}
			}, null);
		}
		
		// Runs whether or not the road request was sent, so one tap can delete from both lists.
		SparseArray<Boolean> sceneCheckmap = sceneAdapter.getCheckedMap();
		i = 0;
		j = sceneCheckmap.size();
		for (; i < j; i++) {
			if (sceneCheckmap.valueAt(i) == true) {
				deleteSceenlist.add((RoadScenceBean) sceneAdapter.getItems().get(sceneCheckmap.keyAt(i)));
			}
		}
		if (deleteSceenlist.size() > 0) {
			StringBuilder sb = new StringBuilder();
			int count = 0;
			for (RoadScenceBean bean : deleteSceenlist) {
				if (count != 0) {
					sb.append(",");
				}
				sb.append(bean.getId());
				count++;
			}
			String url = ConfigureUtils.getUrl(api_data, "del_my_scene")
					+ "&id=" + sb.toString();
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					if (ValidateHelper.isHogeValidData(mContext, response, false)) {
						if (deleteSceenlist != null && deleteSceenlist.size() > 0) {
							deleteSceenlist.clear();
						}
						dataIsInView.set(1, false);
						if (isEditting) onMenuClick(102, editView);
						sceneAdapter.clearMap();
						onLoadMore((ListViewLayout) views.get(1), true);
					}
				}
			}, null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			Util.setVisibility(login_layout, View.VISIBLE);
			Util.setVisibility(road_user_layout, View.GONE);
			editView.setVisibility(View.GONE);
		} else {
			Util.setVisibility(login_layout, View.GONE);
			Util.setVisibility(road_user_layout, View.VISIBLE);
			if (views != null && views.size() > 0) {
				onLoadMore((ListViewLayout) views.get(currentIndex), true);
			}
		}
	}
	
	/**
	 * Pager whose page changes keep currentIndex in step and reload the selected list from offset
	 * 0.
	 */
	protected class MyDataList extends SimplePagerView {

		public MyDataList(Context context, int tagPagerLayoutId,
				Map<String, String> module_data, HogeActionBar actionBar) {
			super(context, tagPagerLayoutId, module_data, actionBar);
		}

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// currentIndex keeps the selected tab for Edit and for the reload on resume.
			RoadMineFragment.this.currentIndex = position;
			onLoadMore((ListViewLayout) views.get(position), true);
		}

		/**
		 * True only when the tag layout reports position 0.
		 */
		public boolean isNonLeftView() {
			if (getTagLayout().getPostion() == 0) {
				return true;
			}
			return false;
		}
	};

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		int offset = 0;
		if (!isRefresh) {
			offset = xListLayout.getAdapter().getCount();
		}
		// The layout argument supplies the offset, receives the result and, by its place in views,
		// picks which list is requested.
		switch (views.indexOf(xListLayout)) {
		case 0: 
		     { // 获取我的路况数据
			String url = ConfigureUtils.getUrl(api_data, "road") + "&show_my=1"
					+ "&offset=" + offset + "&count=10";
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					// An empty reply on refresh empties the list and hides Edit, because there is
					// nothing to select; on load-more it stops pull-to-load and shows a toast.
					if (Util.isEmpty(response)) {
						if (isRefresh) {
							xListLayout.getAdapter().clearData();
							editView.setVisibility(View.GONE);
						}else if (!isRefresh) {
							xListLayout.setPullLoadEnable(false);
							CustomToast.showToast(mContext, "没有更多数据", 0);
						}
					}else {
						// On refresh the old rows are cleared before appending, and the raw reply
						// is cached under its request URL through Util.save.
						if (isRefresh) {
							xListLayout.getAdapter().clearData();
							if (isRefresh) {
								Util.save(fdb, DBListBean.class, response, url);
							}
						}
						editView.setVisibility(View.VISIBLE);
					}
					// A reply that fails validation is not parsed, but showData still ends the
					// loading state.
					if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
						xListLayout.showData(true);
						return;
					}
					
					publishList = JsonUtil.getJsonList(
							response, RoadTypeTwoBean.class);
					if (publishList != null && publishList.size() > 0) {

						roadAdapter.appendData(publishList);
						// A page of 10 implies more may follow; a page of 7 turns pull-to-load
						// off.
						xListLayout.setPullLoadEnable(publishList.size() >= 10);
						dataIsInView.add(0, true);
					}
					xListLayout.showData(true);
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					// On a request error the layout shows its failure state and the error message
					// is displayed.
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity, error); 
				}
			});
		};
		break;
		case 1:{// 获取我的实景数据
			String url = ConfigureUtils.getUrl(api_data, "my_scene") + "&offset="
					+ offset + "&count=10";
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					// Same flow as the road branch, but with the scene URL and scene adapter;
					// scenceList keeps only this page for the Edit check.
					if (Util.isEmpty(response)) {
						if (isRefresh) {
							xListLayout.getAdapter().clearData();
							editView.setVisibility(View.GONE);
						}else if (!isRefresh) {
							xListLayout.setPullLoadEnable(false);
							CustomToast.showToast(mContext, "没有更多数据", 0);
						}
					}else {
						if (isRefresh) {
							sceneAdapter.clearData();
							if (isRefresh) {
								Util.save(fdb, DBListBean.class, response, url);
							}
						}
						editView.setVisibility(View.VISIBLE);
					}
					if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
						xListLayout.showData(true);
						return;
					}
					scenceList = JsonUtil.getJsonList(
							response, RoadScenceBean.class);
					if (scenceList != null && scenceList.size() > 0) {
						sceneAdapter.appendData(scenceList);
						xListLayout.setPullLoadEnable(scenceList.size() >= 10);
						dataIsInView.add(1, true);
					}
					xListLayout.showData(true);
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity, error); 
				}
			});
		}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginUtil.getInstance(mContext).unregister(this);
	}



}
