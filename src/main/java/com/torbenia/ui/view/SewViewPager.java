/*
 * Pages a list of app items, one page per icon and label pair. Each constructor creates a
 * SewViewPagerAdapter that reads the views list directly and counts no pages while it is null.
 * setAppItems builds a new list of inflated item layouts, then notifies the adapter, which
 * rebuilds every shown page.
 */
package com.torbenia.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenia.ear.R;

import java.util.ArrayList;
import java.util.List;

public class SewViewPager extends ViewPager implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	private Context context;
	private SewViewPagerAdapter adapter;
	/**
	 * The adapter reads this list directly, and setAppItems replaces it with a new one.
	 */
	List<View> views;

	public SewViewPager(Context context) {
		super(context);
		this.context=context;
		initAdapter();
	}

	public SewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initAdapter();
	}

	private void initAdapter(){
		adapter = new SewViewPagerAdapter(this);
		setAdapter(adapter);
	}

	public void setAppItems(List<Bitmap> icons,String[] texts){
		views = new ArrayList<View>();
		// The icon count sets the page count, so texts needs at least as many entries: 3 icons
		// with 2 texts throws at i = 2.
		for(int i=0;i<icons.size();i++){
			Bitmap b=icons.get(i);
			LinearLayout insLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_app_ins, null);
			ImageView im=(ImageView) insLayout.findViewById(R.id.app_ins_image);
			im.setImageBitmap(b);
			TextView tv=(TextView) insLayout.findViewById(R.id.app_ins_text);
			tv.setText(texts[i]);
			views.add(insLayout);
		}

		// The adapter is notified only after the new list is in place, so it counts the new pages.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true reports the long click as handled.
		return true;
	}
}
