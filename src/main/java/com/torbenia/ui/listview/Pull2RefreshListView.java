/*
 * ListView whose header grows as the user drags down at the top of the list, with a footer that
 * loads more on tap. onTouchEvent tracks the pulled height. Releasing past headerHeight enters the
 * refreshing state and calls onRefresh, and stopRefresh collapses the header again. A footer tap
 * calls onLoadMore only while loading is enabled and idle, and stopLoadMore restores the footer
 * text. The listener must be set before either action can fire, since it is called directly.
 */
package com.torbenia.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenia.ear.R;

/**
 * 下拉刷新、点击底部加载更多的列表。头部和底部不是条目，点击它们不会回调 onItemClick
 */
public class Pull2RefreshListView extends ListView {
	/** 下拉的阻力 */
	private static final float OFFSET_RADIO = 1.8f;

	private XListViewListener listener;
	private final XListViewHeader header;
	private final TextView footer;
	/** 头部内容的高度，拉过它松开即刷新 */
	private final int headerHeight;
	private boolean pullRefreshEnable = true;
	/**
	 * False by default, so taps on the footer do nothing until setPullLoadEnable(true).
	 */
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float lastY;
	/** 头部当前拉出的高度 */
	private int pulled;

	public Pull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new XListViewHeader(context);
		// Both header and footer are added as non-selectable, and item positions in onItemClick
		// count the header as position 0.
		addHeaderView(header, null, false);
		// 60 dp converted to pixels; at a density of 2 this is 120.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		footer = (TextView) LayoutInflater.from(context).inflate(R.layout.pull2refresh_listview_footer, null);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		((TextView) header.findViewById(R.id.xlistview_header_time)).setText(time);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// Resetting pulled lets the next drag start from a hidden header.
			pulled = 0;
			header.setState(0);
			header.setVisiableHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading) {
			loading = true;
			footer.setText(R.string.xlistview_header_hint_loading);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Pulls only while the list is at its top and the header is already out or the
				// finger moves down. Returning true keeps the list from scrolling during the pull.
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || deltaY > 0)) {
					// Movement is divided by 1.8 for resistance, so a 90 px drag adds 50 px.
					// Upward moves shrink the header, but never below 0.
					pulled = Math.max(0, pulled + (int) (deltaY / OFFSET_RADIO));
					header.setVisiableHeight(pulled);
					// Switches state once the pull passes headerHeight; with a height of 120, a
					// pull of 130 gives state 1.
					header.setState(pulled > headerHeight ? 1 : 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release past the threshold snaps the header to its full height and starts a
				// refresh. A shorter release collapses it. While refreshing, the header stays as
				// it is.
				if (pulled > headerHeight && !refreshing) {
					refreshing = true;
					pulled = headerHeight;
					header.setState(2);
					header.setVisiableHeight(headerHeight);
					listener.onRefresh();
				} else if (!refreshing) {
					pulled = 0;
					header.setVisiableHeight(0);
				}
				break;
			default:
				break;
		}
		// The ListView still sees every event that the pull did not consume.
		return super.onTouchEvent(ev);
	}
}
