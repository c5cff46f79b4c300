/*
 * Binds a list of social posts to a two-level expanding list, where each group row is one post and
 * its child rows are its likes line and comments. Group rows show the author, text, time, avatar
 * and up to six images, and carry tags with their position that shared click listeners read back.
 * Comment and mark actions go out through an AdapterEvent set by the caller. Likes and deletes run
 * as background tasks that call the network layer, then change the shared post list and redraw on
 * the UI thread.
 */
package com.norvavel.pkgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.activity.ImageGalleryActivity;
import com.norvavel.pkgame.network.NetWorkTools;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.SocialChildInfo;
import com.norvavel.pkgame.service.vo.SocialGroupInfo;
import com.norvavel.pkgame.util.LogUtil;
import com.norvavel.pkgame.util.TimeComparator;
import com.norvavel.pkgame.util.Tools;
import com.norvavel.pkgame.view.DynamicMarkView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Every view tag and callback carries the group position as an index into mSocialGroupInfos, so
 * positions are only meaningful against the list the adapter holds at that moment.
 */
public class SocialAdapter extends BaseExpandableListAdapter {
	/**
	 * Shared model, read by every getter and listener and changed by ZanAsync and DeletAsync; each
	 * element is one group, and its getChildList() supplies that group's child rows.
	 */
	private List<SocialGroupInfo> mSocialGroupInfos;
	private LayoutInflater mLayoutInflater;
	/**
	 * Must be set through setEvent before a comment, mark or show click arrives, since those paths
	 * call it with no null check and would throw NullPointerException.
	 */
	private AdapterEvent adapterEvent;
	private Context mContext;
	DisplayImageOptions options;
	int marin;// 图片间空隙

	public SocialAdapter(Context c, List<SocialGroupInfo> socialGroupInfos) {
		mContext = c;
		mSocialGroupInfos = socialGroupInfos;
		mLayoutInflater = LayoutInflater.from(c);
		// Computed once from 2 dip through Tools.dip2px and then used by setImageRect as the
		// margin on all four sides of each picture cell.
		marin = Tools.dip2px(mContext, 2);
	}

