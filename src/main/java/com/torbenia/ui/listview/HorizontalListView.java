/*
 * AdapterView that lays all adapter items out in one row and shifts the row left by scrollOffset.
 * A GestureDetector turns drags into offset changes and taps into item clicks. A data change
 * triggers a new layout through the observer, and each layout recreates every child.
 */
package com.torbenia.ui.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的条目排成一行，可左右滑动，点击条目回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/** 整行向左滚动的距离 */
	private int scrollOffset;
	/**
	 * Created in the constructor and fed every touch from dispatchTouchEvent.
	 */
	private final GestureDetector gestureDetector;
	/**
	 * Registered on the current adapter; any data change asks for a new layout and a redraw.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector receive the scroll and tap events that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// row moves left; onLayout clamps the result.
				scrollOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are added in adapter order from 0, so the index of the child under
					// the tap's x is also its adapter position.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Stops the old adapter from triggering layouts before switching.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		// The new adapter must be non-null here, because the observer is registered on it
		// directly.
		adapter.registerDataSetObserver(dataObserver);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout removes and rebuilds all children with a null convertView, so views are
		// never recycled and the cost grows with the item count.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			// An unspecified width lets each child take its natural width, while its height is
			// exactly the view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			total += child.getMeasuredWidth();
		}
		// Clamps the offset between 0 and the overflow. For example, total 1500 in width 1080
		// turns an offset of 600 into 420. When the items fit, the min is negative and the max
		// returns 0.
		scrollOffset = Math.max(0, Math.min(scrollOffset, total - (right - left)));
		// Children are placed left to right, starting at minus the offset.
		int x = -scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | makes sure both the detector and super always see each event.
		return gestureDetector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}
}
