/*
 * Stand-in for the Vitamio engine's OutlineTextView (io.vov.vitamio.widget): a plain TextView,
 * drawn without the outline.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {

	public OutlineTextView(Context context) {
		super(context);
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
