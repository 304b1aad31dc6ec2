/*
 * Receives slides from ApartListView along with the x where the touch began.
 */
package com.torbenia.ui.listview;

/**
 * ApartListView 上的左右滑动
 */
public interface OnApartHorizontalSlideListener {
	void onSlideLeft(float startX);

	void onSlideRight(float startX);
}
