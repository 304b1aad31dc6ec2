/*
 * Menu screen with nine rows built from three parallel static arrays plus per-row detail text,
 * shown in a slidable list. onCreate builds the menu and then immediately opens MainActivity in
 * main mode. Tapping a row, or sliding right, opens MainActivity in main, favorite or search mode;
 * other rows change the stored font size, open the instructions, clear the image cache, compose a
 * mail or finish. onSuccess stores a non-empty title list as JSON in preferences and then switches
 * to MainActivity.
 */
package com.torbenia.ear.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torbenia.data.resp.TitleListResponse;
import com.torbenia.ear.R;
import com.torbenia.ear.common.RequestActivity;
import com.torbenia.ear.common.SEWApplication;
import com.torbenia.network.ApiRequest;
import com.torbenia.ui.listview.ApartListView;
import com.torbenia.ui.listview.OnApartHorizontalSlideListener;
import com.torbenia.util.FileUtils;
import com.torbenia.util.NetworkUtils;
import com.torbenia.util.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PersonalCenterActivity extends RequestActivity<ApiRequest, TitleListResponse> implements AdapterView.OnItemClickListener, OnApartHorizontalSlideListener {
	/**
	 * menuTitles, menuDetails and menuIcons are read together by row position, and onItemClick
	 * branches on the same positions, so all three must keep nine entries in this order.
	 */
	private static String[] menuTitles = new String[] {"首页列表", "我的收藏", "我的搜索","字体大小","应用说明","清除缓存","意见反馈","检查更新","退出应用"};
	/**
	 * Static, but initMenu rebuilds it on each onCreate from the current preferences, cache size
	 * and serverVersion.
	 */
	private static String[] menuDetails;
	private static int[] menuIcons = new int[] {
		R.drawable.list_menu_item_shouye,
		R.drawable.list_menu_item_shoucang,
		R.drawable.list_menu_item_sousuo,
		R.drawable.list_menu_item_font,
		R.drawable.list_menu_item_shuoming,
		R.drawable.list_menu_item_clearcach,
		R.drawable.list_menu_item_comment,
		R.drawable.list_menu_item_fresh,
		R.drawable.list_menu_item_exit
	};
	private ApartListView menuList = null;
	private List<HashMap<String, Object>> menuItems = null;
	private SimpleAdapter menuAdapter;
	private String serverVersion;
	/**
	 * Order matches 16px, 18px and 20px in getSettingsItems, onItemClick and
	 * FontSizeChoiceListener, which reads it by dialog index.
	 */
	final String[] fontSizeNames = new String[] {"小号字体","中号字体", "大号字体"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Swipe-back is turned off; horizontal slides reach onSlideLeft and onSlideRight through
		// the list's own listener instead.
		getSwipeBackLayout().setEnableGesture(false);
		setContentView(R.layout.activity_personal_center);
		menuList = (ApartListView) this.findViewById(R.id.list_menu);
		menuList.setOnApartHorizontalSlideListener(this);
		menuList.setOnItemClickListener(this);
		// getStringExtra gives null when the extra is absent, and the version row then ends in
		// "null".
		serverVersion = getIntent().getStringExtra("_SERVER_VERSION");
		this.initMenu();
		SEWApplication.getInstance().addActivity(this);
		// MainActivity opens at once while this activity stays underneath it; this activity is not
		// finished here.
		onOpenMain(null);
	}
	private String[] getSettingsItems() {
		// Stays empty if the stored size is none of the three known values, which leaves the font
		// row blank.
		String fontName = "";
		// Also refreshes the shared SEWApplication.fontSize from preferences, with 16px as the
		// default.
		String fontSize = PrefUtils.getString(this, "_SETTING_DATA_SP","_SETTING_DATA_DETAIL_FONT_SIZE","16px");
		SEWApplication.fontSize=fontSize;
		if(TextUtils.equals("16px", fontSize)) {
			fontName = fontSizeNames[0];
		}else if(TextUtils.equals("18px", fontSize)) {
			fontName = fontSizeNames[1];
		}else if(TextUtils.equals("20px", fontSize)) {
			fontName = fontSizeNames[2];
		}
		// Each entry is the detail text for the title at the same index. Index 5 is the current
		// cache size, and index 6 is the address the feedback row mails to.
		return new String[]{"文章内容","美文收藏","文章搜索",fontName,"www.site.example",getCacheSize(),"contact@mail.example","最新版本："+serverVersion,"----------"};
	}
	private void initMenu() {
		menuDetails = getSettingsItems();
		TextView appVersion = (TextView) this.findViewById(R.id.menu_app_version_name);
		try {
			// A missing resource or package name is only logged, and the label keeps its layout
			// text.
			appVersion.setText(String.format(getResources().getString(R.string.version_name), NetworkUtils.getVersionName(this)));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		menuItems = new ArrayList<HashMap<String, Object>>();
		// Builds one map per row; SimpleAdapter binds the keys itemName, itemDrawable and itemText
		// to the title, icon and detail views in that order.
		for (int i = 0; i < menuTitles.length; i++) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemName", menuTitles[i]);// 显示文字
			map.put("itemText", menuDetails[i]);
			map.put("itemDrawable", menuIcons[i]);// 图片
			menuItems.add(map);
		}
		menuAdapter = new SimpleAdapter(this, // 上下文
										menuItems, // 数据源
										R.layout.list_menu_item, // 列表项的布局文件（自定义列表项/或者android提供的列表项）,这里是自定义列表项
										new String[] { // 用于动态创建列表项的数据源
														"itemName",
														"itemDrawable", "itemText" },
										new int[] { // 列表项布局文件中的标签id，用于标记数据应该显示的组件
										R.id.list_menu_item_title,
												R.id.list_menu_item_pic,
												R.id.list_menu_item_text });
		this.menuList.setAdapter(menuAdapter);
	}
	
	/**
	 * Returns true only if the cache directory exists and FileUtils.deleteFile reports success; a
	 * missing directory or a thrown exception gives false.
	 */
	private boolean clearCache() {
		boolean result = false;
		File cacheDir = StorageUtils.getCacheDirectory(this);
		if(cacheDir.exists()) {
			try {
				result = FileUtils.deleteFile(cacheDir.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private String getCacheSize() {
		String result = "0MB";
		File cacheDir = StorageUtils.getCacheDirectory(this);
		if(cacheDir.exists()) {
			// The value from FileUtils.getFileSize is cast to int and labelled MB as it stands; no
			// unit conversion happens here.
			int size  = (int) FileUtils.getFileSize(cacheDir);
			result = size+"MB";
		}
		return result;
	}

	@Override
	public void onSlideLeft(float startX) {
		
	}

	@Override
	public void onSlideRight(float startX) {
		// A right slide on the list acts like the first menu row.
		onOpenMain(null);
	}

	@Override
	public void onSuccess(TitleListResponse resp) {
		super.onSuccess(resp);
		// A null response or an empty list leaves this activity open with nothing stored.
		if (resp != null) {
			if(resp.titleList!=null && resp.titleList.size() > 0) {
				Gson gson = new Gson();
				String titleListJson = gson.toJson(resp);
				HashMap<String, Object> prefMap = new HashMap<String, Object>();
				HashMap<String, Object> mapResult = new HashMap<String, Object>();
				mapResult.put("titleList", titleListJson);
				String requestData = buildResultJson(mapResult, "success");
				// Only the Gson JSON of the whole response is stored, under
				// _REQUEST_DATA_TITLE_LIST_JSON in _REQUEST_DATA_SP. MainActivity then starts
				// without an open-type extra, and this activity finishes.
				prefMap.put("_REQUEST_DATA_TITLE_LIST_JSON", titleListJson);
				PrefUtils.putValues(this,"_REQUEST_DATA_SP",prefMap);
				final Intent i = new Intent(this,MainActivity.class);
				startActivity(i);
				finish();
			}
		}
	}
	
	/**
	 * Writes each key and its toString value as "key:value," inside braces, then appends fixed
	 * result, rawResult and rebinaryStream fields without quoting the values. Example: one
	 * titleList entry gives {titleList:<json>,result:"success",rawResult:"",rebinaryStream:""}.
	 */
	private String buildResultJson(HashMap<String, Object> dataList, String result) {
		StringBuffer sbResult = new StringBuffer();
		Set<?> keySet = dataList.keySet();
		for (Object key : keySet) {
			Object value = dataList.get(key);
			sbResult.append(key.toString()+":");
			sbResult.append(value.toString()+",");
		}
		String resultData = "{"+sbResult.toString()+"result:\""+result+"\",rawResult:\"\",rebinaryStream:\"\"}";
		return resultData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The detail TextView of the tapped row is handed to the font dialog and is read or
		// updated directly by the cache and mail branches.
		final TextView itemText = (TextView) view.findViewById(R.id.list_menu_item_text);
		if (pos == 0) {
			/* index here, need to modify if you modufy menuTitles or menuItems accordingly */
			onOpenMain(null);
		}else if (pos == 1) {
			openFavorite();
		}else if (pos == 2) {
			openSearch();
		}else if (pos == 3) {
			// Preselects the dialog row from the stored size; an unknown value falls back to the
			// first option.
			int defIndex = 0;
			String fontSize = PrefUtils.getString(this,
					"_SETTING_DATA_SP","_SETTING_DATA_DETAIL_FONT_SIZE","16px");
			SEWApplication.fontSize=fontSize;
			if(TextUtils.equals("16px", fontSize)) {
				defIndex = 0;
			}else if(TextUtils.equals("18px", fontSize)) {
				defIndex = 1;
			}else if(TextUtils.equals("20px", fontSize)) {
				defIndex = 2;
			}
			AlertDialog.Builder builder=new AlertDialog.Builder(PersonalCenterActivity.this);
	        builder.setTitle("文章内容字体大小设置")
	               .setSingleChoiceItems(fontSizeNames, defIndex, new FontSizeChoiceListener(PersonalCenterActivity.this,itemText));
	        final AlertDialog dialog=builder.create();
	        dialog.show();
		}else if (pos == 4) {
			openAppInstruction();
		}else if (pos == 5) {
			// On success the row text is set to 0MB directly rather than by recomputing the size.
			boolean ok = clearCache();
			if(ok) {
				itemText.setText("0MB");
				Toast.makeText(this,getString(R.string.clear_cach_success),Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this,getString(R.string.clear_cach_error),Toast.LENGTH_SHORT).show();
			}
		}else if (pos == 6) {
			// The recipient is whatever the feedback row currently shows, which is the address
			// from getSettingsItems.
			NetworkUtils.sendMail(this, new String[]{itemText.getText().toString()}, null,getString(R.string.app_name), "");
		}else if (pos == 7) {
			// The update row only shows a toast here; no version comparison is made.
			Toast.makeText(this,getString(R.string.no_to_update),Toast.LENGTH_SHORT).show();
		}else if (pos == 8) {
			finish();
		}
	}
	/**
	 * Each opener starts the target activity with an _OPEN_TYPE extra naming the mode, then plays
	 * the same slide-in-right, slide-out-left transition. This activity is not finished.
	 */
	public void onOpenMain(View v) {
		final Intent i = new Intent(this,MainActivity.class);
		i.putExtra("_OPEN_TYPE", "_OPEN_TYPE_MAIN");
		startActivity(i);
		overridePendingTransition(R.anim.activity_slide_in_right,R.anim.activity_slide_out_left);
	}
	public void openFavorite() {
		final Intent i = new Intent(this,MainActivity.class);
		i.putExtra("_OPEN_TYPE", "_OPEN_TYPE_FAVORITE");
		startActivity(i);
		overridePendingTransition(R.anim.activity_slide_in_right,R.anim.activity_slide_out_left);
	}

	public void openSearch() {
		final Intent i = new Intent(this,MainActivity.class);
		i.putExtra("_OPEN_TYPE", "_OPEN_TYPE_SEARCH");
		startActivity(i);
		overridePendingTransition(R.anim.activity_slide_in_right,R.anim.activity_slide_out_left);
	}
	/**
	 * Unlike the other openers, this one targets AppInsActivity instead of MainActivity.
	 */
	public void openAppInstruction() {
		final Intent i = new Intent(this,AppInsActivity.class);
		i.putExtra("_OPEN_TYPE", "_OPEN_TYPE_APP_INS");
		startActivity(i);
		overridePendingTransition(R.anim.activity_slide_in_right,R.anim.activity_slide_out_left);
	}
}
