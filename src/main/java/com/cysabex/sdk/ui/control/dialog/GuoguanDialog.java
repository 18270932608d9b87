/*
 * Lets the user pick one or more entries from a grid with four per row and reports the choice back
 * to the bet-confirm UI. show copies the given selection, builds the grid adapter and wires the
 * confirm and cancel buttons. Grid cells flip entries in the copy. Only onConfirm hands the copy
 * to the UI, so cancel leaves the UI's selection as it was.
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
import com.cysabex.sdk.ui.bet.AicaisdkBetConfirmJjcUI;
import com.cysabex.sdk.ui.main.ResourceUtil;

/**
 * 过关方式选择弹出框
 */
public final class GuoguanDialog extends Dialog {
	public Activity activity             ;
	public LayoutInflater   inflater              ;
	public LinearLayout container;
	public ListView listView               ;
	public GuoguanAdapter adapter        ;
	public AicaisdkBetConfirmJjcUI ui   ;

	public String[] items                ;
	public boolean[] checked;
	public int count;
	/**
	 * Cells per row; getView always fills exactly four cells, so the row count and index
	 * arithmetic rely on this being 4.
	 */
	public int columns=4;

	public GuoguanDialog(Context cxt, int style) {
		super(cxt, style);
		activity = (Activity) cxt;
	}

	public final void show(AicaisdkBetConfirmJjcUI aicaisdkBetConfirmJjcUI, String[] gglist, boolean[] checked) {
		ui = aicaisdkBetConfirmJjcUI;
		items = gglist;
		// The copy keeps cell toggles out of the caller's array until confirm; a null or empty
		// argument leaves this.checked as it was.
		if (checked != null && checked.length > 0) {
			int size = checked.length;
			this.checked = new boolean[size];
			for(int i=0;i<size;i++){
				this.checked[i] = checked[i];
			}
		}
		inflater = LayoutInflater.from(activity);
		container = (LinearLayout) inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "aicaisdk_cfm_gg_dialog"), null);
		addContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Back presses and outside taps cannot dismiss; only the confirm and cancel buttons close
		// the dialog.
		setCancelable(false);
		listView = (ListView) container.findViewById(ResourceUtil.getResourceId(activity, "id", "gglistView"));
		if (items != null && gglist.length > 0) {
			// Rows are the item count divided by four, rounded up: 10 items give 2 full rows plus
			// 1 for the remainder of 2, so 3 rows.
			count = gglist.length / columns;
			int yushu = gglist.length % columns;
			if (yushu > 0) {
				count = count + 1;
			};
			adapter = new GuoguanAdapter();
			listView.setAdapter(adapter);
		}

		container.findViewById(ResourceUtil.getResourceId(activity, "id", "comfirmBtn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		container.findViewById(ResourceUtil.getResourceId(activity, "id", "cancelBtn")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public final void onConfirm() {
		if (items == null || items.length == 0) {
			dismiss();
			return;
		}
		String item = "";
		int i=0;
		// Counts checked entries but keeps only the first name; e.g. A and C checked leave item
		// "A" and i at 2, which becomes "A..." below.
		for (int j=0,len=items.length; j < len; j++) {
			if (checked[j]) {
				i++;
				if(i==1){
					item = item+items[j];
				}
			}
		}
		// With nothing checked the dialog stays open so the user can still pick.
		if(i<=0){
			ActivityToolkit.showToast(activity, "请先选择一个过关,再点击确定");
			return;
		}
		if(i>1){
			item = item+"...";
		}
		// Hands the selection to the UI, then refreshes the bottom bar's summary text and bet
		// money.
		ui.checked = checked;
		ui.cfmBottomControl.setGuoguanTxt(item);
		ui.cfmBottomControl.setBetMoney(ui.calcBetMoney());
		dismiss();
	}

	public final class GuoguanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=(LinearLayout) inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "aicaisdk_cfm_gg_item"), null);
			TextView item_name1 = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_name1"));
			// Row p shows items 4p to 4p+3; the first cell needs no bounds check because the
			// rounded-up row count keeps 4p below the item count.
			final int iii=columns*position;
			item_name1.setText(items[iii]);
			ActivityToolkit.applyTextStyle(activity, item_name1, checked[iii]);
			item_name1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					checked[iii] = !checked[iii];
					ActivityToolkit.applyTextStyle(activity,(TextView) clicked,checked[iii]);
				}
			});
			TextView item_name2 = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_name2"));
			bindCell(columns*position+1,item_name2);

			TextView item_name3 = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_name3"));
			bindCell(columns*position+2,item_name3);

			TextView item_name4 = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "item_name4"));
			bindCell(columns*position+3,item_name4);
			return view;
		}

		private void bindCell(final int index,TextView tv){
			if(index>=items.length){
				// INVISIBLE rather than GONE keeps the empty cell's space, so the last row's cells
				// stay in their columns.
				tv.setVisibility(View.INVISIBLE);
			} else{
				ActivityToolkit.applyTextStyle(activity,tv,checked[index]);
				tv.setText(items[index]);

				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						checked[index] = !checked[index];
						ActivityToolkit.applyTextStyle(activity,(TextView) clicked,checked[index]);
					}
				});
			};
		}
	}
}
