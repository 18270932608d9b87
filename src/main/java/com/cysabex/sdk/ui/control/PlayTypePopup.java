/*
 * Shows a full-screen, transparent popup that lays a list of option strings out in a grid of three
 * per row and reports which one the user taps. showItems stores the items and a preselected index,
 * sizes the top spacer to the given view, works out the row count and attaches PlayTypeAdapter;
 * showing the window is left to the caller afterwards. The adapter reads the popup's items,
 * checked and listener fields. Each tap flips that cell's checked flag, dismisses the popup and
 * calls the listener with the item index.
 */
package com.cysabex.sdk.ui.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.ui.main.ResourceUtil;

public final class PlayTypePopup extends PopupWindow
{
    /**
     * Number of items; setItemChecked scans this many checked flags.
     */
    public int itemCount = 0;

    /**
     * Rows in the list: the item count divided by columnCount, rounded up. It is what the adapter
     * reports as its count.
     */
    public int pageCount = 0;

    /**
     * Cells per row. PlayTypeAdapter.itemIds holds three view ids, so a value above three would
     * index past that array in getView.
     */
    public int columnCount = 3;

    public String[] items;

    public PlayTypeAdapter adapter;

    /**
     * One flag per item, parallel to items; showItems sets exactly one, at position.
     */
    public boolean[] checked;

    public ListView listView;

    public PopItemClickListener listener;

    public LayoutInflater inflater;

    public Context context;

    public PlayTypePopup(Context context)
    {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 显示菜单
     */
    public final void showItems(String[] items, PopItemClickListener listener, int position, View view)
    {
        this.items = items;
        this.listener = listener;
        // A fresh array is made on each call, so a pick from an earlier showItems is not kept.
        // position must be a valid index into items, or the assignment below throws
        // ArrayIndexOutOfBoundsException.
        this.checked = new boolean[this.items.length];
        // 预选位置
        checked[position] = true;
        this.itemCount = this.items.length;

        LayoutInflater inflater = this.inflater;
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_ctl_playtype"), null);
        this.listView = (ListView) linearLayout.findViewById(ResourceUtil.getResourceId(context, "id", "listView"));
        View topView = linearLayout.findViewById(ResourceUtil.getResourceId(context, "id", "topView"));
        View bottomView = linearLayout.findViewById(ResourceUtil.getResourceId(context, "id", "bottomView"));

        // 顶部空白区域与传入视图等高
        int dialogHeight = view.getHeight();
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        // The spacer above the list takes the passed view's height, so the grid starts below it
        // while the window fills the screen. getHeight returns 0 if that view has not been laid
        // out yet.
        layoutParams.height = dialogHeight;
        topView.setLayoutParams(layoutParams);
        // Rounded-up division: 7 items with 3 columns give 7 / 3 = 2, plus 1 for the remainder, so
        // 3 rows, the last holding one item.
        this.pageCount = this.items.length / columnCount;
        if (this.items.length % columnCount != 0)
        {
            this.pageCount++;
        }
        this.adapter = new PlayTypeAdapter();
        this.listView.setAdapter(this.adapter);

        setContentView(linearLayout);
        setFocusable(true);
        // 设置菜单显示的模式
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Transparent, so the screen behind shows through the top and bottom spacers.
        setBackgroundDrawable(new ColorDrawable(0));
        android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener()
        {
            public final void onClick(View v)
            {
                dismiss();
            }
        };
        // Tapping either spacer closes the popup without calling the listener.
        topView.setOnClickListener(clickListener);
        bottomView.setOnClickListener(clickListener);

    }

    public interface PopItemClickListener
    {
        void popItemClick(int position);
    }

    /**
     * 下注选项（列表）
     */
    public final class PlayTypeAdapter extends BaseAdapter
    {

        /**
         * View ids of the three cells in one row layout, indexed by column.
         */
        public int itemIds[] = new int[] { ResourceUtil.getResourceId(context, "id", "item_name1"), ResourceUtil.getResourceId(context, "id", "item_name2"),
                ResourceUtil.getResourceId(context, "id", "item_name3") };

        @Override
        public final int getCount()
        {
            // Rows, not items: each list row shows up to columnCount items.
            return pageCount;
        }

        @Override
        public final Object getItem(int position)
        {
            return position;
        }

        @Override
        public final long getItemId(int position)
        {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {

            // A new row is inflated on every call and convertView is ignored, so colors and click
            // listeners are always set on fresh views.
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(ResourceUtil.getResourceId(context, "layout", "aicaisdk_ctl_playtype_item"), null);
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
            {
                TextView textView = (TextView) linearLayout.findViewById(itemIds[columnIndex]);

                // Example: row 2, column 1 with three columns gives item 2 * 3 + 1 = 7.
                final int index = position * columnCount + columnIndex;
                if (index >= items.length)
                {
                    // INVISIBLE rather than GONE keeps the empty cells' space, so the last row's
                    // items stay in their columns.
                    textView.setVisibility(android.view.View.INVISIBLE);
                    continue;
                }
                setItemChecked(textView, checked[index], index);

                textView.setText(items[index]);

                textView.setOnClickListener(new android.view.View.OnClickListener()
                {
                    public final void onClick(View itemTextView)
                    {
                        // Tapping the checked item unchecks it, yet the listener still receives
                        // its index. Tapping another item checks it, and setItemChecked clears the
                        // old one.
                        checked[index] = !checked[index];
                        setItemChecked((TextView) itemTextView, checked[index], index);
                        dismiss();
                        listener.popItemClick(index);
                    }
                });
            }
            return linearLayout;

        }

        /**
         * Paints a cell as checked (red background, white text) or unchecked (gray background,
         * black text). For a checked cell it also clears the first other flag that is set and
         * redraws the list. This keeps at most one item checked, as long as at most one was
         * checked before.
         */
        public final void setItemChecked(TextView textView, boolean selected, int position)
        {
            if (selected)
            {
                ActivityToolkit.setBackgroundAndTextColor(textView, ResourceUtil.getResourceId(context, "color", "aicaisdk_bg_red"), ResourceUtil.getResourceId(context, "color", "aicaisdk_white"),context);
                // 取消已经选中的
                for (int index = 0; index < itemCount; index++)
                {
                    if (checked[index] && index != position)
                    {
                        checked[index] = false;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();

            }
            else
            {
                ActivityToolkit.setBackgroundAndTextColor(textView, ResourceUtil.getResourceId(context, "color", "aicaisdk_bg_gray1"), ResourceUtil.getResourceId(context, "color", "aicaisdk_txt_black1"),context);
            }
        }
    }
}
