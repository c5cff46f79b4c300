package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

/**
 * Pager over a list of ready-made views; a subclass adds and removes the pages.
 */
public class ViewpagerAdapter extends PagerAdapter {
	private ArrayList<View> views;

	public ViewpagerAdapter(Context context, ArrayList<View> views) {
		this.views = views;
	}

	public void changeViews(ArrayList<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
