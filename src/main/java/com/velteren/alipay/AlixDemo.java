/*
 * An activity that registers for item clicks and long clicks on adapter views but does nothing
 * beyond the superclass onCreate, and both of its handlers are empty.
 */
package com.velteren.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class AlixDemo extends Activity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    static String TAG = "AppDemo4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    	// Returning false reports the long press as not consumed.
    	return false;
    }
}
