/*
 * Lays out square thumbnails in rows of at most four tiles, optionally ending with a plus tile,
 * and reports taps through PlusEven. The constructor reads the screen size and inflates view_plus,
 * and initImage adds the first row to ll_main. addImage puts each new image at the front of the
 * current row, cLinearLayout. Once that row holds five children, the last one moves into a new row
 * that becomes current. refreshList clears every row and rebuilds from file paths, restarting the
 * 1-based index passed to onImageClick.
 */
package com.norvavel.pkgame.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.util.Tools;

import java.util.List;

public class ViewPlus extends RelativeLayout {
    private Context context;
    private int width;
    /**
     * The plus tile is created once and reused across refreshes.
     */
    private ImageView imageView;
    private LinearLayout ll_main;
    /**
     * The screen width is divided by this value for each tile's side; a 1080 px wide screen gives
     * 216 px squares.
     */
    private int lv = 5;
    /**
     * Counts the images added since the last refresh and tags each one, so the first image gets 1.
     */
    private int index = 0;
    /**
     * 5 dp converted to pixels, applied as the margin on all four sides of each tile.
     */
    private int padd;
    private int height;
    private PlusEven plusEven;

    /**
     * The row that receives new images; it is always the last child of ll_main.
     */
    private LinearLayout cLinearLayout;

    public interface PlusEven {
        // 图片
        void onImageClick(int index);

        // 添加
        void onPlusClick();
    }

    public ViewPlus(Context context, boolean hasplus) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        padd = Tools.dip2px(context, 5);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initLayoutInflater(hasplus);
    }


    /**
     * 初始化View
     */
    private void initLayoutInflater(boolean hasplus) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(Apis.getResIdNew("layout",
                "view_plus"), this);
        ll_main = (LinearLayout) view.findViewById(Apis.getResIdNew(
                "id", "ll_main"));
        initImage(hasplus);

    }

    /**
     * 添加原始可以点击的图片
     */
    private ImageView getGetImage() {
        ImageView imageView = new ImageView(context);
        // Tiles are square, one fifth of the screen width wide.
        setImageRect(imageView, width / lv, width / lv);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @SuppressLint("ResourceAsColor")
    private ImageView getPlusImage() {
        if (imageView == null) {
            imageView = getGetImage();
            imageView.setImageResource(Apis.getResIdNew("drawable",
                    "iv_pluspic"));
        }
        // Set on every call; with no PlusEven registered, taps do nothing.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (plusEven != null) {
                    plusEven.onPlusClick();
                }

            }
        });
        return imageView;
    }

    /**
     * 添加一个横向的Linear
     */
    private LinearLayout getLinear() {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    /**
     * 初始化图片(隐藏或显示加号图标)
     */
    private void initImage(boolean hasplus) {
        cLinearLayout = getLinear();
        if (hasplus) {
            cLinearLayout.addView(getPlusImage());
        }
        ll_main.addView(cLinearLayout);
    }

    /**
     * 刷新列表
     */
    public void refreshList(List<String> list, boolean hasplus) {
        // Tags restart at 1 for the new list.
        index = 0;
        // Each row is emptied first so the cached plus tile loses its parent. initImage can then
        // add it again, where adding a view that still has a parent throws IllegalStateException.
        // list must be non-null.
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            LinearLayout li = (LinearLayout) ll_main.getChildAt(i);
            li.removeAllViews();
        }
        ll_main.removeAllViews();
        initImage(hasplus);
        for (int i = 0; i < list.size(); i++) {
            addImage(getLoacalBitmap(list.get(i)));
        }

    }

    /**
     * 根据图片的url路径获得Bitmap对象
     */
    public Bitmap getLoacalBitmap(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/16 of the width and height, 1/256 of the pixels; a 4000x3000 photo becomes
        // about 250x187. decodeFile returns null for an unreadable path, which leaves the tile
        // blank.
        options.inSampleSize = 16;
        return BitmapFactory.decodeFile(url, options);
    }

    /**
     * 添加图片
     */
    public void addImage(Bitmap bitmap) {
        boolean isnew = false;
        ImageView image = getGetImage();
        index++;
        image.setTag(index); // 数据索引位置
        image.setImageBitmap(bitmap);
        image.setOnClickListener(onClickListener);
        // Inserting at 0 keeps the plus tile, when present, last, and shows newer images first
        // within a row.
        cLinearLayout.addView(image, 0);

        // Trace with a plus tile: [C,B,A,+] plus D gives [D,C,B,A,+], so + moves to a new row. The
        // next image E then joins + in that row. Without a plus tile, the oldest image of the row
        // moves on instead.
        if (cLinearLayout.getChildCount() > 4) {
            View plusview = cLinearLayout.getChildAt(4);
            cLinearLayout.removeViewAt(4);
            cLinearLayout = getLinear();
            cLinearLayout.addView(plusview);
            isnew = true;
        }
        if (isnew) {
            ll_main.addView(cLinearLayout);
        }
    }

    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the Integer tag set by addImage.
            int index = (Integer) v.getTag();
            if (plusEven != null) {
                plusEven.onImageClick(index);
            }
        }
    };

    /**
     * 设置图片的LinearLayout.LayoutParams
     */
    public void setImageRect(ImageView imageView, int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        layoutParams.leftMargin = padd;
        layoutParams.setMargins(padd, padd, padd, padd);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * A null listener is allowed; taps are then ignored.
     */
    public void setPlisEven(PlusEven plusEven) {
        this.plusEven = plusEven;

    }
}
