/*
 * Shows a static screen by inflating the about layout without attaching it to the container,
 * keeping the inflated view in a field.
 */
package cn.com.galvevio.sports_sony.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galvevio.sports_sony.R;

public class AboutFragment extends Fragment {

	private View mViews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViews = inflater.inflate(R.layout.fragment_about, container, false);
		return mViews;
	}
}
