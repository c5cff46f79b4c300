/*
 * Feeds PKZhanYouItemInfo entries to a list view, with rows that show an avatar and the nickname
 * below it. setList shares one list with getCount and getView. getView reuses rows through a
 * ViewHolder that caches both widgets, loads the avatar with options built once in the
 * constructor, and fills in the name. Tapping the avatar logs a statistics event and starts
 * FriendInfosActivity for a result under the request code given at construction.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.activity.FriendInfosActivity;
import com.norvavel.pkgame.service.vo.PKZhanYouItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PKZhanYouListViewAdapter extends BaseAdapter {

    private Context mContext; // 运行上下文
    /**
     * Forwarded unchanged as the "isHasMsg" extra when an avatar is tapped.
     */
    private String isHasMsg;
    private LayoutInflater mInflater; // 视图容器

    /**
     * Request code for startActivityForResult, so the host Activity can match the result in
     * onActivityResult.
     */
    private int requestCodeForFriendInfo;

    private List<PKZhanYouItemInfo> mDataList = new ArrayList<PKZhanYouItemInfo>();

    /**
     * 异步加载图片
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once and used for every row: friend_moren serves as placeholder, empty-URI image and
     * failure image. RGB_565 stores 2 bytes per pixel, half of ARGB_8888.
     */
    DisplayImageOptions options;

    @SuppressWarnings("deprecation")
    public PKZhanYouListViewAdapter(Context context, String isHasMsg, int requestCode) {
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
        // Gives 0 for both a null and an empty list, so no row is ever requested.
        return ((mDataList != null) && (mDataList.size() > 0)) ? mDataList
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The boxed position is returned rather than the entry itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a view already tagged with this adapter's ViewHolder is reused; anything else leads
        // to a new inflation.
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating with a null parent leaves the item root's XML layout params unresolved
            // against the list.
            convertView = mInflater.inflate(Apis.getResIdNew(
                    "layout", "pk_group_listview_item"), null);
            holder = new ViewHolder();
            holder.touxiang = (ImageView) convertView
                    .findViewById(Apis.getResIdNew("id", "touxiang"));
            holder.name = (TextView) convertView
                    .findViewById(Apis.getResIdNew("id", "tv_name"));
            convertView.setTag(holder);
        }
        if (null != mDataList) {
            // Positions run from 0 to getCount()-1, so this read is in bounds unless the list
            // changes without a notify.
            final PKZhanYouItemInfo info = mDataList.get(position);
            holder.touxiang.setTag(position);
            // With a null URL no image request is made; the empty URI shows the default avatar
            // instead and drops a load still running for the recycled row.
            if (info.getImgurl() != null) {

                // Non-null URLs are loaded straight through the shared ImageLoader with the shared
                // options.
                imageLoader.displayImage(info.getImgurl(), holder.touxiang,
                        options);

            } else {
                imageLoader.displayImage(null, holder.touxiang, options);
            }

            // Each bind sets a fresh listener that captures this row's info, so a recycled row
            // never opens the entry it showed before.
            holder.touxiang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String isPhoto = Apis.userInfo.getIsphoto();
                    Apis.getInstance().statisticEvent(mContext, "smzj",
                            "friendDeatilClick",
                            "communityid=" + info.getFriendcommunityid(),
                            "战友点击好友头像", Apis.Uid);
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
            // A null nickname clears the name a recycled row still shows.
            if(info.getNickname()!= null) {
                holder.name.setText(info.getNickname());
            } else {
                holder.name.setText("");
            }


        }
        return convertView;
    }

    /**
     * Stores the reference as given and does not refresh the view, so callers follow with
     * notifyDataSetChanged. Passing null makes getCount return 0.
     */
    public void setList(List<PKZhanYouItemInfo> dataList) {
        this.mDataList = dataList;
    }

    // 优化listview
    public final class ViewHolder {
        private ImageView touxiang;
        /**
         * Kept alongside the avatar, so neither widget is looked up again when the row is
         * recycled.
         */
        private TextView name;
    }
}
