/*
 * Shows a horizontal strip of channel titles parsed from JSON kept in preferences, and swaps a
 * ContentListFragment into the main content container for the chosen channel. Fragments are cached
 * by index, so going back to a channel reuses the same instance along with its loaded items. Index
 * 0 is the home list, shown first, and the title at list position p uses index p + 1. The cache is
 * emptied on low memory.
 */
package com.torbenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.google.gson.Gson;
import com.torbenia.data.req.EarRequest;
import com.torbenia.data.resp.TitleListResponse;
import com.torbenia.data.resp.TitleListResponse.Title;
import com.torbenia.ear.R;
import com.torbenia.ear.adapter.TitleListAdapter;
import com.torbenia.ear.common.RequestFragment;
import com.torbenia.ui.listview.HorizontalListView;
import com.torbenia.util.PrefUtils;

public class TitleListFragment extends RequestFragment<EarRequest, TitleListResponse> implements OnItemClickListener {
	/**
	 * Key 0 is the home list and key p + 1 holds the fragment for the title at position p.
	 */
	private SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();
	private HorizontalListView listView;
	private TitleListAdapter adapter;

	/**
	 * The link argument is set only when a fragment is first created, so a cached fragment keeps
	 * the link it was built with, whatever link is passed later.
	 */
	private void showFragment(String link, int index) {
		final FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		Fragment fragment = this.fragmentCache.get(index);
		if (fragment == null) {
			fragment = new ContentListFragment();
			Bundle data = new Bundle();
			data.putString("_MAIN_TITLE_LINK", link);
			fragment.setArguments(data);
			this.fragmentCache.put(index, fragment);
			ft.replace(R.id.main_content_fragment, fragment);
			ft.commit();
		} else {

			ft.replace(R.id.main_content_fragment, fragment);
			ft.commit();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The home list is shown before the titles are bound, so content appears even when no
		// titles are stored.
		showFragment("http://ear.duomi.com/?", 0);// index=0为首页
		String json = PrefUtils.getString(this.getActivity(), "_REQUEST_DATA_SP", "_REQUEST_DATA_TITLE_LIST_JSON", "");
		Gson gson = new Gson();
		// An empty stored string parses to null, and the strip then stays empty.
		TitleListResponse response = gson.fromJson(json, TitleListResponse.class);
		if (response != null) {
			adapter.setItems(response.titleList);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_title_list, null);
		listView = (HorizontalListView) view.findViewById(R.id.main_title_list_view);
		listView.setOnItemClickListener(this);
		adapter = new TitleListAdapter(this.getActivity());
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears every other item so that only the clicked one is marked selected.
		for (int i = 0; i < adapter.items.size(); i++) {
			if (i == position) {
				adapter.items.get(i).isSelected = true;
			} else {
				adapter.items.get(i).isSelected = false;
			}
		}
		adapter.notifyDataSetChanged();
		Title title = (Title) view.getTag();

		// Adding one keeps key 0 for the home list; the first title, at position 0, uses key 1.
		showFragment(title.titleLink, position + 1);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// After clearing, the next selection creates a new fragment, which starts with an empty
		// list and requests its content again.
		fragmentCache.clear();
	}

}
