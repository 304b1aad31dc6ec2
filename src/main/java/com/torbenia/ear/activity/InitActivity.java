/*
 * Runs the startup page. When the network is available it fetches app information through an
 * AppListResponse task whose callback handles the result. checkUpdate compares the server version
 * with the installed one and either downloads the new package or moves on to showHotCommentDialog.
 * That dialog runs a one-time survey while no answer is stored, and otherwise requests the main
 * title list. onSuccess then saves that list as JSON in preferences and opens
 * PersonalCenterActivity, finishing this page.
 */
package com.torbenia.ear.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.torbenia.update.UpdateDialog;
import com.torbenia.data.req.EarRequest;
import com.torbenia.data.resp.AppListResponse;
import com.torbenia.data.resp.TitleListResponse;
import com.torbenia.ear.R;
import com.torbenia.ear.common.RequestActivity;
import com.torbenia.network.ApiRequest;
import com.torbenia.network.ApiResponse;
import com.torbenia.network.BasicNetwork;
import com.torbenia.network.NetworkRequestTask;
import com.torbenia.util.DeviceInfo;
import com.torbenia.util.NetworkUtils;
import com.torbenia.util.PrefUtils;

import java.util.HashMap;

/**
 * 应用初始化页面,版本更新
 */
public class InitActivity extends
		RequestActivity<ApiRequest, TitleListResponse> {
	/** AsyncTask */
	private NetworkRequestTask<ApiRequest, ApiResponse> surveyTask;
	private NetworkRequestTask<ApiRequest, AppListResponse> appListTask;

	/** 服务器端版本号 */
	String serverVersion;

	/** OnCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The edge-swipe back gesture is turned off so the start page cannot be dismissed that
		// way.
		this.getSwipeBackLayout().setEnableGesture(false);
		setContentView(R.layout.activity_init);

		// Without a network nothing is requested, and the page waits until the user triggers
		// onRefresh.
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadAppInfo("http://www.app-info.example/admin/APPInformation.aspx?product_id=1");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.init, menu);
		return true;
	}
	
	/**
	 * @function 版本更新
	 * @param versionInfo
	 * @param downloadUrl
	 * @param detail
	 * @param updateStyle
	 */
	final void checkUpdate(String versionInfo, String downloadUrl,
			String detail, String updateStyle) {
		UpdateDialog updateDialog = new UpdateDialog(this);

		// Only the string "1" raises the update level; any other value, including null, keeps the
		// dialog's default level.
		if (TextUtils.equals("1", updateStyle)) {
			updateDialog.setUpdateLevel(1);
		}

		updateDialog.setDetail(detail);
		// Back cannot dismiss the dialog; its cancel button is labelled as exit.
		updateDialog.setCancelable(false);
		updateDialog.setCancelText("退出");
		try {
			// If the installed version name cannot be read, the exception is only logged, and
			// neither the download nor the survey step runs.
			if (updateDialog.isNewVersion(versionInfo,
					NetworkUtils.getVersionName(InitActivity.this))) {
				// The package is saved in a folder named after this app's package under the device
				// storage path, and InitExitListener receives the result.
				updateDialog.download(
						downloadUrl,
						DeviceInfo.getStoragePath() + "/" + getPackageName(),
						new InitExitListener(this));
			} else {
				showHotCommentDialog();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @function 评论展示范围
	 */
	private void showHotCommentDialog() {
		View view = LayoutInflater.from(InitActivity.this).inflate(
				R.layout.alert_hot_comment, null);
		SeekBar sb = (SeekBar) view.findViewById(R.id.alert_hot_seekbar);
		EditText et = (EditText) view.findViewById(R.id.alert_hot_cout);
		// The count box starts at the seek bar's current progress, and HotCountSeekListener keeps
		// it in step as the bar moves.
		et.setText(sb.getProgress() + "");
		final EditText ets = (EditText) view
				.findViewById(R.id.alert_hot_recreate);
		sb.setOnSeekBarChangeListener(new HotCountSeekListener(this, et));
		String hotestPosition = PrefUtils.getString(InitActivity.this,
				"_SP_SERVER", "_SP_SERVER_HOT", "");
		// An empty "_SP_SERVER_HOT" value means no answer is stored yet, so the survey is shown
		// and its confirm listener gets both edit boxes; otherwise the flow goes straight to the
		// main titles.
		if (TextUtils.isEmpty(hotestPosition)) {
			new AlertDialog.Builder(InitActivity.this)
					.setTitle(getString(R.string.tip_message))
					.setMessage(
							"为了不使我们被别人认为是个人主义，下面我们来做一个小小的调查，你认为一篇文章达到多少个评论以上算是热门文章呢？请选择。此统计结果会应用于下一版本中，要珍惜自己的一票昂 ^_^")
					.setView(view)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.confirm),
							new HotSurveyClickListener(this, et, ets)).create()
					.show();
		} else {
			// requestMainTitle joins its two arguments, so this requests the base address with an
			// empty suffix.
			requestMainTitle("http://ear.duomi.com/?", "");
		}
	}

	/**
	 * @function 获取应用相关数据
	 * @param url
	 */
	private void loadAppInfo(String url) {
		BasicNetwork net = new BasicNetwork(8000, 8000);
		EarRequest req = new EarRequest(url);
		req.waitingPromptMessage = "正在初始化数据，请稍候....";
		appListTask = new InitAppListRequest(this, this, req,
				AppListResponse.class, net);
		// AppUpdateCallback receives the task's outcome once it finishes.
		appListTask.setListener(new AppUpdateCallback(this));
		appListTask.execute();
	}

	/**
	 * @param url
	 * @function 从服务器中获取调查标题内容
	 */
	final void sendSurvey(String url) {
		BasicNetwork net = new BasicNetwork(8000, 8000);
		EarRequest req = new EarRequest(url);
		req.waitingPromptMessage = "正在初始化数据，请稍候....";
		surveyTask = new InitSurveyRequest(this, this, req, ApiResponse.class, net);
		surveyTask.setListener(new SurveyResultCallback(this));
		surveyTask.execute();
	}

	/**
	 * @function 数据加载完毕监听
	 */
	@Override
	public void onSuccess(TitleListResponse response) {
		super.onSuccess(response);
		if (null != response) {
			// A null response or an empty title list leaves the user on this page with nothing
			// saved.
			if (null != response.titleList && response.titleList.size() > 0) {
				Gson g = new Gson();
				String str = g.toJson(response);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("_REQUEST_DATA_TITLE_LIST_JSON", str);
				PrefUtils.putValues(InitActivity.this, "_REQUEST_DATA_SP", map);
				// The next page gets serverVersion under "_SERVER_VERSION", and finish removes
				// this page so back does not return to it.
				Intent intent = new Intent(InitActivity.this,
						PersonalCenterActivity.class);
				intent.putExtra("_SERVER_VERSION", serverVersion);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * @param v
	 * @function 重新加载数据
	 */
	public void onRefresh(View v) {

		// Refresh restarts at the survey and title step, not at the app-information request.
		showHotCommentDialog();
	}

	/**
	 * @param type
	 * @param url
	 * @function 获取主页标题
	 */
	public void requestMainTitle(String type, String url) {
		EarRequest req = new EarRequest(type + url);
		req.waitingPromptMessage = "正在初始化数据，请稍候....";
		req.requestType = "_TYPE_MAIN_TITLE";
		sendRequest(req, TitleListResponse.class);
	}
}
