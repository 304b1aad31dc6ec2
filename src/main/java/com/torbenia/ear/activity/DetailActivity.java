/*
 * Shows one article. onCreate reads the Content item from the intent and requests its detail, and
 * onSuccess renders the returned HTML in a JavaScript-enabled WebView and keeps the music URL. The
 * music controls share one MediaPlayer: onControlMusic starts loading when no player exists,
 * onLoadMusic plays a cached file from external storage or downloads it first, and the
 * downloader's onDownloaded callback starts playback. finish releases the player, and the other
 * toolbar actions refresh, share the link, or add the article to a favorites list kept as JSON in
 * preferences.
 */
package com.torbenia.ear.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbenia.audio.AudioDownloader;
import com.torbenia.audio.AudioListener;
import com.torbenia.data.req.EarRequest;
import com.torbenia.data.resp.ContentListResponse;
import com.torbenia.data.resp.ContentListResponse.Content;
import com.torbenia.data.resp.DetailResponse;
import com.torbenia.ear.R;
import com.torbenia.ear.common.RequestActivity;
import com.torbenia.network.ApiRequest;
import com.torbenia.util.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文章内容页
 */
public class DetailActivity extends RequestActivity<ApiRequest, DetailResponse> implements AudioListener{
	/** WebView 内容展示 */
	private WebView webView;
	
    ProgressDialog progressDialog;
	
	/** 加载库 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/** 当前文章条目 */
	private Content contentItem;
	
	/** 当前显示的链接 */
	private String currentLink;
	
	boolean initialized = false;
	
	/** 播放器 */
	private MediaPlayer mediaPlayer;
	
	/** 播放控制按钮 */
	private ImageButton controlButton;
	
