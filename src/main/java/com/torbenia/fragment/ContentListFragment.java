/*
 * Shows a paged list of content items, either fetched through RequestFragment requests or, in
 * favorites mode, parsed from JSON kept in preferences; the static listMode picks which. loadList
 * builds each request from a base link plus a page parameter, and onSuccess appends the returned
 * items to contents and rebinds the adapter, turning load-more off when a page comes back empty.
 * Refresh and search reset page to 1 and clear contents before asking again, while load-more
 * increments page first. In favorites mode a long press opens a dialog whose confirm listener
 * removes the item from contents and, through removeFavorite, from storage.
 */
package com.torbenia.fragment;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torbenia.data.req.EarRequest;
import com.torbenia.data.resp.ContentListResponse;
import com.torbenia.data.resp.ContentListResponse.Content;
import com.torbenia.ear.R;
import com.torbenia.ear.activity.DetailActivity;
import com.torbenia.ear.adapter.ContentListAdapter;
import com.torbenia.ear.common.RequestFragment;
import com.torbenia.ui.listview.Pull2RefreshListView;
import com.torbenia.ui.listview.XListViewListener;
import com.torbenia.util.PrefUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentListFragment extends RequestFragment<EarRequest, ContentListResponse> implements View.OnClickListener, OnItemClickListener, OnItemLongClickListener, XListViewListener {

	private Pull2RefreshListView listView;
	private LinearLayout barLayout;
	private EditText searchInput;
	private Button searchButton;
	private TextView titleView;
	private Fragment titleFragment;
	/**
	 * Package-private so ConfirmDeleteListener can rebind the adapter after removing an item.
	 */
	ContentListAdapter adapter;
	/**
	 * The same list object is handed to the adapter on every rebind, so clearing or appending here
	 * changes what the adapter holds.
	 */
	List<Content> contents = new ArrayList<Content>();
	private String requestType;
	/**
	 * Channel link read from the fragment arguments; when empty, refresh and load-more fall back
	 * to the home base link.
	 */
	private String titleLink = "";
	/**
	 * One-based page counter; onLoadMore increments it before building the request, and refresh or
	 * a new search set it back to 1.
	 */
	private int page = 1;
	/**
	 * 1代表收藏夹;2只显示标题栏;3代表正常内容;4代表搜索
	 */
	public static int listMode = 3;

	/**
	 * Re-parses the stored favorites rather than using contents, so the caller must remove the
	 * item from contents itself. It removes only the first entry whose link equals the given one
	 * (TextUtils.equals, so two null links also match), writes the whole list back and shows a
	 * toast. With no stored data or no match, nothing is written and no toast appears.
	 */
	void removeFavorite(Content content) {
		String favoriteContentJson = PrefUtils.getString(this.getActivity(), "_REQUEST_DATA_SP", "_REQUEST_DATA_FAVORITE_LIST_JSON", "");
		Gson gson = new Gson();
		// Gson returns null for an empty string, which the null check below treats as no saved
		// favorites.
		ContentListResponse response = gson.fromJson(favoriteContentJson, ContentListResponse.class);
		boolean isExist = false;
		int remove = -1;
		if (response != null) {
			for (int i = 0; i < response.contentList.size(); i++) {
				if (TextUtils.equals(content.link, response.contentList.get(i).link)) {
					isExist = true;
					remove = i;
					break;
				}
			}

			if (isExist) {
				response.contentList.remove(remove);
				// The whole response is re-serialized and overwrites the previous value under the
				// same key.
				String json = gson.toJson(response);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("_REQUEST_DATA_FAVORITE_LIST_JSON", json);
				PrefUtils.putValues(this.getActivity(), "_REQUEST_DATA_SP", map);
				Toast.makeText(this.getActivity(), this.getResources().getString(R.string.detail_offline_deleted), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * The tip appears after every successful load until the "not again" button stores a non-empty
	 * marker under this key; the other button only dismisses the dialog.
	 */
	private void showHelpTip() {
		String sp = PrefUtils.getString(this.getActivity(), "_SP_HELP", "_SP_HELP_SHOW_TIP", "");
		if (TextUtils.isEmpty(sp)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
			dialog.setTitle(ContentListFragment.this.getString(R.string.tip_message));
			dialog.setMessage("点击标题栏左上角图标（或者短按手机菜单键）进入菜单页面");
			dialog.setNegativeButton(ContentListFragment.this.getString(R.string.tip_again), new DismissTipListener(this));
			dialog.setPositiveButton(ContentListFragment.this.getString(R.string.not_tip_again), new HelpTipListener(this));
			dialog.create().show();
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		super.onError(errorCode, errorMessage);
		// Stops the pull header and footer on failure too, so neither keeps spinning.
		stopLoading();
	}

	@Override
	public void onSuccess(ContentListResponse response) {
		super.onSuccess(response);
		stopLoading();
		// Pull-to-refresh is only turned on once a response has arrived.
		listView.setPullRefreshEnable(true);
		if (response != null) {
			// A non-empty page is appended and enables load-more; an empty page turns load-more
			// off, which marks the end of the list.
			if (response.contentList.size() > 0) {
				contents.addAll(response.contentList);
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}

		}
		this.adapter.setItems(contents);
		this.adapter.notifyDataSetChanged();
		listView.setRefreshTime(DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()).toString());
		// Runs after each success, so the tip can pop up again on every load until it is turned
		// off.
		showHelpTip();
	}

	/**
	 * The keyword argument is a complete search URL, sent with no extra parameter; only the
	 * request type distinguishes it from a channel load.
	 */
	public void searchContent(String keyword) {
		this.requestType = "_TYPE_MAIN_CONTENT_LIST_BY_SEARCH";
		loadList(keyword, "");
	}

	/**
	 * url and param are joined with no separator, so param must bring its own "?" or "&", e.g.
	 * titleLink + "&paged=3". The request type is taken from the field as it stands at the time of
	 * the call.
	 */
	public void loadList(String url, String param) {
		EarRequest request = new EarRequest(url + param);
		request.requestType = this.requestType;
		this.sendRequest(request, ContentListResponse.class);
	}

	public void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// In search mode the offset is (page - 1) * 10, so the second page sends 10 and the third
		// sends 20.
		page++;
		if (ContentListFragment.listMode == 4) {
			// The query is re-read from the input box on each page, so editing the box between
			// pages changes what the next page searches for.
			String keyId = this.searchInput.getText().toString();
			searchContent("http://www.baidu.com/s?wd=" + URLEncoder.encode(keyId) + "&pn=" + (page - 1) * 10 + "&oq=" + URLEncoder.encode(keyId) + "&ct=2097152&tn=93161369_s_hao_pg&ie=utf-8&si=ear.duomi.com&rsv_page=1");
		} else {
			// The home base link ends in "?", so its page parameter has no "&"; channel links get
			// "&paged=" appended instead.
			if (TextUtils.isEmpty(titleLink)) {
				loadList("http://ear.duomi.com/?", "paged=" + page);
			} else {
				loadList(titleLink, "&paged=" + page);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i("MainListFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// These views are looked up in the hosting activity, not in this fragment's layout, so the
		// bar and title strip are shared with other fragments and reset here each time.
		barLayout = (LinearLayout) this.getActivity().findViewById(R.id.main_bar);
		searchInput = (EditText) this.getActivity().findViewById(R.id.bar_et_search);
		searchButton = (Button) this.getActivity().findViewById(R.id.bar_btn_search);
		searchButton.setOnClickListener(this);
		titleView = (TextView) this.getActivity().findViewById(R.id.bar_titile);
		titleFragment = this.getFragmentManager().findFragmentById(R.id.main_title_list_fragment);
		// Default layout: bar hidden and title strip visible. Modes 1, 2 and 4 switch this around.
		barLayout.setVisibility(View.GONE);
		titleFragment.getView().setVisibility(View.VISIBLE);

		// Mode setup and the first request run only for an empty list. A fragment instance reused
		// from TitleListFragment's cache keeps its contents and just rebinds them.
		if (contents == null || contents.size() == 0) {
			// showFragment内填写上url地址，然后在该子Fragment中的onActivityCreated加载


			switch (listMode) {
				// Favorites come from preferences, not the network, so both pull actions are
				// disabled.
				case 1:
					this.barLayout.setVisibility(View.VISIBLE);
					this.titleFragment.getView().setVisibility(View.GONE);
					this.searchInput.setVisibility(View.GONE);
					this.searchButton.setVisibility(View.GONE);
					this.titleView.setVisibility(View.VISIBLE);
					String json = PrefUtils.getString(this.getActivity(), "_REQUEST_DATA_SP", "_REQUEST_DATA_FAVORITE_LIST_JSON", "");
					Gson gson = new Gson();
					ContentListResponse response = gson.fromJson(json, ContentListResponse.class);
					if (response != null) {
						// contents now refers to the parsed list, and later removals by
						// ConfirmDeleteListener act on this list.
						this.contents = response.contentList;
					}
					listView.setPullRefreshEnable(false);
					listView.setPullLoadEnable(false);
					this.adapter.setItems(contents);
					this.adapter.notifyDataSetChanged();
					listView.setRefreshTime(DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()).toString());
					break;
				case 2:
					this.barLayout.setVisibility(View.VISIBLE);
					this.titleFragment.getView().setVisibility(View.GONE);
					break;
				case 3:
					this.requestType = "_TYPE_MAIN_CONTENT_LIST";
					loadList(titleLink, "");
					break;
				// Search mode only reveals the input and button; nothing is requested until the
				// button is pressed.
				case 4:
					this.barLayout.setVisibility(View.VISIBLE);
					this.titleFragment.getView().setVisibility(View.GONE);
					this.searchInput.setVisibility(View.VISIBLE);
					this.searchButton.setVisibility(View.VISIBLE);
					this.titleView.setVisibility(View.GONE);
					break;

				default:
					break;
			}

		} else {

			this.adapter.setItems(contents);
			this.adapter.notifyDataSetChanged();
			// Restored content may have more pages, so load-more is turned back on.
			listView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The list is cleared and paging starts again before the new request, so results are not
		// appended to the old ones.
		page = 1;
		this.contents.clear();
		// The first search page is sent without an offset; onLoadMore builds the offset for later
		// pages.
		searchContent("http://www.baidu.com/baidu?word=" + URLEncoder.encode(this.searchInput.getText().toString()) + "&x=8&y=10&tn=bds&cl=3&ie=utf-8&ct=2097152&si=ear.duomi.com");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		// v is null when onRefresh calls this method in search mode, so the keyboard is hidden
		// only for a real button press.
		if (imm != null && v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content_list, null);
		// Arguments must be set before the fragment is shown; TitleListFragment always supplies
		// this key.
		titleLink = this.getArguments().getString("_MAIN_TITLE_LINK");// 获取频道链接
		listView = (Pull2RefreshListView) view.findViewById(R.id.main_content_listview);
		listView.setXListViewListener(this);
		// Load-more stays off until a page with items arrives in onSuccess.
		listView.setPullLoadEnable(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The adapter is created here because onActivityCreated, which runs after this, binds
		// items to it.
		adapter = new ContentListAdapter(this.getActivity());
		listView.setAdapter(adapter);
		stopLoading();
		Log.i("MainListFragment", "onCreateView");
		return view;
	}

	@Override
	public void onDestroyView() {
		Log.i("MainListFragment", "onDestroyView");

		super.onDestroyView();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the row view's tag, not looked up by position in contents.
		Content content = (Content) view.getTag();

		Intent intent = new Intent(this.getActivity(), DetailActivity.class);
		intent.putExtra("_MAIN_ITEM_ENTITY", content);
		this.getActivity().startActivity(intent);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final Content content = (Content) view.getTag();
		// Only favorites mode handles a long press; otherwise false is returned and the list
		// treats it as unhandled.
		if (ContentListFragment.listMode == 1) {
			// 长按删除收藏
			AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
			dialog.setTitle(ContentListFragment.this.getString(R.string.detail_offline_are_you_sure_deleted));
			dialog.setNegativeButton(ContentListFragment.this.getString(R.string.no), new CancelDeleteListener(this));
			dialog.setPositiveButton(ContentListFragment.this.getString(R.string.yes), new ConfirmDeleteListener(this, content));
			dialog.create().show();
			// The long click is consumed here, so the item click does not also open the article.
			return true;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// In search mode onClick clears the list again and rebuilds the first-page query from the
		// current input text.
		page = 1;
		contents.clear();
		if (ContentListFragment.listMode == 4) {
			this.onClick(null);
		} else {
			if (TextUtils.isEmpty(titleLink)) {
				// No page parameter is added here, so the request fetches the first page.
				loadList("http://ear.duomi.com/?", "");
			} else {
				loadList(titleLink, "");
			}
		}
	}

}
