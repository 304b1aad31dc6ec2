/*
 * ListView that watches touches in dispatchTouchEvent. On release it reports a left or right slide
 * when the horizontal travel beats both a quarter of the width and the vertical travel. Every
 * event still goes on to the ListView, so scrolling and item taps work as usual.
 */
package com.torbenia.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 能识别左右滑动的列表：横向滑过四分之一宽度时回调监听，点击条目照常
 */
public class ApartListView extends ListView {
	private OnApartHorizontalSlideListener slideListener;
	private float startX;
	private float startY;

	public ApartListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnApartHorizontalSlideListener(OnApartHorizontalSlideListener listener) {
		slideListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
			startY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && slideListener != null) {
			float dx = ev.getX() - startX;
			// Integer division sets the threshold. With a width of 1080 it is 270, so dx of -300
			// with dy of 40 reports a left slide.
			if (Math.abs(dx) > getWidth() / 4 && Math.abs(dx) > Math.abs(ev.getY() - startY)) {
				if (dx > 0) {
					// Passes the start x so the listener can tell where the slide began.
					slideListener.onSlideRight(startX);
				} else {
					slideListener.onSlideLeft(startX);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
