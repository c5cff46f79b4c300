/*
 * Feeds a list of PKZhanYouItemInfo entries to an AdapterView and draws each row as a single
 * avatar image. The owner hands the list over through setList, and getCount and getView then read
 * that same list. getView reuses recycled rows through a ViewHolder tag and loads each avatar with
 * display options built once in the constructor. A tap on an avatar logs a statistics event and a
 * tracking event, then starts FriendInfosActivity for a result using the request code given at
 * construction.
 */
package com.norvavel.pkgame.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.activity.FriendInfosActivity;
import com.norvavel.pkgame.service.vo.PKZhanYouItemInfo;
import com.norvavel.pkgame.util.AsyncImageLoader;
import com.norvavel.pktracker.PkTracker;

import java.util.ArrayList;
import java.util.List;

public class PKZhanYouAdapter extends BaseAdapter {

    private Context mContext; // 运行上下文
    /**
     * Passed unchanged as the "isHasMsg" extra on every avatar click.
     */
    private String isHasMsg;
    private LayoutInflater mInflater; // 视图容器

    /**
     * Used with startActivityForResult so the hosting Activity can tell this result apart in
     * onActivityResult.
     */
    private int requestCodeForFriendInfo;

    private List<PKZhanYouItemInfo> mDataList = new ArrayList<PKZhanYouItemInfo>();

    /**
     * 异步加载图片
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by all rows. friend_moren is shown while loading, for an empty URI and when loading
     * fails. RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory
     * of cached avatars.
     */
    DisplayImageOptions options;

    @SuppressWarnings("deprecation")
    public PKZhanYouAdapter(Context context, String isHasMsg, int requestCode) {
        this.mContext = context;
        this.isHasMsg = isHasMsg;
        this.requestCodeForFriendInfo = requestCode;
        this.mInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showStubImage(
                        Apis.getResIdNew("drawable",
                                "friend_moren"))
                .showImageForEmptyUri(
                        Apis.getResIdNew("drawable",
                                "friend_moren"))
                .showImageOnFail(
                        Apis.getResIdNew("drawable",
                                "friend_moren"))
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so the view asks getView for no positions.
        return ((mDataList != null) && (mDataList.size() > 0)) ? mDataList
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the PKZhanYouItemInfo, so callers read the
        // entry from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is this adapter's ViewHolder; otherwise a
        // fresh row is inflated.
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the layout root's XML layout params are not resolved
            // against the list.
            convertView = mInflater.inflate(Apis.getResIdNew(
                    "layout", "pk_group_tz_item"), null);
            holder = new ViewHolder();
            holder.touxiang = (ImageView) convertView
                    .findViewById(Apis.getResIdNew("id", "touxiang"));
            convertView.setTag(holder);
        }
        if (null != mDataList) {
            // position lies in 0..getCount()-1, so get(position) stays in bounds while the list is
            // not changed without notifying the adapter.
            final PKZhanYouItemInfo info = mDataList.get(position);
            holder.touxiang.setTag(position);
            // A null URL skips loading; the empty URI shows the default avatar instead and drops a
            // load still running for the recycled row.
            if (info.getImgurl() != null) {

                // Non-null URLs are passed, with the same options, to AsyncImageLoader.addShadow
                // instead of ImageLoader.displayImage.
                AsyncImageLoader.addShadow(info.getImgurl(), holder.touxiang, options);

            } else {
                imageLoader.displayImage(null, holder.touxiang, options);
            }

            // A new listener on each bind captures this row's info, so a recycled view opens the
            // entry it shows now.
            holder.touxiang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isPhoto = Apis.userInfo.getIsphoto();
                    Apis.getInstance().statisticEvent(mContext, "smzj",
                            "friendDeatilClick",
                            "communityid=" + info.getFriendcommunityid(),
                            "战友点击好友头像", Apis.Uid);
                    // Any exception from the tracker is printed and swallowed, so navigation to
                    // the detail screen still happens.
                    try {
                        PkTracker.getInstance().pageTrackingListeners("PkGameArcaneSoul", "smzj", "friendDeatilClick",
                                "communityid=" + info.getFriendcommunityid(),
                                "战友点击好友头像", Apis.Uid);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // 跳转到好友详情
                    if (!TextUtils.isEmpty(isPhoto) && isPhoto.equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, FriendInfosActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("yzInfo", info);
                        intent.putExtra("from", "c53");
                        intent.putExtra("isHasMsg", isHasMsg);
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivityForResult(intent, requestCodeForFriendInfo);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, FriendInfosActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("yzInfo", info);
                        intent.putExtra("from", "c53");
                        intent.putExtra("isHasMsg", isHasMsg);
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivityForResult(intent, requestCodeForFriendInfo);
                    }

                }
            });


        }
        return convertView;
    }

    /**
     * Keeps the given reference without copying it or notifying the view, so callers call
     * notifyDataSetChanged afterwards. Later edits to that list reach the adapter directly. A null
     * list makes getCount return 0.
     */
    public void setList(List<PKZhanYouItemInfo> dataList) {
        this.mDataList = dataList;
    }

    // 优化listview
    public final class ViewHolder {
        /**
         * Looked up once per inflated row, so rebinding a recycled row skips findViewById.
         */
        private ImageView touxiang;
    }
}