	/**
	 * Only swaps the reference; the list is not redrawn here, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(List<SocialGroupInfo> socialGroupInfos) {
		mSocialGroupInfos = socialGroupInfos;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but when a view is reused it is replaced by the
		// one saved in the view's tag, so the lookups run once per inflated view.
		ChildViewHolder viewHolder = new ChildViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					Apis.getResId("layout_social_child", "layout"), null);
			viewHolder.mTextViewNameAndContent = (TextView) convertView
					.findViewById(Apis.getResId("tv_name_comment", "id"));
			viewHolder.mTextViewZans = (TextView) convertView
					.findViewById(Apis.getResId("tv_zan_names", "id"));
			viewHolder.mRelativeLayoutZans = (RelativeLayout) convertView
					.findViewById(Apis.getResId("rl_zan", "id"));
			viewHolder.mRelativeLayoutComment = (RelativeLayout) convertView
					.findViewById(Apis.getResId("rl_comment", "id"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// The child index is in range because getChildrenCount reports the size of this same child
		// list.
		SocialGroupInfo socialGroupInfo = mSocialGroupInfos.get(groupPosition);
		SocialChildInfo socialChildInfo = socialGroupInfo.getChildList().get(
				childPosition);

		// A child row shows exactly one of two layouts: a non-empty zan name means the likes line,
		// anything else means a comment; ZanAsync keeps the likes child at index 0.
		if (!TextUtils.isEmpty(socialChildInfo.getZanName())) {
			viewHolder.mRelativeLayoutZans.setVisibility(View.VISIBLE);
			viewHolder.mRelativeLayoutComment.setVisibility(View.GONE);
			viewHolder.mTextViewZans.setText(socialChildInfo.getZanName());
		} else {
			viewHolder.mRelativeLayoutZans.setVisibility(View.GONE);
			viewHolder.mRelativeLayoutComment.setVisibility(View.VISIBLE);
			// The name is drawn in one color followed by ":" and the comment in black, so name "A"
			// and comment "hi" read "A:hi"; if only one of them is set, string concatenation puts
			// the word "null" in place of the other.
			if (!TextUtils.isEmpty(socialChildInfo.getName())
					|| !TextUtils.isEmpty(socialChildInfo.getComment())) {
				Spanned firstStr = Html
						.fromHtml("<font color=\"#035060\">"
								+ socialChildInfo.getName()
								+ "</font><font color=\"#000000\">:"
								+ socialChildInfo.getComment() + "</font>");

				viewHolder.mTextViewNameAndContent.setText(firstStr);

			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the list is null, the position is past its end, or the group has no child
		// list.
		int count = 0;
		if (mSocialGroupInfos != null
				&& groupPosition < mSocialGroupInfos.size()
				&& mSocialGroupInfos.get(groupPosition).getChildList() != null) {
			LogUtil.Verbose("tag",
					"count:"
							+ mSocialGroupInfos.get(groupPosition)
									.getChildList().size());
			count = mSocialGroupInfos.get(groupPosition).getChildList()
					.size();
		} else {
			LogUtil.Verbose("tag", "count:" + 0);
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return mSocialGroupInfos != null ? mSocialGroupInfos.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// One mark view is made per inflated group view and travels with it through recycling,
		// stored under a keyed tag.
		DynamicMarkView dynamicMarkView;
		GroupViewHolder viewHolder = new GroupViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					Apis.getResId("layout_social_group", "layout"), null);
			viewHolder.mTextViewName = (TextView) convertView
					.findViewById(Apis.getResId("tv_name", "id"));
			viewHolder.mTextViewContent = (TextView) convertView
					.findViewById(Apis.getResId("tv_content", "id"));
			viewHolder.mImageViewBg = (ImageView) convertView
					.findViewById(Apis.getResId("iv_photo", "id"));
			viewHolder.mImageViewLine = (ImageView) convertView
					.findViewById(Apis.getResId("iv_line2", "id"));
			viewHolder.touxiang = (ImageView) convertView
					.findViewById(Apis.getResId("touxiang", "id"));
			viewHolder.mButtonZan = (Button) convertView
					.findViewById(Apis.getResId("btn_zan", "id"));
			viewHolder.mButtonpinlun = (Button) convertView
					.findViewById(Apis.getResId("btn_pinlun", "id"));
			viewHolder.tv_pinlun = (TextView) convertView
					.findViewById(Apis.getResId("tv_pinlun", "id"));
			viewHolder.ll_image = (RelativeLayout) convertView
					.findViewById(Apis.getResId("ll_image", "id"));
			viewHolder.ll_image_2 = (LinearLayout) convertView
					.findViewById(Apis.getResId("ll_image_2", "id"));
			viewHolder.ll_image_1 = (LinearLayout) convertView
					.findViewById(Apis.getResId("ll_image_1", "id"));
			viewHolder.iv_image_1 = (ImageView) convertView
					.findViewById(Apis.getResId("iv_image_1", "id"));
			viewHolder.iv_image_2 = (ImageView) convertView
					.findViewById(Apis.getResId("iv_image_2", "id"));
			viewHolder.iv_image_3 = (ImageView) convertView
					.findViewById(Apis.getResId("iv_image_3", "id"));
			viewHolder.iv_image_4 = (ImageView) convertView
					.findViewById(Apis.getResId("iv_image_4", "id"));
			viewHolder.iv_image_5 = (ImageView) convertView
					.findViewById(Apis.getResId("iv_image_5", "id"));
			viewHolder.iv_image_6 = (ImageView) convertView
					.findViewById(Apis.getResId("iv_image_6", "id"));
			viewHolder.tv_createtime = (TextView) convertView
					.findViewById(Apis.getResId("tv_createtime", "id"));

			viewHolder.tv_delet = (TextView) convertView
					.findViewById(Apis.getResId("tv_delet", "id"));

			viewHolder.test_showiv = (ImageView) convertView
					.findViewById(Apis.getResId("test_showiv", "id"));
			viewHolder.ll_dynamicview = (LinearLayout) convertView
					.findViewById(Apis.getResId("ll_dynamicview", "id"));
			dynamicMarkView = new DynamicMarkView(mContext);
			// The mark view passes this position to eventCallBack, so it is set when the view is
			// created and again on reuse below.
			dynamicMarkView.setPostion(groupPosition);
			dynamicMarkView.setCallBack(eventCallBack);
			viewHolder.ll_dynamicview.addView(dynamicMarkView);
			convertView.setTag(viewHolder);
			// The view holds two tags: the plain tag is the holder and the keyed tag is the mark
			// view, and both are read back in the else branch.
			convertView.setTag(Apis.getResId("dynamic_osition", "id"),
					dynamicMarkView);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
			dynamicMarkView = (DynamicMarkView) convertView
					.getTag(Apis.getResId("dynamic_osition", "id"));
			dynamicMarkView.setPostion(groupPosition);
		}
		SocialGroupInfo socialGroupInfo = mSocialGroupInfos.get(groupPosition);
		// Dismissed on every bind so that a mark view opened on one post is not still shown after
		// the row is recycled for another.
		dynamicMarkView.dissmiss();
		// Hidden first; the nickname check below shows it again only for the current user's own
		// posts.
		viewHolder.tv_delet.setVisibility(View.INVISIBLE);
		if (socialGroupInfo != null && socialGroupInfo.getTracetime() != null
				&& !TextUtils.isEmpty(socialGroupInfo.getTracetime())) {
			viewHolder.tv_createtime.setText(TimeComparator
					.timeToString(socialGroupInfo.getTracetime()));
		}
		ImageLoader.getInstance().displayImage(socialGroupInfo.getImgurl(),
				viewHolder.touxiang);
		viewHolder.mImageViewBg.setVisibility(View.GONE);
		// Six fixed slots in two rows of three: all are made invisible, then the first n are
		// shown. With 4 URLs, slots 1 to 4 are shown, the second row is visible because 4 > 3, and
		// slots 5 and 6 stay invisible but keep their space. URLs past the sixth have no case in
		// the switch and are not shown.
		List<String> imageurls = socialGroupInfo.getImageUrls();
		if (imageurls != null && imageurls.size() > 0) {
			viewHolder.ll_image_1.setVisibility(View.VISIBLE);
			viewHolder.iv_image_1.setVisibility(View.INVISIBLE);
			viewHolder.iv_image_2.setVisibility(View.INVISIBLE);
			viewHolder.iv_image_3.setVisibility(View.INVISIBLE);
			viewHolder.iv_image_4.setVisibility(View.INVISIBLE);
			viewHolder.iv_image_5.setVisibility(View.INVISIBLE);
			viewHolder.iv_image_6.setVisibility(View.INVISIBLE);
			if (imageurls.size() > 3) {
				viewHolder.ll_image_2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_image_2.setVisibility(View.GONE);
			}

			// Each cell is a square of one third of the screen width minus 100 dip: on a 1080 px
			// screen where 100 dip comes to 300 px, the side is 780 / 3 = 260 px, with marin added
			// around it.
			int withd = Apis.getScreenWidth() - Tools.dip2px(mContext, 100);
			System.out.println("withd" + withd);
			for (int i = 0; i < imageurls.size(); i++) {
				switch (i) {
				case 0:
					viewHolder.iv_image_1.setVisibility(View.VISIBLE);
					setImageRect(viewHolder.iv_image_1, withd / 3);
					ImageLoader.getInstance().displayImage(imageurls.get(i),
							viewHolder.iv_image_1, options);
					break;
				case 1:
					viewHolder.iv_image_2.setVisibility(View.VISIBLE);
					setImageRect(viewHolder.iv_image_2, withd / 3);
					ImageLoader.getInstance().displayImage(imageurls.get(i),
							viewHolder.iv_image_2, options);
					break;
				case 2:
					viewHolder.iv_image_3.setVisibility(View.VISIBLE);
					setImageRect(viewHolder.iv_image_3, withd / 3);
					ImageLoader.getInstance().displayImage(imageurls.get(i),
							viewHolder.iv_image_3, options);
					break;
				case 3:
					viewHolder.iv_image_4.setVisibility(View.VISIBLE);
					setImageRect(viewHolder.iv_image_4, withd / 3);
					ImageLoader.getInstance().displayImage(imageurls.get(i),
							viewHolder.iv_image_4, options);
					break;
				case 4:
					viewHolder.iv_image_5.setVisibility(View.VISIBLE);
					setImageRect(viewHolder.iv_image_5, withd / 3);
					ImageLoader.getInstance().displayImage(imageurls.get(i),
							viewHolder.iv_image_5, options);
					break;
				case 5:
					viewHolder.iv_image_6.setVisibility(View.VISIBLE);
					setImageRect(viewHolder.iv_image_6, withd / 3);
					ImageLoader.getInstance().displayImage(imageurls.get(i),
							viewHolder.iv_image_6, options);
					break;
				}
			}
		} else {
			viewHolder.ll_image_1.setVisibility(View.GONE);
			viewHolder.ll_image_2.setVisibility(View.GONE);
		}

		// The delete control is shown only when the author's nickname equals the logged-in user's
		// nickname; this compares names, not ids.
		if (!TextUtils.isEmpty(socialGroupInfo.getNickname())) {
			viewHolder.mTextViewName.setText(socialGroupInfo.getNickname());
			if (socialGroupInfo.getNickname()
					.equals(Apis.userInfo.getNickName())) {
				viewHolder.tv_delet.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_delet.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.mTextViewName.setText("");
		}
		if (!TextUtils.isEmpty(socialGroupInfo.getContent())) {
			viewHolder.mTextViewContent.setText(socialGroupInfo.getContent());
		} else {
			viewHolder.mTextViewContent.setText("");
		}

		// The divider line is shown only when the post has no child rows beneath it.
		if (socialGroupInfo.getChildList() != null
				&& socialGroupInfo.getChildList().size() > 0) {
			viewHolder.mImageViewLine.setVisibility(View.GONE);
		} else {
			viewHolder.mImageViewLine.setVisibility(View.VISIBLE);
		}
		// The listeners are shared instances that hold no row state; everything they need comes
		// from the tags set below.
		viewHolder.iv_image_1.setOnClickListener(onImageClickListener);
		viewHolder.iv_image_2.setOnClickListener(onImageClickListener);
		viewHolder.iv_image_3.setOnClickListener(onImageClickListener);
		viewHolder.iv_image_4.setOnClickListener(onImageClickListener);
		viewHolder.iv_image_5.setOnClickListener(onImageClickListener);
		viewHolder.iv_image_6.setOnClickListener(onImageClickListener);

		// Each picture carries the group position in its plain tag and its slot number, counting
		// from 1, under the pic_position key; onImageClickListener sends that number as the
		// gallery's "index".
		viewHolder.iv_image_1.setTag(Apis.getResId("pic_position", "id"), 1);
		viewHolder.iv_image_1.setTag(groupPosition);
		viewHolder.iv_image_2.setTag(groupPosition);
		viewHolder.iv_image_3.setTag(groupPosition);
		viewHolder.iv_image_2.setTag(Apis.getResId("pic_position", "id"), 2);
		viewHolder.iv_image_3.setTag(Apis.getResId("pic_position", "id"), 3);
		viewHolder.iv_image_4.setTag(groupPosition);
		viewHolder.iv_image_4.setTag(Apis.getResId("pic_position", "id"), 4);
		viewHolder.iv_image_5.setTag(groupPosition);
		viewHolder.iv_image_5.setTag(Apis.getResId("pic_position", "id"), 5);
		viewHolder.iv_image_6.setTag(groupPosition);
		viewHolder.iv_image_6.setTag(Apis.getResId("pic_position", "id"), 6);

		// The like, comment and delete controls carry only the group position, which their
		// listeners use to fetch the post.
		viewHolder.mButtonZan.setTag(groupPosition);
		viewHolder.mButtonZan.setOnClickListener(onZanClickListener);

		viewHolder.mButtonpinlun.setTag(groupPosition);
		viewHolder.mButtonpinlun.setOnClickListener(onpinlunClickListener);

		viewHolder.tv_pinlun.setTag(groupPosition);
		viewHolder.tv_pinlun.setOnClickListener(onpinlunClickListener);

		viewHolder.tv_delet.setTag(groupPosition);
		viewHolder.tv_delet.setOnClickListener(onDeletClickListener);

		viewHolder.test_showiv.setTag(groupPosition);
		viewHolder.test_showiv.setOnClickListener(onTestClickListener);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Makes the image a square of side with pixels using LinearLayout.LayoutParams with marin on
	 * every side; it replaces any params the view had from its layout.
	 */
	public void setImageRect(ImageView imageView, int with) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, with);
		params.setMargins(marin, marin, marin, marin);
		imageView.setLayoutParams(params);
	}

	/**
	 * markOnClick is fired by the comment button, the comment text and the mark view's onMark;
	 * toShowOnClick is fired by test_showiv and receives the clicked view.
	 */
	public interface AdapterEvent {
		public void markOnClick(int position, SocialGroupInfo socialGroupInfo);

		public void toShowOnClick(View view, int position,
				SocialGroupInfo socialGroupInfo);
	}

	private View.OnClickListener onpinlunClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Unlike the like, image and delete listeners, this one does not check the position
			// against the list size before calling get.
			Integer groupPosition = (Integer) view.getTag();
			adapterEvent.markOnClick(groupPosition,
					mSocialGroupInfos.get(groupPosition));
			System.out.println("groupPosition" + groupPosition);
		}
	};

	private View.OnClickListener onZanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Integer groupPosition = (Integer) view.getTag();
			// The check skips clicks whose stored position is past the end of the current list,
			// which can happen after deletions or setData.
			if (groupPosition < mSocialGroupInfos.size()) {
				SocialGroupInfo socialGroupInfo = mSocialGroupInfos
						.get(groupPosition);
				new ZanAsync().execute(socialGroupInfo);
			}
		}
	};

	private View.OnClickListener onImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Integer groupPosition = (Integer) view.getTag();
			// The slot number is read from the keyed tag set during bind, so it is 1 for the first
			// picture.
			int picindex = (Integer) view
					.getTag(Apis.getResId("pic_position", "id"));
			if (groupPosition < mSocialGroupInfos.size()) {
				SocialGroupInfo socialGroupInfo = mSocialGroupInfos
						.get(groupPosition);
				Intent intent = new Intent(mContext,ImageGalleryActivity.class);
				Bundle bundle = new Bundle();
				// The cast needs getImageUrls() to return an ArrayList; any other List type throws
				// ClassCastException here.
				bundle.putStringArrayList("list",
						(ArrayList<String>) socialGroupInfo
								.getImageUrls());
				bundle.putInt("index", picindex);
				bundle.putBoolean("islocal", false);
				intent.putExtras(bundle);
				// FLAG_ACTIVITY_NEW_TASK allows the start to work when mContext is not an
				// Activity, for example an application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	};
	
	private View.OnClickListener onTestClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The on-screen position is only printed; the listener passes the view itself to
			// toShowOnClick, so the receiver can measure it.
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			System.out.println("    touch--    x: " + x + "  y:" + y);
			Integer groupPosition = (Integer) view.getTag();
			adapterEvent.toShowOnClick(view, groupPosition,
					mSocialGroupInfos.get(groupPosition));
		}
	};

	private View.OnClickListener onDeletClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Integer groupPosition = (Integer) view.getTag();
			if (groupPosition < mSocialGroupInfos.size()) {
				SocialGroupInfo socialGroupInfo = mSocialGroupInfos
						.get(groupPosition);
				new DeletAsync().execute(socialGroupInfo);
			}
		}
	};

	public void setEvent(AdapterEvent adapterEvent) {
		this.adapterEvent = adapterEvent;
	}

	/**
	 * Holds every group-row view found once at inflation; the mark view is kept apart under a
	 * keyed tag instead of in this holder.
	 */
	class GroupViewHolder {
		TextView mTextViewName;
		TextView mTextViewContent;
		ImageView mImageViewBg;
		LinearLayout ll_dynamicview;
		ImageView mImageViewLine;
		ImageView touxiang;
		Button mButtonZan;
		Button mButtonpinlun;
		TextView tv_pinlun;
		RelativeLayout ll_image;
		LinearLayout ll_image_1;
		LinearLayout ll_image_2;
		ImageView iv_image_1;
		ImageView iv_image_2;
		ImageView iv_image_3;
		ImageView iv_image_4;
		ImageView iv_image_5;
		ImageView iv_image_6;
		private TextView tv_createtime;
		private TextView tv_delet;
		private ImageView test_showiv;
	}
	
	/**
	 * onSupport behaves like the like button, including the size check; onShear does nothing;
	 * onMark forwards to adapterEvent with no size check.
	 */
	DynamicMarkView.EventCallBack eventCallBack = new DynamicMarkView.EventCallBack() {

		public void onSupport(int position) {
			if (position < mSocialGroupInfos.size()) {
				SocialGroupInfo socialGroupInfo = mSocialGroupInfos.get(position);
				new ZanAsync().execute(socialGroupInfo);
			}
		}

		public void onShear(int position) {
		}

		@Override
		public void onMark(int position) {
			adapterEvent.markOnClick(position, mSocialGroupInfos.get(position));
		}
	};

	/**
	 * Both layouts are kept in one holder because getChildView switches between them by visibility
	 * rather than by view type.
	 */
	class ChildViewHolder {
		TextView mTextViewNameAndContent;
		RelativeLayout mRelativeLayoutZans;
		RelativeLayout mRelativeLayoutComment;
		TextView mTextViewZans;
	}

	/**
	 * Posts a like. Result codes: 0 means the user already liked the post, 1 means it succeeded, 2
	 * covers a missing or non-"0" server reply and any exception. After a like the server took,
	 * the local model is changed and the list redrawn on the UI thread.
	 */
	class ZanAsync extends AsyncTask<SocialGroupInfo, Void, Integer> {

		private final int ZAN_REPEAT = 0;
		private final int ZAN_SUCCESS = 1;
		private final int ZAN_ERROR = 2;

		@Override
		protected Integer doInBackground(SocialGroupInfo... params) {
			try {
				if (params.length > 0) {
					SocialGroupInfo socialGroupInfo = params[0];

					// The same nickname is used both for the duplicate check and as the name
					// written into new like entries.
					String userNameString = Apis.userInfo.getNickName();

					// 判断是否已经点赞

					if (socialGroupInfo.getChildList() != null
							&& socialGroupInfo.getChildList().size() > 0) {
						SocialChildInfo childInfo = socialGroupInfo
								.getChildList().get(0);
						if (childInfo.getTopsList() != null) {
							for (SocialChildInfo topInfo : childInfo
									.getTopsList()) {
								if (topInfo.getName().equals(userNameString)) {
									return ZAN_REPEAT;
								}
							}
						}
					}
					// Runs on the background thread; a null reply or a null status string leads to
					// ZAN_ERROR, the latter through the NullPointerException caught below.
					BaseInfo baseInfo = NetWorkTools.getInstance().zanComment(
							socialGroupInfo.getId());
					if (baseInfo != null && baseInfo.getSt().equals("0")) {
						// The model is changed, and redrawn, on the UI thread, where the
						// list reads it; the task waits for it, so that a next like sees it.
						FutureTask<Void> change = new FutureTask<Void>(new Runnable() {
							@Override
							public void run() {
								// The model change has three shapes. With no children, a new likes
								// child holding this user is added. When the first child already
								// has a tops list, the user is appended to it, and the zan name
								// grows, so "A" becomes "A,B". Otherwise a new likes child is
								// inserted at index 0, ahead of any comments, so the duplicate
								// check finds it next time.
								if (socialGroupInfo.getChildList() == null) {
									socialGroupInfo
											.setChildList(new ArrayList<SocialChildInfo>());
								}
								if (socialGroupInfo.getChildList().size() == 0) {
									List<SocialChildInfo> topList = new ArrayList<SocialChildInfo>();
									SocialChildInfo childInfo = new SocialChildInfo();
									childInfo.setZanName(userNameString);
									SocialChildInfo childTopInfo = new SocialChildInfo();
									childTopInfo.setName(userNameString);
									childTopInfo.setCid(Apis.Uid);
									topList.add(childTopInfo);
									childInfo.setTopsList(topList);
									socialGroupInfo.getChildList().add(childInfo);
								} else if (socialGroupInfo.getChildList().size() > 0) {
									SocialChildInfo childInfo = socialGroupInfo
											.getChildList().get(0);
									if (childInfo.getTopsList() != null
											&& childInfo.getTopsList().size() > 0) {
										SocialChildInfo childTopInfo = new SocialChildInfo();
										childTopInfo.setName(userNameString);
										childTopInfo.setCid(Apis.Uid);
										childInfo.getTopsList().add(childTopInfo);
										childInfo.setZanName(childInfo.getZanName()
												+ "," + userNameString);
									} else {
										List<SocialChildInfo> topList = new ArrayList<SocialChildInfo>();
										SocialChildInfo childInfoNew = new SocialChildInfo();
										childInfoNew.setZanName(userNameString);
										SocialChildInfo childTopInfo = new SocialChildInfo();
										childTopInfo.setName(userNameString);
										childTopInfo.setCid(Apis.Uid);
										topList.add(childTopInfo);
										childInfoNew.setTopsList(topList);
										socialGroupInfo.getChildList().add(0,
												childInfoNew);
									}
								}
								notifyDataSetChanged();
							}
						}, null);
						new Handler(Looper.getMainLooper()).post(change);
						// Blocks the background thread until the posted runnable has run; an
						// exception inside it comes back wrapped in ExecutionException and ends as
						// ZAN_ERROR.
						change.get();
						return ZAN_SUCCESS;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ZAN_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread; each result code maps to one outcome, and any code other than
			// the repeat and success codes shows the network message.
			if (result == ZAN_REPEAT) {
				Toast.makeText(mContext, "您已经赞过了", Toast.LENGTH_LONG).show();
			} else if (result == ZAN_SUCCESS) {
				// Redraws again after the redraw already done inside the posted change; calling it
				// twice has no further effect on the data.
				notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "您的网络好像有问题", Toast.LENGTH_LONG)
						.show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Deletes one post on the server, then removes it from the local list; unlike ZanAsync it does
	 * no local check first.
	 */
	class DeletAsync extends AsyncTask<SocialGroupInfo, Void, Integer> {

		private final int DELET_SUCCESS = 1;
		private final int DELET_ERROR = 2;
		/**
		 * Kept as a field so onPostExecute removes the same instance that was sent to the server.
		 */
		private SocialGroupInfo socialGroupInfo;

		@Override
		protected Integer doInBackground(SocialGroupInfo... params) {
			// Only the first argument is used, so execute must be called with at least one post.
			socialGroupInfo = params[0];
			BaseInfo baseInfo = NetWorkTools.getInstance().deletComment(
					socialGroupInfo.getId());
			// A post is removed only when the server answers "0". Removal uses the list's own
			// remove(Object) on the same instance, in onPostExecute on the UI thread, where the
			// list is read and then redrawn.
			if (baseInfo != null && baseInfo.getSt().equals("0")) {
				return DELET_SUCCESS;
			}
			return DELET_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == DELET_SUCCESS) {
				mSocialGroupInfos.remove(socialGroupInfo);
				notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "您的网络好像有问题", Toast.LENGTH_LONG)
						.show();
			}
			super.onPostExecute(result);
		}
	}

}
