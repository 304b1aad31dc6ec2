/*
 * Shows a pull-to-refresh header whose height is driven from outside, starting at zero, with an
 * arrow, a spinner and a hint text. setVisiableHeight resizes the one inflated header child, and
 * getVisiableHeight reads back its laid-out height. setState swaps the arrow and spinner, changes
 * the hint, and flips the arrow with two 180 ms rotations.
 */
package com.torbenia.ui.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbenia.ear.R;

public class XListViewHeader extends LinearLayout {
	private LinearLayout header;
	//定义一个状态变量：0 为普通状态，1 为松开即可刷新，2 为正在刷新
	private int state = 0;

	private ImageView arrow;
	private ProgressBar     progressBar;
	private TextView        hintText;
	private Animation       rotateUpAnimation;
	private Animation       rotateDownAnimation;
	private final int animDuration = 180;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams params = new LayoutParams(
			LayoutParams.FILL_PARENT, 0);

		header = (LinearLayout) LayoutInflater.from(context).inflate(
			R.layout.pull2refresh_listview_header, null);
		// The child is added with height 0, so the header takes no space until setVisiableHeight
		// grows it.
		addView(header, params);
		// Bottom gravity keeps the header child against the bottom edge of this layout.
		setGravity(android.view.Gravity.BOTTOM);

		// These lookups search this layout's children, which include the inflated header.
		arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);

		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);

		rotateUpAnimation.setDuration(animDuration);
		// Fill-after keeps the arrow turned at -180 degrees, which is where rotateDownAnimation
		// starts.
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(animDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	public int getVisiableHeight() {
		// getHeight gives the last laid-out height, so it can lag behind a height just set until
		// the next layout pass.
		return header.getHeight();
	}

	public void setHintText(int resId) {
		hintText.setText(resId);
	}

	public void setHintText(String string) {
		hintText.setText(string);
	}

	public void setState(int newState) {
		// 如果新状态跟原状态相同的话，直接返回。
		if (newState == state) {
			return;
		}

		// Only state 2 hides the arrow; every other value, including unknown ones, shows the arrow
		// and hides the spinner.
		if (newState == 2) {
			arrow.clearAnimation();
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (newState) {
			case 0:
				// Going from 1 to 0 turns the arrow back down, while going from 2 to 0 only clears
				// it so it shows unrotated.
				if (state == 1) {
					arrow.startAnimation(rotateDownAnimation);
				}
				if (state == 2) {
					arrow.clearAnimation();
				}
				hintText.setText(R.string.xlistview_header_hint_normal);
				break;
			case 1:
				if (state != 1) {
					arrow.clearAnimation();
					arrow.startAnimation(rotateUpAnimation);
					hintText.setText(R.string.xlistview_header_hint_ready);
				}
				break;
			case 2:
				hintText.setText(R.string.xlistview_header_hint_loading);
				break;
			default:
				break;
		}

		// The new state is stored only after the switch, because the cases compare against the old
		// one.
		state = newState;
	}

	public void setVisiableHeight(int height) {
		// A negative height such as -12 is clamped to 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) header
			.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}
}
