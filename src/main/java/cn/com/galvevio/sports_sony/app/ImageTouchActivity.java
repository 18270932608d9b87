/*
 * Shows one image full screen with touch zoom, closing on a single tap. The image comes from the
 * "url" extra through Universal Image Loader or, when no url is given, from the "byteUrl" byte
 * array decoded locally, and a toast appears if neither is present. Both paths set the image
 * through the same matrix logic.
 */
package cn.com.galvevio.sports_sony.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.widget.imagetouch.ImageViewTouch;
import cn.com.galvevio.sports_sony.widget.imagetouch.ImageViewTouchBase;
import cn.com.galvevio.utils.SinaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageTouchActivity extends Activity {

    private ImageViewTouch mImageView;
    private String mUrl;
    /**
     * Null until the first image is shown. A fresh identity matrix is then created and passed as
     * null, so the view uses its FIT_TO_SCREEN placement. Later calls reuse the view's current
     * display matrix, which keeps zoom and pan.
     */
    private Matrix imageMatrix;
    private byte[] mByteUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_touch_layout);
        mUrl = getIntent().getStringExtra("url");
        mByteUrl = getIntent().getByteArrayExtra("byteUrl");
        initView();
    }

    private void initView() {
        mImageView = (ImageViewTouch) findViewById(R.id.imgView);
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mImageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                finish();
            }
        });
        // The url takes precedence when both extras are present.
        if (mUrl != null) {
            showNetUrl();
        } else if (mByteUrl != null) {
            showByteUrl();
        } else {
            SinaUtils.toast(ImageTouchActivity.this, "没有图片可供加载！");
        }
    }

    private void showByteUrl() {
        // Decodes the whole array in one pass on the calling thread.
        Bitmap bitmap = BitmapFactory.decodeByteArray(mByteUrl, 0,mByteUrl.length);
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        } else {
            imageMatrix = mImageView.getDisplayMatrix();
        }
        mImageView.setImageBitmap(bitmap, (imageMatrix.isIdentity() ? null : imageMatrix), -1f, -1f);
    }

    /**
     * 设置图片
     */
    private void showNetUrl() {
        //初始化配置
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.logo_bg)
                .showImageForEmptyUri(R.drawable.logo_bg)
                .build();
        // No target view is given, so the bitmap arrives only through onLoadingComplete and is
        // placed into mImageView there.
        ImageLoader.getInstance().loadImage(mUrl, imgOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A failed load does nothing in onLoadingFailed; the toast appears only when
                // completion delivers a null bitmap.
                if (bitmap != null) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    } else {
                        imageMatrix = mImageView.getDisplayMatrix();
                    }
                    mImageView.setImageBitmap(bitmap, (imageMatrix.isIdentity() ? null : imageMatrix), -1f, -1f);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to load the image", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

}