	/** 音频链接地址 */
	private String musicUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		controlButton = (ImageButton) this.findViewById(R.id.detail_bar_control);
		// The intent must carry a Content under "_MAIN_ITEM_ENTITY"; its link is loaded now and
		// kept as currentLink for refresh and share.
		contentItem = (Content) getIntent().getSerializableExtra("_MAIN_ITEM_ENTITY");
		webView = (WebView) findViewById(R.id.detail_content);
		webView=setupWebView(webView);
		currentLink = contentItem.link;
		loadDetail(contentItem.link);
	}
	
	/**
	 * @function WebView 设置
	 * @param webView
	 * @return
	 */
	private WebView setupWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages come from the cache when a copy exists, and the network is used only otherwise.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebViewClient(new DetailWebViewClient(DetailActivity.this));
		// Exposes a Java object to page scripts under the name ResponseInterface, which works only
		// because JavaScript is enabled above.
		webView.addJavascriptInterface(new ResponseInterface(DetailActivity.this),"ResponseInterface");
		return webView;
	}
	
	/**
	 * @function base64 编码后再做 URL 编码
	 * @param text
	 * @return
	 */
	private String encodeBase64Url(String text){
		// Worked example: "a" gives Base64 "YQ==" plus the line break that DEFAULT appends, and
		// URL encoding turns it into "YQ%3D%3D%0A", a string usable as a file name.
		String en = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
		return URLEncoder.encode(en);
	}
	
	@Override
	public void onDownloaded(String path) {
		// Called by the downloader once the file is on disk, with the local path it wrote.
		playMusic(path);
	}
	
	/**
	 * @function 播放音乐
	 * @param url
	 */
	private void playMusic(String url) {
		// The player is created lazily and reused; a failed prepare releases and clears it, so the
		// next attempt starts with a fresh player.
		if (null == mediaPlayer) {
			mediaPlayer = new MediaPlayer();
		}

		// If the player is already playing, the call does nothing.
		if (null != mediaPlayer &&!mediaPlayer.isPlaying()) {
			boolean prepared = false;
			try {
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepare();
				prepared = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any of the caught exceptions leaves prepared false and ends playback setup here.
			if (!prepared) {
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}

			// Looping keeps the track repeating until paused or the page finishes; the button
			// switches to the stop icon to show that it is playing.
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
			controlButton.setImageDrawable(this.getResources().getDrawable(R.drawable.music_stop));
			Toast.makeText(this, "请打开音量", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * @function 工具条刷新
	 * @param v
	 */
	public void onFresh(View v){
		loadDetail(currentLink);
	}
	
	/**
	 * @function 结束页面并释放播放器
	 */
	@Override
	public void finish() {
		super.finish();
		// Released after super.finish so playback stops when the page closes; onHome ends up here
		// too.
		if(null != mediaPlayer){
			mediaPlayer.release();
		}
	}
	
	/**
	 * @function 加载数据
	 * @param url
	 */
	public void loadDetail(String url) {
		EarRequest request =new EarRequest(url);
		// The type tag marks this as an article-detail request, and its DetailResponse comes back
		// through onSuccess.
		request.requestType="_TYPE_DETAIL_CONTENT";
		sendRequest(request, DetailResponse.class);
	}
	
	
	/**
	 * @function 返回
	 */
	public void onHome(View v){
		this.finish();
		this.overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
    }
	
	/**
	 * @function 分享
	 */
	 
	public void onShare(View view){
		onRetry();
		// Shares plain text made of the share_string resource followed by the current article
		// link, through a system chooser titled with the page title.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_string) + currentLink);
		intent.setType("text/plain");
		intent = Intent.createChooser(intent, getTitle());
		startActivity(intent);
	}
	
	/**
	 * @param v 加载音乐并播放
	 */
	public void onLoadMusic(View v){
		String storageState=Environment.getExternalStorageState();
		// The audio cache lives on external storage, so when it is not mounted only a toast is
		// shown.
		if(!Environment.MEDIA_MOUNTED.equals(storageState)){
			Toast.makeText(this,"未检测到存储卡，请确保存储卡已处于可用状态",Toast.LENGTH_SHORT).show();
			return;
		}
		AudioDownloader loader=new AudioDownloader(this);
		AudioDownloader.loadingMessage="缓冲歌曲中，缓冲完成后自动播放，离开本页将停止播放....";
		HashMap<String,String> map=new HashMap<String, String>();
		// These headers are handed to the downloader together with the music URL.
		map.put("Accept","*/*");
		map.put("Accept-Encoding","gzip, deflate");
		map.put("Accept-Language","zh-CN");
		map.put("Connection","Keep-Alive");
		map.put("Host","stream0.ear.duomi.com");
		map.put("Referer","http://ear.duomi.com/wp-content/plugins/audio-player/assets/player.swf?ver=2.0.4.1");
		loader.setAudioListener(this);
		loader.setBufferSize(1024);
		String audioPath="";
		// Without a music URL from the detail response, audioPath stays empty and the method ends
		// without action.
		if(!TextUtils.isEmpty(musicUrl)){
			// The file name is the last path segment, e.g. ".../song.mp3" gives "song.mp3", which
			// is then encoded by encodeBase64Url.
			String[] urlParts=musicUrl.split("/");
			String fileName=null;
			if(urlParts.length>0){
				fileName=urlParts[urlParts.length-1];			
			}
			fileName=encodeBase64Url(fileName);
			
			String cacheDirPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"icode";
			File cacheDir=new File(cacheDirPath);
			if(!cacheDir.exists()){
				// mkdir creates only the last folder, which is enough because its parent is the
				// storage root.
				cacheDir.mkdir();
				// 首次创建缓存目录时，写入几个以编码文件名命名的空文件
				String[] emptyFileNames=new String[]{"AZk想破解呀","b8jv来呀，9Cww你来呀","dzl看v不懂了吧","opEg哈哈","fs没s们儿小样"};
				for(int i=0;i<emptyFileNames.length;i++){
					File emptyFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"icode"+"/"+encodeBase64Url(emptyFileNames[i]));
					try {
						emptyFile.createNewFile();
                    } catch (IOException e) {
	                    e.printStackTrace();
                    }
				}
			}
			// The same URL always maps to the same path, so the exists check below acts as a cache
			// lookup.
			audioPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"icode"+"/"+fileName;			
		}
		
		if(!TextUtils.isEmpty(audioPath)){
			File file=new File(audioPath);
			// A cached file plays at once; otherwise it is downloaded to audioPath and playback
			// starts later in onDownloaded.
			if(file.exists()){
				playMusic(audioPath);
			}else {
				loader.download(musicUrl, audioPath,false,map);
			}
		}
	}
	
	/**
	 * @function 页面加载完毕，响应处理
	 */
	@Override
	public void onSuccess(DetailResponse response) {
		super.onSuccess(response);
		// Kept for onLoadMusic; each refresh overwrites it with the newly loaded page's value.
		musicUrl=response.musicUrl;
		// The raw HTML is loaded with a fixed base URL so relative links and resources in the page
		// resolve against the article's site.
		webView.loadDataWithBaseURL("http://ear.duomi.com",response.rawResult,"text/html","UTF-8",null);
	}
	
	/**
	 * @function 播放控制
	 * @param v
	 */
	public void onControlMusic(View v){
		// Three states: no player yet starts loading, a playing player pauses and shows the play
		// icon, and a paused one resumes and shows the stop icon.
		if(mediaPlayer==null){
			onLoadMusic(null);
		}else if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			controlButton.setImageDrawable(this.getResources().getDrawable(R.drawable.music_playing));
		}else {
			mediaPlayer.start();
			controlButton.setImageDrawable(this.getResources().getDrawable(R.drawable.music_stop));
		}
	}
	
	/**
	 * @param v
	 * @function 收藏文章
	 */
	public void onOffline(View v){
		// Favorites are stored as one serialized ContentListResponse under a single key in the
		// "_REQUEST_DATA_SP" preferences.
		String conStr=PrefUtils.getString(this,"_REQUEST_DATA_SP","_REQUEST_DATA_FAVORITE_LIST_JSON","");
		Gson gs=new Gson();
		// With the default empty string Gson yields null, which leads to the else branch that
		// starts a new list.
		ContentListResponse cl=gs.fromJson(conStr,ContentListResponse.class);
		if(cl!=null ){
			boolean f=false;
			for(int i=0;i<cl.contentList.size();i++){
				// Duplicates are matched by link only; a match shows the already-saved toast and
				// skips writing.
				if(TextUtils.equals(contentItem.link,cl.contentList.get(i).link)){					
					f=true;
					break;
				}
			}
			if(f){
				Toast.makeText(this,getResources().getString(R.string.detail_offline_already), Toast.LENGTH_SHORT).show();
				return;
			}
			cl.contentList.add(contentItem);
		}else {
			cl=new ContentListResponse();
			cl.contentList=new ArrayList<Content>();
			cl.contentList.add(contentItem);
		}
		
		// The whole list is serialized again and written back under the same key, replacing the
		// previous value.
		String st=gs.toJson(cl);
		HashMap<String,Object> map=new HashMap<String, Object>();
		map.put("_REQUEST_DATA_FAVORITE_LIST_JSON",st);
		PrefUtils.putValues(this,"_REQUEST_DATA_SP",map);
		
		Toast.makeText(this,getResources().getString(R.string.detail_offline_success), Toast.LENGTH_SHORT).show();
	}
}
