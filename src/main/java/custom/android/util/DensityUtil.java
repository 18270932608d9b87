/*
 * Converts between dp and pixels and reports screen metrics through one shared instance. Each
 * getInstance call reloads the static DisplayMetrics from the given context, so getInstance must
 * run before any other method, and a later call replaces the metrics all callers see.
 */
package custom.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 计算dp、px转换、获取屏幕信息
 */
public class DensityUtil {

    private static DensityUtil instance;
    private static DisplayMetrics mDisplayMetrics;

    /**
     * 私有构造函数
     */
    private DensityUtil() {
    }

    /**
     * 获取单实例
     */
    public synchronized static DensityUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DensityUtil();
        }
        // Refreshed on every call, not only when the instance is created.
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        return instance;
    }

    /**
     * 获取屏幕的密度
     */
    public float getDensity() {
        return mDisplayMetrics.density;
    }

    /**
     * 获取屏幕的缩放密度
     */
    public float getScaledDensity() {
        return mDisplayMetrics.scaledDensity;
    }

    /**
     * 获取屏幕的每英寸的像素点
     */
    public int getDensityDPI() {
        return mDisplayMetrics.densityDpi;
    }

    /**
     * 获取屏幕的宽度
     */
    public int getWidthPixels() {
        return mDisplayMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public int getHeightPixels() {
        return mDisplayMetrics.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp(或dip) 的单位 转成为 px(像素)
     */
    public int dp2px(float dpValue) {
        final float scale = mDisplayMetrics.density;
        // Adding 0.5 rounds positive values to nearest, e.g. 11 dp at density 1.5 gives 16.5 + 0.5
        // = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dp(float pxValue) {
        final float scale = mDisplayMetrics.density;
        // e.g. 25 px at density 2 gives 12.5 + 0.5, so 13 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
