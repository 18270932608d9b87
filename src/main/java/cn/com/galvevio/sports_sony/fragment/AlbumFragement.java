/*
 * Shows one album picture in a zoomable ImageViewTouch. onCreate reads the img_url argument, and
 * onCreateView inflates the layout and starts loadImage. loadImage gives an ImageRunnable to the
 * single executor, with a cache file named by the URL's MD5, and its callback hides the progress
 * bar and sets the bitmap. onDestroyView disposes the view and nulls the field, which the callback
 * checks, so a reply that arrives after the view is gone is dropped.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.utils.ExecutorUtil;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.widget.imagetouch.ImageViewTouch;
import cn.com.galvevio.sports_sony.widget.imagetouch.ImageViewTouchBase;

import custom.android.net.Callback;
import custom.android.net.ImageRunnable;
import custom.android.util.MD5;

/**
 * One picture of an album (argument img_url), fitted to the page and zoomable, with a progress
 * bar until it arrives.
 */
public class AlbumFragement extends Fragment {

	private String mImgUrl;
	private ImageViewTouch mImageView;
	private ProgressBar mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments mImgUrl stays null, and loadImage then shows nothing.
			mImgUrl = args.getString("img_url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.album_item_view, null);
		mImageView = (ImageViewTouch) view.findViewById(R.id.imgView);
		mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		mProgress = (ProgressBar) view.findViewById(R.id.album_image_prossbar);
		loadImage();
		return view;
	}

	private void loadImage() {
		// An empty or missing URL hides the progress bar and starts no request.
		if (TextUtils.isEmpty(mImgUrl)) {
			mProgress.setVisibility(View.GONE);
			return;
		}
		mProgress.setVisibility(View.VISIBLE);
		ImageRunnable request = new ImageRunnable(mImgUrl,
				FileManager.getImageFile(MD5.EncoderByMD5(mImgUrl)), new Callback() {
					@Override
					public void handleMessage(Object response) {
						if (mImageView == null) {
							return;
						}
						mProgress.setVisibility(View.GONE);
						// A null response only hides the progress bar.
						if (response != null) {
							mImageView.setImageBitmap((Bitmap) response);
						}
					}
				});
		ExecutorUtil.getSingle().execute(request);
	}

	@Override
	public void onDestroyView() {
		if (mImageView != null) {
			mImageView.dispose();
			mImageView = null;
		}
		super.onDestroyView();
	}
}
