/*
 * Shows league names two per row for the user to include or exclude, then reloads the match list
 * for the chosen leagues. show stores the caller's name and flag arrays directly. Cell taps,
 * select-all and invert therefore change the caller's flags at once, whether or not the dialog is
 * confirmed. Confirm joins the checked names with "|" into ui.leagueNameStr, clears the UI's data
 * and requests the list again with that filter.
 */
package com.cysabex.sdk.ui.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;

public final  class LeagueFilterDialog extends Dialog {
	public Activity   activity;
	public LayoutInflater   inflater      ;
	public LinearLayout container    ;
	public ListView    listView            ;
	public FilterAdapter adapter          ;
	public AicaisdkSubJjcUI ui             ;

	public  String[]    items;
	public  boolean[]   checked    ;
	public int count;
	
	
	public LeagueFilterDialog(Context cxt, int style) {
		super(cxt, style);
		activity = (Activity) cxt;
	}

	public final void show(AicaisdkSubJjcUI subJjcUI, String[] leagueNames,
			boolean[] leagueChecked) {
		ui = subJjcUI;
		items = leagueNames;
		// Not copied: toggles write straight into the caller's array, and stay there even when the
		// dialog is cancelled or tapped away.
		checked = leagueChecked;
		inflater = LayoutInflater.from(activity);
		container = (LinearLayout) inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "aicaisdk_bet_filter_dialog"), null);
		addContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Tapping outside closes the dialog like cancel, without a reload.
		setCanceledOnTouchOutside(true);
		listView = (ListView) container.findViewById(ResourceUtil.getResourceId(activity, "id", "listView"));
		if (items != null && leagueNames.length > 0) {
			// Two names per row, rounded up: 5 leagues give 2 rows plus 1 for the odd one, so 3
			// rows.
			int remainder = leagueNames.length % 2;
			count = items.length/2;
			if (remainder == 1) {
				++count;
			}

			adapter = new FilterAdapter();
			listView.setAdapter(this.adapter);
		}

		container.findViewById(ResourceUtil.getResourceId(activity, "id", "comfirmBtn")).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// With no leagues there is nothing to filter, so confirm just closes.
				if (items == null || items.length == 0) {
					dismiss();
					return;
				}

				ui.leagueNameStr = new StringBuffer("");
				int i = items.length;
				int j = 0;
				while (j < i) {
					if (checked[j]) {
						// Each checked name gets a trailing "|", e.g. A and C give "A|C|"; the
						// last bar is removed below to yield "A|C".
						ui.leagueNameStr.append(new StringBuilder(String.valueOf(items[j])).append("|").toString());
					}

					++j;
				}

				// An empty buffer means nothing was checked; a length of 1 can only be a lone bar
				// from an empty name, which is refused as well.
				if (ui.leagueNameStr.length() <= 1) {
					ActivityToolkit.showToast(activity, "请选择一个,再点确定");
					return;
				}

				ui.leagueNameStr.deleteCharAt(ui.leagueNameStr.length() - 1);
				dismiss();
				// Clears the UI's data, then requests matches for the current term with the joined
				// league filter.
				ui.clearAllData();
				ui.getDuiZhenInfoBy(ui.nowTerm, ui.pn, "1", ui.leagueNameStr.toString());
			}
		});
		container.findViewById(ResourceUtil.getResourceId(activity, "id", "cancelBtn")).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				dismiss();
			}
		});
		container.findViewById(ResourceUtil.getResourceId(activity, "id", "qxBtn")).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// The empty check also keeps this away from adapter, which show only creates when
				// there are items.
				if (items == null || items.length == 0) {
					return;
				}

				// Select all: every flag becomes true, then the rows are redrawn so getView
				// restyles them.
				int i = items.length;
				int i1 = 0;
				while(i1 < i) {
					if(!checked[i1]){
						checked[i1] = true;
					}
					++i1;
				}
				adapter.notifyDataSetChanged();
			}
		});
		container.findViewById(ResourceUtil.getResourceId(activity, "id", "fxBtn")).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				if (items == null || items.length == 0) {
					return;
				}

				int i = items.length;
				int i1 = 0;
				while(i1 < i) {
					// Invert: each flag flips, e.g. [true, false] becomes [false, true].
					checked[i1] = !checked[i1];
					++i1;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Selection is shown by background drawable, item2 when selected and item1 otherwise.
	 */
	public static void setItemStyle(Activity activity, TextView textView, boolean selected) {
		if(selected){
			ActivityToolkit.setViewBackgroundDrawable(textView,ResourceUtil.getResourceId(activity, "drawable", "aicaisdk_sel_item2"),activity);
		}else{
			ActivityToolkit.setViewBackgroundDrawable(textView,ResourceUtil.getResourceId(activity, "drawable", "aicaisdk_sel_item1"),activity);
		}
	}


	public final class FilterAdapter extends BaseAdapter {
		public  int getCount() {
			return count;
		}

		public  Object getItem(int position) {
			return Integer.valueOf(position);
		}
		public  long getItemId(int position) {
			return (long) position;
		}

		public  View getView(final int pos, View convertView,
				ViewGroup parent) {
			View v = (LinearLayout) inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "aicaisdk_bet_filter_item"), null);
			TextView name1 = (TextView) v.findViewById(ResourceUtil.getResourceId(activity, "id", "item_name1"));
			// Row p shows names 2p and 2p+1; only the second needs a bounds check, since the
			// rounded-up count keeps 2p in range.
			final int pos1 = 2*pos;
			name1.setText(items[pos1]);
			setItemStyle(activity, name1, checked[pos1]);
			name1.setOnClickListener(new View.OnClickListener() {
				public  void onClick(View clicked) {
					checked[pos1] = !checked[pos1];
					setItemStyle(activity, (TextView) clicked, checked[pos1]);
				}
			});
			TextView v2 = (TextView) v.findViewById(ResourceUtil.getResourceId(activity, "id", "item_name2"));
			final int pos2 = pos1 + 1;
			if (pos2 >= items.length) {
				// With an odd count the last row's right cell is hidden but keeps its space.
				v2.setVisibility(View.INVISIBLE);
			} else {
				setItemStyle(activity, v2, checked[pos2]);
				v2.setText(items[pos2]);
				v2.setOnClickListener(new View.OnClickListener() {
					public  void onClick(View clicked) {
						checked[pos2] = !checked[pos2];
						setItemStyle(activity, (TextView) clicked, checked[pos2]);
					}
				});
			};
			return v;
		}
	}
}
