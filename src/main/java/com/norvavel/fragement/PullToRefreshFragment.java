/*
 * A vertical LinearLayout holds a hidden status line above the grid, and its dispatchTouchEvent
 * passes every event to onTouch before normal dispatch. onTouch records where the press started.
 * On release it compares the drag with a fifth of the grid's height and checks the scroll position
 * through isAtTop or isAtEnd. It then shows the status line and calls the listener, which is
 * expected to answer with adaperChanged to hide the line again.
 */
package com.norvavel.fragement;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A grid of 100dp cells. Pulling down at its top asks for a reload, pulling up at its end asks
 * for more; a "refreshing" line shows until adaperChanged hands the new data in.
 */
public class PullToRefreshFragment extends Fragment {
	private BaseAdapter adapter;
	private ListEventListener listener;
	private GridView gridView;
	private TextView stateView;
	/**
	 * Y position of the last ACTION_DOWN in the root layout's coordinates, used on ACTION_UP to
	 * measure the drag.
	 */
	private float downY;

	public interface ListEventListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);

		void onPullUpToRefresh();

		void onPullDownToRefresh();
	}

	/**
	 * Android needs a no-argument constructor to re-create a fragment.
	 */
	public PullToRefreshFragment() {
	}

	public PullToRefreshFragment(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setListener(ListEventListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root sees every touch before the grid and its cells do, so a drag is measured even
		// when it starts on a cell.
		LinearLayout layout = new LinearLayout(inflater.getContext()) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				// onTouch only reads the event, so the grid still scrolls and handles clicks as
				// usual.
				onTouch(event);
				return super.dispatchTouchEvent(event);
			}
		};
		layout.setOrientation(LinearLayout.VERTICAL);
		stateView = new TextView(inflater.getContext());
		stateView.setText("正在刷新…");
		stateView.setVisibility(View.GONE);
		layout.addView(stateView);
		gridView = new GridView(inflater.getContext());
		gridView.setNumColumns(GridView.AUTO_FIT);
		// 100dp is converted to pixels for the screen's density, and AUTO_FIT fits as many such
		// columns as the width allows.
		gridView.setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
				getResources().getDisplayMetrics()));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		layout.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return layout;
	}

	private void onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float pull = event.getY() - downY;
			// For a grid 1000px high the threshold is 200px: a 250px downward drag while at the
			// top asks for a reload, and a 150px drag does nothing.
			float distance = gridView.getHeight() / 5f;
			if (pull > distance && isAtTop()) {
				stateView.setVisibility(View.VISIBLE);
				listener.onPullDownToRefresh();
			} else if (-pull > distance && isAtEnd()) {
				stateView.setVisibility(View.VISIBLE);
				listener.onPullUpToRefresh();
			}
		}
	}

	private boolean isAtTop() {
		// An empty grid counts as being at the top; otherwise the first item must be on screen
		// with its top not above the top padding.
		return gridView.getChildCount() == 0 || gridView.getFirstVisiblePosition() == 0
				&& gridView.getChildAt(0).getTop() >= gridView.getPaddingTop();
	}

	private boolean isAtEnd() {
		int count = gridView.getChildCount();
		// && binds tighter than ||, so an empty grid counts as being at the end without calling
		// getChildAt.
		return count == 0 || gridView.getLastVisiblePosition() == gridView.getCount() - 1
				&& gridView.getChildAt(count - 1).getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
	}

	/** Shows the adapter's current data and ends the refreshing state. */
	public void adaperChanged(BaseAdapter adapter) {
		this.adapter = adapter;
		// Before the view exists, the adapter is only stored, and onCreateView will use it.
		if (gridView != null) {
			stateView.setVisibility(View.GONE);
			// A different adapter replaces the old one; the same adapter is only notified, so the
			// grid redraws with its new data.
			if (gridView.getAdapter() != adapter) {
				gridView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
