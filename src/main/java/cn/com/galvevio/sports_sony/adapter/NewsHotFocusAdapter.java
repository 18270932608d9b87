/*
 * Feeds a pager with one image page per hot news item. setData builds an ImageView for every item
 * up front, gives it the shared click listener and starts an asynchronous download of its image.
 * instantiateItem and destroyItem only add and remove these prebuilt views, which also serve as
 * the page keys checked in isViewFromObject.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.galvevio.sports_sony.parser.NewsHotItem;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsHotFocusAdapter extends PagerAdapter {
    
    private List<NewsHotItem> mList;
    /**
     * One view per item in mList order, rebuilt on each setData and indexed by page position.
     */
    private List<ImageView> mFocusImages = new ArrayList<ImageView>();
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    
    public NewsHotFocusAdapter(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }
    
    /**
     * The set data 
     * @param list
     */
    public void setData(final List<NewsHotItem> list) {
        this.mList = list;
        int len = getCount();
        // The old views are dropped before rebuilding, so the pages always match the new list; a
        // null list gives no pages.
        mFocusImages.clear();
        for (int i = 0; i < len; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(mOnClickListener);
            mFocusImages.add(iv);
            setIcon(list.get(i).getImage(), iv);
         }
        notifyDataSetChanged();
    }
    
    public NewsHotItem getItem(int position) {
        return mList.get(position);
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return mList == null ? "" : mList.get(position).getTitle();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(
                mFocusImages.get(position));
        return mFocusImages.get(position);
    }
    

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mFocusImages.get(position));
    }
    
    private void setIcon(final String url, final ImageView view) {
        // An empty URL leaves the page blank, since no placeholder is set.
        if (!TextUtils.isEmpty(url)) {
            String uid = MD5.EncoderByMD5(url);
            // The cache file name is the MD5 of the URL's MD5. The callback sets the bitmap
            // without a tag check because each view is created for one item and never rebound to
            // another.
            File file = FileManager.getImageFile(MD5.EncoderByMD5(uid));
            
            ImageRunnable request = new ImageRunnable(url, file, new Callback() {
                @Override
                public void handleMessage(Object response) {
                    if (response != null) {
                        Bitmap icon = (Bitmap)response;
                        view.setImageBitmap(icon);
                    }
                }
            });
            ExecutorUtil.getSingle().execute(request);
        }
    }
}
