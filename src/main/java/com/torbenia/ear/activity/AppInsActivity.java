/*
 * Shows an in-app guide. onCreate turns the shared toolbar into a plain title bar, then loadImages
 * decodes eight drawables into bitmaps and hands them to the pager together with eight matching
 * tip texts. Opening the options menu or tapping the menu button closes the page with a slide-out
 * animation.
 */
package com.torbenia.ear.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torbenia.ear.R;
import com.torbenia.ear.common.RequestActivity;
import com.torbenia.network.ApiRequest;
import com.torbenia.network.ApiResponse;
import com.torbenia.ui.view.SewViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用介绍
 */
public class AppInsActivity extends RequestActivity<ApiRequest, ApiResponse> {
	/** Bitmap */
	private List<Bitmap> bitmaps;
	
	private SewViewPager insViewPager;
	private EditText searchEdit;
	private Button searchButton;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_ins);
		insViewPager = (SewViewPager) findViewById(R.id.ins_view_pager);
		searchEdit = (EditText) findViewById(R.id.bar_et_search);
		searchButton = (Button) findViewById(R.id.bar_btn_search);
		titleView = (TextView) findViewById(R.id.bar_titile);
		
		// The layout's bar holds a search box and button; hiding both and showing the title turns
		// it into a simple title bar for this page.
		searchEdit.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(this.getResources().getString(R.string.app_ins));
		
		loadImages();
	}

	private void loadImages(){
		bitmaps = new ArrayList<Bitmap>();
		// Images and messages are paired by index, so both arrays must keep the same length and
		// order; here each has eight entries.
		int[] imageids = new int[]{R.drawable.saner1,R.drawable.saner2,R.drawable.saner3
				,R.drawable.saner4,R.drawable.torbenia,R.drawable.saner6,R.drawable.saner7,R.drawable.saner8};
		String[] msgs = new String[]{
				"阅读的文章会根据此设置来确定字体大小",
				"点击文章搜索即可通过关键字来搜索你感兴趣的文章",
				"应用所有页面都支持由左边缘向右滑动返回上一级页面",
				"长按美文收藏中的项，即可删除此收藏",
				"点击听音乐可以实现在线听歌曲，此功能必须在页面已请求完成后方可进行，无响应请点击刷新",
				"第三方登录，在文章内容页面，点击社交账号登录中的某一项，跳转到登录页面，登录成功后自动返回，并以此身份进行评论，此过程中会有数据加载，加载中请耐心等待，勿做多余操作",
				"游客身份登录，文章内容页面，点击发布，提示输入昵称和有效邮箱，即可发布评论",
				"本应用为自主开发，请勿破解，商用，如果侵犯了你的权益请及时告知我们。在使用过程中如果出现什么问题，或者你有什么好的建议与我们合作，请邮件联系我们，contact@mail.example"
		};
		Bitmap bmp;
		// Every bitmap is decoded up front and kept in the list for the pager, so each added image
		// raises memory use directly.
		for (int i = 0; i < imageids.length; i++) {
			bmp = BitmapFactory.decodeResource(getResources(), imageids[i]);
			bitmaps.add(bmp);
		}
		insViewPager.setAppItems(bitmaps, msgs);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Pressing the menu key ends the page instead of showing a menu, using the same slide
		// transition as the menu button.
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
