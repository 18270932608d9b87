/*
 * Binds each CustomHomeItem to a reused item_custom_home row and writes check box changes straight
 * back into that item object. The caller therefore reads the user's choices from the same items it
 * passed to setList.
 */
package cn.com.galvevio.sports_sony.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.parser.CustomHomeItem;

/**
 * The home page's choices (item_custom_home): title, description and a check box that sets the
 * item's checked state.
 */
public class CustomHomeAdapter extends ItemListAdapter<CustomHomeItem> {

	public CustomHomeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The views are looked up only when a row is first inflated and are kept in a Holder tag;
		// recycled rows reuse them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_custom_home, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.check = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Final so the listener set below captures the item bound to this row now, not whatever
		// the row shows later.
		final CustomHomeItem item = getItem(position);
		holder.title.setText(item.getTitle());
		holder.description.setText(item.getDescription());
		// The listener is cleared first, so binding a recycled row does not change another item.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(item.isChecked());
		// A new listener on each bind ties the box to the current item; it fires on later changes,
		// by the user or by code.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setChecked(isChecked);
			}
		});
		return convertView;
	}

	private static class Holder {
		TextView title, description;
		CheckBox check;
	}
}
