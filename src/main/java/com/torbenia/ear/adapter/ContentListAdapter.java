/*
 * Feeds a ListView with one row per Content. Each row is inflated from item_content_list only when
 * no recycled view is given, then filled with the title and summary. The picture is loaded by
 * ImageLoader into the row's image view. Each row's tag is set to its Content, so click handlers
 * can read the article straight from the view.
 */
package com.torbenia.ear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbenia.data.resp.ContentListResponse.Content;
import com.torbenia.ear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表：标题、摘要和图片，条目的 tag 为其 Content
 */
public class ContentListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts out empty, so getCount works before setItems is first called.
	 */
	private List<Content> items = new ArrayList<Content>();

	public ContentListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<Content> items) {
		// Holds the caller's list by reference and, unlike TitleListAdapter, does not call
		// notifyDataSetChanged; the caller must notify after setting items.
		this.items = items;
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflates with the parent but without attaching, so the row's layout params come from
			// the parent type.
			view = LayoutInflater.from(context).inflate(R.layout.item_content_list, parent, false);
		}
		Content content = items.get(position);
		((TextView) view.findViewById(R.id.item_content_title)).setText(content.title);
		((TextView) view.findViewById(R.id.item_content_summary)).setText(content.summary);
		// Runs on every bind, so a recycled row shows the new item's image rather than the old
		// one.
		ImageLoader.getInstance().displayImage(content.picture, (ImageView) view.findViewById(R.id.item_content_picture));
		view.setTag(content);
		return view;
	}
}
