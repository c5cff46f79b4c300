/*
 * Fills leaderboard rows from a list of UserInfo held by reference, so a change to that list shows
 * after notifyDataSetChanged. The type given at construction picks the third column for every row.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.activity.ActivityTopBoard;
import com.norvavel.pkgame.service.vo.UserInfo;

import java.util.List;

/**
 * Rows of a leaderboard: rank, nickname, and the score (TYPE_RANK) or the level reached
 * (TYPE_LEVEL).
 */
public class TopPlayerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserInfo> list;
	private String type;

	public TopPlayerAdapter(Context context, List<UserInfo> list, String type) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, because the entries carry no id of their own here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and a new one is inflated only when there is none.
		// Every text is then set again, so no stale values remain.
		if (convertView == null) {
			convertView = inflater.inflate(Apis.getResIdNew("layout", "top_player_item"), parent, false);
		}
		UserInfo info = list.get(position);
		((TextView) convertView.findViewById(Apis.getResIdNew("id", "tv_rank"))).setText(info.getRank());
		((TextView) convertView.findViewById(Apis.getResIdNew("id", "tv_name"))).setText(info.getNickName());
		((TextView) convertView.findViewById(Apis.getResIdNew("id", "tv_score"))).setText(
				ActivityTopBoard.TYPE_LEVEL.equals(type) ? info.getLevel() : info.getScore());
		return convertView;
	}
}
