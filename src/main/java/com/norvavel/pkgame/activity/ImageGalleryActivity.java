/*
 * Shows a swipeable full-screen gallery of image paths passed in the intent under "list", starting
 * at the 1-based "index". Each path becomes an ImageGalleryView, and tapping an image, the back
 * button or the system back key all end through onfinish. onfinish returns the possibly shortened
 * path list as RESULT_OK. When "islocal" is true, the top bar is visible and the tool button
 * deletes the current image. A deletion removes the same index from pathlist and viewList, then
 * makes the adapter rebuild its pages.
 */
package com.norvavel.pkgame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.adapter.ViewpagerAdapter;
import com.norvavel.pkgame.view.ImageGalleryView;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryActivity extends BaseActivity {

	private PagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private List<String> pathlist;
	/**
	 * Kept index-aligned with pathlist: position i holds the view for path i.
	 */
	private ArrayList<View> viewList=new ArrayList<View>();
	private RelativeLayout topNavigation;//顶部导航
	private TextView tv_title;
	private ImageButton rb_back,ib_tool;
	private TextView tv_pagination;
	/**
	 * Decides both top-bar visibility and whether the tool button deletes.
	 */
	boolean islocal;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Apis.getResId("activity_image_gallery", "layout"));
		addActivityFromList(this);
		findview();
		initView();
	}
	private void initView() {
		pathlist=getIntent().getExtras().getStringArrayList("list");
		// index is 1-based: it is shown as the page number, and index-1 goes to setCurrentItem, so
		// index 3 of 5 shows "3/5" on item 2.
		int index=getIntent().getExtras().getInt("index");
		islocal=getIntent().getExtras().getBoolean("islocal");
		if(islocal){
			topNavigation.setVisibility(View.VISIBLE);
		}else{
			topNavigation.setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < pathlist.size(); i++) {
			ImageGalleryView view=new ImageGalleryView(this, pathlist.get(i), islocal);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onfinish();
					
				}
			});
			viewList.add(view);
		}
		tv_pagination.setText(index+"/"+pathlist.size());
		// The adapter holds this same viewList, so removals made in the click listener show up in
		// getCount after notifyDataSetChanged.
		pagerAdapter = new PagerAdapter(this,viewList);		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index-1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// page positions are 0-based, the shown number is 1-based
				tv_pagination.setText((arg0+1)+"/"+pathlist.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	@Override
	public void onBackPressed() {
		onfinish();
		// onfinish sets the result before the superclass handles back.
		super.onBackPressed();
	}
	private void findview() {
		rb_back=(ImageButton) findViewById(Apis.getResId("rb_back", "id"));
		ib_tool=(ImageButton) findViewById(Apis.getResId("ib_tool", "id"));
		tv_title=(TextView) findViewById(Apis.getResId("tv_title", "id"));
		tv_pagination=(TextView) findViewById(Apis.getResId("tv_pagination", "id"));
		viewPager=(ViewPager) findViewById(Apis.getResId("viewpager", "id"));
		topNavigation=(RelativeLayout) findViewById(Apis.getResId("topNavigation", "id"));
		rb_back.setOnClickListener(onClickListener);
		ib_tool.setOnClickListener(onClickListener);
	}
	/**
	 * 
	 * 适配器类
	 *
	 */
	class PagerAdapter extends ViewpagerAdapter{
		Context context;
		ArrayList<View> views;
		/**
		 * Number of upcoming getItemPosition calls that still answer POSITION_NONE after a data
		 * change.
		 */
		private int mChildCount = 0;

		public PagerAdapter(Context context,ArrayList<View> views) {
			super(context, views);
			this.views=views;
			this.context=context;
		}

		@Override
		public void changeViews(ArrayList<View> view) {
			views=view;
			super.changeViews(views);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// A view still attached to a parent is detached first, because addView rejects a child
			// that already has one. Any exception is swallowed, and the view is returned either
			// way.
			try {
				if(views.get(position)!=null){
					if(views.get(position).getParent()!=null){
						container.removeView(views.get(position));
					}
				}
				container.addView(views.get(position));
			} catch (Exception e) {}
			return views.get(position);

		}
		
		@Override
		public int getCount() {
			return views!=null?views.size() : 0;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After a delete, the position is the page's old one, so the page's own view is removed.
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return super.isViewFromObject(arg0, arg1);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// notifyDataSetChanged sets the counter to the page count, so with 4 pages left the
			// next 4 queries return POSITION_NONE. This makes ViewPager drop and re-instantiate
			// every page, so deleted pages disappear and shifted ones are rebuilt.
			if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
			return super.getItemPosition(object);
		}
		
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==rb_back.getId()){
				onfinish();
			}else if(v.getId()==ib_tool.getId()){
				if(islocal){
					// Deleting the last remaining image empties the list and closes the gallery,
					// returning an empty list.
					if(viewList.size()==1){
						pathlist.clear();
						onfinish();
					}else{
						// The same current index is removed from both lists before notifying. The
						// page number is then recomputed from wherever ViewPager lands, for
						// example "3/3" after deleting page 3 of 4.
						pathlist.remove(viewPager.getCurrentItem());
						viewList.remove(viewPager.getCurrentItem());
						pagerAdapter.notifyDataSetChanged();
						tv_pagination.setText((viewPager.getCurrentItem()+1)+"/"+pathlist.size());
					}
				}
			}
		}
	};
	private void onfinish() {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// pathlist came from getStringArrayList, which returns an ArrayList, so the cast holds.
		bundle.putStringArrayList("list",(ArrayList<String>) pathlist);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
