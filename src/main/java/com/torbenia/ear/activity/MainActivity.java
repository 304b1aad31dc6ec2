/*
 * Hosts the article list. onCreate sets the static ContentListFragment.listMode from the
 * "_OPEN_TYPE" extra, a back press asks for confirmation before exiting, and the menu key or menu
 * button closes the page with a slide animation.
 */
package com.torbenia.ear.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.torbenia.ear.R;
import com.torbenia.ear.common.RequestActivity;
import com.torbenia.fragment.ContentListFragment;
import com.torbenia.network.ApiRequest;
import com.torbenia.network.ApiResponse;

/**
 * 主页
 */
public class MainActivity extends RequestActivity<ApiRequest, ApiResponse> {
	/** intent getData */
	private String openType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		openType=getIntent().getStringExtra("_OPEN_TYPE");
		// Favorites give mode 1, search gives 4, and any other or missing value gives 3; the field
		// is static, so the value stays shared until another MainActivity sets it again.
		if(TextUtils.equals("_OPEN_TYPE_FAVORITE",openType)){
			ContentListFragment.listMode=1;
		}else if(TextUtils.equals("_OPEN_TYPE_SEARCH",openType)){
			ContentListFragment.listMode=4;
		}else {
			ContentListFragment.listMode=3;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes the page directly; the dialog's no and yes buttons go to
		// MainDismissListener and MainExitListener.
		showExitDialog();
	}
	
	/**
	 * @function 退出提示
	 */
	private void showExitDialog(){
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.are_you_suer_to_exit))
		.setNegativeButton(getString(R.string.no),new MainDismissListener(this))
		.setPositiveButton(getString(R.string.yes),new MainExitListener(this))
		.create().show();
	}
	
	/**
	 * @see android.app.Activity#onCreateOptionsMenu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Pressing the menu key closes the page instead of showing a menu.
		onOpenMenu(null);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
     * @param v
     * @function 点击菜单按钮
     */
    public void onOpenMenu(View v){
        this.finish();
        this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
}
