/*
 * Callbacks from Pull2RefreshListView when a refresh or a load-more starts.
 */
package com.torbenia.ui.listview;

/**
 * 下拉刷新与加载更多
 */
public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
