/*
 * Builds the guide pages in code, a full-screen picture and an inflated page with the start
 * button, and shows them in a ViewPager whose adapter adds and removes those same View objects. A
 * row of dot images, one per page, is created to match the page count, and the page listener keeps
 * the lit dot in step with the page. Pressing start saves the current version code, opens
 * BannerAdActivity and finishes this activity.
 */
package cn.com.galvevio.sports_sony.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.galvevio.sports_sony.R;

import custom.android.util.CommonUtil;
import custom.android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide shown on the first start of each version: two pages, the last with the start button.
 * The button stores the version code under R.string.version_code, so LoadingActivity skips the
 * guide from then on, and opens the banner screen.
 */
public class UserGuideActivity extends Activity {

	/**
	 * The pages live as long as the activity; the adapter never creates views, it only attaches
	 * these.
	 */
	private final List<View> mPages = new ArrayList<View>();
	private LinearLayout mPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_user_guide);

		ImageView first = new ImageView(this);
		first.setScaleType(ImageView.ScaleType.FIT_XY);
		first.setImageResource(R.drawable.bg_user_guide_1);
		mPages.add(first);
		View last = getLayoutInflater().inflate(R.layout.layout_user_guide_button, null);
		last.findViewById(R.id.navcus_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
		mPages.add(last);

		mPoints = (LinearLayout) findViewById(R.id.points);
		// One dot per page, so adding a page to mPages also adds its dot; the dot images are set
		// by selectPoint.
		for (int i = 0; i < mPages.size(); i++) {
			ImageView point = new ImageView(this);
			point.setPadding(4, 0, 4, 0);
			mPoints.addView(point);
		}
		// The dots have no image until selectPoint runs, so the first page's dot is lit here
		// before any page change.
		selectPoint(0);

		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	private void selectPoint(int position) {
		// Every dot is reset on each call, so only the one at position shows as selected.
		for (int i = 0; i < mPoints.getChildCount(); i++) {
			((ImageView) mPoints.getChildAt(i)).setImageResource(i == position
					? R.drawable.ic_guide_point_s : R.drawable.ic_guide_point_n);
		}
	}

	private void start() {
		SharedPrefUtil.getInstance().putInt(this, getString(R.string.version_code),
				CommonUtil.getVersionCode(this));
		Intent intent = new Intent(this, BannerAdActivity.class);
		// CLEAR_TOP removes any activities above an existing BannerAdActivity; finish() then takes
		// the guide itself off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the view it adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed from the pager but kept in mPages, so it can be added again when
			// the user swipes back.
			container.removeView((View) object);
		}
	}
}
