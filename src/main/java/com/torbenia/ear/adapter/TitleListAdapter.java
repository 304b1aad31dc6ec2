/*
 * Shows each channel as a centred TextView built in code, yellow when its Title is selected and
 * white otherwise. setItems replaces the list and redraws at once.
 */
package com.torbenia.ear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbenia.data.resp.TitleListResponse.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道栏：选中的频道以不同颜色显示，条目的 tag 为其 Title
 */
public class TitleListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Public, so callers can flip isSelected on these Title objects and then call
	 * notifyDataSetChanged.
	 */
	public List<Title> items = new ArrayList<Title>();

	public TitleListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<Title> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			// The padding is in raw pixels, while setTextSize(16) is in scaled pixels.
			view.setPadding(24, 0, 24, 0);
			view.setTextSize(16);
		}
		Title title = items.get(position);
		view.setText(title.name);
		// The colour is set on every bind because a recycled view keeps the colour of its previous
		// item.
		view.setTextColor(title.isSelected ? Color.YELLOW : Color.WHITE);
		view.setTag(title);
		return view;
	}
}
