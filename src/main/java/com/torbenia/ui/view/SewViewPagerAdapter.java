package com.torbenia.ui.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class SewViewPagerAdapter extends PagerAdapter {

	final SewViewPager pager;

	public SewViewPagerAdapter(SewViewPager pager) {
		this.pager = pager;
	}

	/**
	 * 在滑动切换的时候，销毁当前的组件
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Removes the page that was shown, which may belong to a list that setAppItems has replaced.
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * setAppItems 换了全部页面，已显示的页面都要重建
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * 每次滑动的时候生成的组件
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pager.views.get(position));
		pager.views.get(position).setTag(position);
		return pager.views.get(position);
	}

	/**
	 * 获取当前窗体界面数 @return　返回窗口数
	 */
	@Override
	public int getCount() {
		// views stays null until setAppItems runs, which gives zero pages.
		return pager.views == null ? 0 : pager.views.size();
	}

	/**
	 * 判断页面视图是否就是 instantiateItem 返回的对象
	 *
	 * @param view
	 *            当前组件
	 * @param object
	 *            instantiateItem 返回的对象
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

}
