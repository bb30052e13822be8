/*
 * Hosts the main screen: a ViewPager of tab fragments driven by a bottom bar, with the tabs chosen
 * from saved switches and the install channel. onCreate finds the views, fills mFragmentList and
 * the bar in matching order, wires the adapter, asks for phone-state permission and registers for
 * EventBus string events. If a saved flag equals 1, it fetches the device OAID and posts it to a
 * channel-specific endpoint, and sets the flag to 2 on success so later launches skip the upload.
 * Once the permission is answered either way, a popup ad is requested and shown when the server
 * returns code 1 with data.
 */
package com.bravanex.team;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.google.gson.Gson;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.bean.OppoUploadBean;
import com.bravanex.team.bean.PopupBean;
import com.bravanex.team.bean.PopupResult;
import com.bravanex.team.bean.VIVOUploadBean;
import com.bravanex.team.bean.VIVOUploadData;
import com.bravanex.team.ui.fragment.CreditFragment;
import com.bravanex.team.ui.fragment.HuaWeiNewBeiFragment;
import com.bravanex.team.ui.fragment.MineFragment;
import com.bravanex.team.ui.fragment.VIVONewBeiFragment;
import com.bravanex.team.utils.AesUtils;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;
import com.bravanex.team.utils.MD5;
import com.bravanex.team.utils.SPUtils;
import com.bravanex.team.utils.SubscribeUtils;
import com.bravanex.team.utils.VersionUtils;
import com.bravanex.team.view.PopupAdvertiseFragment;
import com.jaeger.library.StatusBarUtil;
import com.umeng.commonsdk.UMConfigure;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

	/**
	 * Appended to the OPPO sign string before MD5 hashing.
	 */
	private static final String OPPO_SALT = "YOUR_OPPO_SALT";
	/**
	 * Tabs in display order; each add method appends one fragment and one bar item together, so an
	 * index here is both the ViewPager page and the bottom bar item.
	 */
	private List<Fragment> mFragmentList;
	private ViewPager mVp;
	private BottomBarLayout mBarLayout;
	private CreditFragment creditFragment;
	private MainAdapter mainAdapter;
	/**
	 * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
	 * press always shows the toast.
	 */
	private long pretime;
	/**
	 * Kept so onDestroy can dispose each in-flight request.
	 */
	private Disposable goDetailDisposable, popupDisposable, uploadOppoDisposable, uploadXiaoMiDisposable, uploadVIVODisposable;

	public static final String TAG = "MainTag";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Order matters: initView finds mBarLayout, which the add methods in initData fill, and
		// initData must build mFragmentList before initListener gives the adapter its page count.
		initView();
		initData();
		initListener();
		checkPer();
		// Registered after the tab list is built, so showCredit cannot meet a null mFragmentList.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for request code 200 are forwarded, and only when the credit tab
		// was created.
		if (resultCode == RESULT_OK && requestCode == 200) {
			if (creditFragment != null) {
				creditFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void setStatusBar() {
		super.setStatusBar();
		// Below API 23 only the base status bar setup applies; colour and dark mode are skipped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
		StatusBarUtil.setDarkMode(this);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void exit(String arg) {
		// Both subscribers get every String posted on the bus, and each acts only on its own
		// value.
		if ("exit".equals(arg)) {
			this.finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showCredit(String arg) {
		if ("show".equals(arg)) {
			// The credit tab's index depends on whether the home tab exists; without a credit tab
			// nothing changes.
			int credit = mFragmentList.indexOf(creditFragment);
			if (credit >= 0) {
				mBarLayout.setCurrentItem(credit);
			}
		}
	}

	private void initView() {
		mVp = findViewById(R.id.vp);
		mBarLayout = findViewById(R.id.bbl);
		// 0, the default, means nothing to do; 1 means an upload is pending; 2 is written after a
		// successful upload.
		int upLoadOaid = SPUtils.getInt("upload_oaid_ID", 0, this);
		Log.e(TAG, "Main>>>upLoadOaid>>>" + upLoadOaid);
		if (upLoadOaid == 1) {
			Log.e(TAG, "Main>>>startUpLoadOaid>>>");
			uploadData();
		}
	}

	private void initData() {
		// Both switches default to 1, so with nothing saved all three tabs appear: home, credit,
		// mine.
		int lifeSwitch = SPUtils.getInt(LIFE_SWITCH, 1, this);
		int homeSwitch = SPUtils.getInt(HOME_SWITCH, 1, this);
		mFragmentList = new ArrayList<>();
		if (homeSwitch == 1) {
			addMain();
		}
		if (lifeSwitch == 1) {
			addCredit();
		}
		addMine();

	}

	public static final String MALL_SWITCH = "ddfq_mall_switch";
	public static final String HOME_SWITCH = "ddfq_home_switch";
	public static final String LIFE_SWITCH = "ddfq_life_switch";

	/**
	 * Only the channel "huawei", ignoring case, gets the HuaWei fragment; an empty channel and
	 * every other channel get the VIVO one.
	 */
	private void addMain() {
		String channelName = VersionUtils.getChannelName(this);
		if (!TextUtils.isEmpty(channelName)) {
			if ("huawei".equalsIgnoreCase(channelName)) {
				HuaWeiNewBeiFragment newBeiFragment = new HuaWeiNewBeiFragment();
				mFragmentList.add(newBeiFragment);
			} else {
				VIVONewBeiFragment vivoNewBeiFragment = new VIVONewBeiFragment();
				mFragmentList.add(vivoNewBeiFragment);
			}
		} else {
			VIVONewBeiFragment vivoNewBeiFragment = new VIVONewBeiFragment();
			mFragmentList.add(vivoNewBeiFragment);
		}
		BottomBarItem bottomBarItem = createBottomBarItem(R.mipmap.icon_tab_main_normal, R.mipmap.icon_tab_main_selected, getResources().getString(R.string.tab_main));
		mBarLayout.addItem(bottomBarItem);
	}

	private void addCredit() {
		creditFragment = new CreditFragment();
		mFragmentList.add(creditFragment);
		BottomBarItem bottomBarItem = createBottomBarItem(R.mipmap.icon_tab_credit_normal, R.mipmap.icon_tab_credit_selected, getResources().getString(R.string.tab_main));
		mBarLayout.addItem(bottomBarItem);
	}

	private void addMine() {
		MineFragment mineFragment = new MineFragment();
		mFragmentList.add(mineFragment);
		BottomBarItem bottomBarItem = createBottomBarItem(R.mipmap.icon_tab_mine_normal, R.mipmap.icon_tab_mine_selected, getResources().getString(R.string.tab_mine));
		mBarLayout.addItem(bottomBarItem);
	}

	private void refreshVp() {
		if (mainAdapter != null) {
			mainAdapter.notifyDataSetChanged();
			mVp.setAdapter(mainAdapter);
		}
	}

	/**
	 * normalId and selectId are the icons for the unselected and selected states; text size 12, no
	 * top margin, touch background off.
	 */
	private BottomBarItem createBottomBarItem(int normalId, int selectId, String text) {
		return new BottomBarItem.Builder(this).
			titleTextSize(12).
			titleNormalColor(R.color.tab_normal_color)
			.titleSelectedColor(R.color.tab_selected_color).marginTop(0).
			openTouchBg(false).
			create(normalId, selectId, text);
	}

	private void uploadData() {
		// The OAID arrives asynchronously; an empty id sends nothing and leaves the flag at 1, so
		// the next launch tries again.
		UMConfigure.getOaid(this, oaid -> {
			if (!TextUtils.isEmpty(oaid)) {
				requestUpload(oaid);
			}
		});
	}

	private void requestUpload(String oaid) {
		//上传数据
		String channelName = VersionUtils.getChannelName(this);
		// Channel names match ignoring case; an empty or unlisted channel sends nothing and leaves
		// the flag at 1.
		if (!TextUtils.isEmpty(channelName)) {
			if ("xiaomi".equalsIgnoreCase(channelName)) {//小米
				Log.e(TAG, "requestUploadXiaoMi>>>");
				uploadXiaoMi(oaid);
			} else if ("VIVO".equalsIgnoreCase(channelName)) {//VIVO
				Log.e(TAG, "requestUploadVIVO>>>");
				uploadVIVO(oaid);
			} else if ("OPPO".equalsIgnoreCase(channelName)) {//OPPO
				Log.e(TAG, "requestUploadOppo>>>");
			}
		}
	}

	private void uploadXiaoMi(String oaid) {
		uploadXiaoMiDisposable = ApiRequestUtils.requestXiaoMiData(oaid)
			.compose(SubscribeUtils.switchSchedulers())
			.subscribe((String result) -> {
				// Marks the upload done so initView won't repeat it; on error the flag stays 1 and
				// the next launch retries.
				SPUtils.putInt("upload_oaid_ID", 2, this);
				Log.e(TAG, "requestXiaoMiData>>>result>>>" + result);
			}, (Throwable throwable) -> Log.e(TAG, "requestXiaoMiData>>>throwable>>>" + throwable.getLocalizedMessage()));
	}

	private void uploadOppo(String oaid) {
		//oppo加密后的
		String encryptOppo = AesUtils.encryptOppo(oaid);
		Log.e(TAG, "oppo>>>encryptOaid>>>" + encryptOppo);
		if (!TextUtils.isEmpty(encryptOppo)) {
			OppoUploadBean uploadBean = new OppoUploadBean();
			uploadBean.setOuId(encryptOppo);
			uploadBean.setTimestamp(System.currentTimeMillis());
			uploadBean.setPkg("com.bravanex.team");
			uploadBean.setDataType(2);
			uploadBean.setChannel(1);
			uploadBean.setType(0);
			uploadBean.setAscribeType(0);

			//Json
			Gson gson = new Gson();
			String oppoUploadJson = gson.toJson(uploadBean);
			Log.e(TAG, "oppo>>>UploadJson>>>" + oppoUploadJson);

			//sign 待md5加密的
			String sign = oppoUploadJson + uploadBean.getTimestamp() + OPPO_SALT;
			String md5 = MD5.string2Md5(sign);
			Log.e(TAG, "oppo>>>sign>>>" + md5);

			uploadOppoDisposable = ApiRequestUtils.requestUploadOppoData(oppoUploadJson, md5, String.valueOf(uploadBean.getTimestamp()))
				.compose(SubscribeUtils.switchSchedulers())
				.subscribe((String result) -> {
					SPUtils.putInt("upload_oaid_ID", 2, this);
					Log.e(TAG, "requestUploadOppoData>>>" + result);
				}, (Throwable throwable) -> Log.e(TAG, "requestUploadOppoData>>>throwable>>>" + throwable.getLocalizedMessage()));
		}

	}

	private void uploadVIVO(String oaid) {
		// One timestamp serves as both the conversion time and the request argument.
		long uploadTime = System.currentTimeMillis();
		//VIVO
		VIVOUploadBean vivoUploadBean = new VIVOUploadBean();
		vivoUploadBean.setSrcType("APP");
		vivoUploadBean.setPkgName(this.getPackageName());
		vivoUploadBean.setSrcId("YOUR_VIVO_SRC_ID");
		List<VIVOUploadData> vivoUploadDataList = new ArrayList<>();
		VIVOUploadData uploadData = new VIVOUploadData();
		uploadData.setUserIdType("OAID_MD5");
		// Only the MD5 hash of the OAID is sent, matching the OAID_MD5 id type.
		uploadData.setUserId(MD5.string2Md5(oaid));
		uploadData.setCvType("REGISTER");
		uploadData.setCvTime(uploadTime);
		vivoUploadDataList.add(uploadData);
		vivoUploadBean.setDataList(vivoUploadDataList);

		//Json
		Gson gson = new Gson();
		String vivoUploadJson = gson.toJson(vivoUploadBean);
		Log.e(TAG, "vivo>>>vivoUploadJson>>>" + vivoUploadJson);

		uploadVIVODisposable = ApiRequestUtils.requestVIVOData(vivoUploadJson, uploadTime)
			.compose(SubscribeUtils.switchSchedulers())
			.subscribe((String result) -> {
				SPUtils.putInt("upload_oaid_ID", 2, this);
				Log.e(TAG, "requestVIVOData>>>" + result);
			}, (Throwable throwable) -> Log.e(TAG, "requestVIVOData>>>throwable>>>" + throwable.getLocalizedMessage()));
	}

	private void initListener() {
		// The adapter reads mFragmentList directly, so the list must be complete before this.
		mainAdapter = new MainAdapter(getSupportFragmentManager());
		mVp.setAdapter(mainAdapter);
		mBarLayout.setViewPager(mVp);
		mBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
			@Override
			public void onItemSelected(BottomBarItem currentBottomBarItem, int oldPosition, int newPosition) {
				String title = (String) currentBottomBarItem.getTextView().getText();
				// Counting fires only when position 1 is selected and its title equals this
				// literal, so a layout where another tab sits at index 1 does not trigger it.
				if (newPosition == 1 && "借款".equals(title)) {
					goDetailDisposable = ApiRequestUtils.countCreditDetail(MainActivity.this, "999");
				}
			}
		});
		int lifeSwitch = SPUtils.getInt(LIFE_SWITCH, 1, this);
		int homeSwitch = SPUtils.getInt(HOME_SWITCH, 1, this);
		// With both home and credit present, index 1 is the credit tab, so the app opens on it;
		// otherwise it opens on index 0.
		if (homeSwitch == 1 && lifeSwitch == 1) {
			mBarLayout.setCurrentItem(1);
		}
	}

	private void checkPer() {
		// The popup request runs whether the permission is granted or denied; a denial also shows
		// a toast.
		AndPermission.with(this)
			.runtime()
			.permission(Manifest.permission.READ_PHONE_STATE)
			.onGranted((List<String> permissions) -> {
				requestPop();
			})
			.onDenied((List<String> deniedPermissions) -> {
				requestPop();
				showToast(getString(R.string.str_need_all_permission));
			})
			.start();
	}

	private void requestPop() {
		popupDisposable = ApiRequestUtils.requestShowPopup()
			.compose(SubscribeUtils.switchSchedulers())
			.subscribe((String result) -> {
				// Only code 1 with non-null data shows the dialog; the error callback is empty, so
				// a failed request shows nothing.
				PopupResult popupResult = LocalJsonResultUtils.JsonToObject(result, PopupResult.class);
				if (popupResult != null && popupResult.getCode() == 1) {
					PopupBean popupBean = popupResult.getData();
					if (popupBean != null) {
						PopupAdvertiseFragment advertisedialog = new PopupAdvertiseFragment(popupBean);
						advertisedialog.show(getSupportFragmentManager(), "PopupAdvertiseFragment");
					}
				}
			}, (Throwable throwable) -> {
			});

	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Two presses within 2000 ms exit: with pretime 10000, a press at 11500 gives 1500, so
		// finish and System.exit end the process.
		if (currentTime - pretime > 2000) {
			showToast("再按一次退出应用");
			pretime = currentTime;
		} else {
			finish();
			System.exit(0);
		}
	}

	private void addMall() {
	}

	/**
	 * Pages come straight from mFragmentList; when the adapter asks for a page again, getItem
	 * returns the same instance held in the list.
	 */
	class MainAdapter extends FragmentStatePagerAdapter {

		public MainAdapter(FragmentManager childFm) {
			super(childFm);
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending requests so their callbacks, which write preferences and show dialogs from
		// this activity, no longer run after it is destroyed.
		SubscribeUtils.disposable(goDetailDisposable, popupDisposable, uploadOppoDisposable, uploadXiaoMiDisposable, uploadVIVODisposable);
		EventBus.getDefault().unregister(this);
	}

}
