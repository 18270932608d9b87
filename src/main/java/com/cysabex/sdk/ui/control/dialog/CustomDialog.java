/*
 * Builds a dialog whose content is one of three inflated layouts: title, message and two buttons;
 * title, message and a close control with a set height; or a message alone. Each setup method
 * inflates its layout into dialogLayout and adds it with addContentView. The button setters search
 * dialogLayout, so they only work after a setup method has filled it; before that dialogLayout is
 * null.
 */
package com.cysabex.sdk.ui.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.main.ResourceUtil;

public final class CustomDialog extends Dialog {
	private LinearLayout dialogLayout;
	private Context context;

	public CustomDialog(Context cxt, int style) {
		super(cxt, style);
		context = cxt;
	}

	public final void setTitleAndMessage(String title, String message) {
		// addContentView appends, so each setup call adds another layout to the dialog rather than
		// replacing an earlier one.
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(context, "layout", "aicaisdk_customdialog"),
				null);
		((TextView) dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "dialogTitle")))
				.setText(title);
		((TextView) dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "dialogMsg")))
				.setText(message);
		// The inner frame gets a fixed width of 90% of the screen width, truncated to whole pixels
		// (720 px gives 648), while its height wraps the content.
		dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "layoutDialog"))
				.setLayoutParams(new LinearLayout.LayoutParams((int) (Config.scrWidth * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
		addContentView(dialogLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public final void setLeftButton(String text, View.OnClickListener listener) {
		// Only the caller's listener runs on a tap; nothing here dismisses the dialog, so closing
		// is up to that listener.
		dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "diaBtnLeft")).setOnClickListener(listener);
		((TextView) dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "diaBtnLeft"))).setText(text);
	}

	public final void setRightButton(String text, View.OnClickListener listener) {
		dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "diaBtnRight")).setOnClickListener(listener);
		((TextView) dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "diaBtnRight"))).setText(text);
	}

	public final void setTitleMessageWithClose(String title, String message, float heightRatio) {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(context, "layout", "aicaisdk_customdialog1"),
				null);
		((TextView) dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "dialogTitle")))
				.setText(title);
		((TextView) dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "dialogMsg")))
				.setText(message);
		((TextView) dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "dialogclose")))
				.setOnClickListener(new View.OnClickListener() {
					// The close control only dismisses; no result is passed back to the caller.
					public final void onClick(View v) {
						dismiss();
					}
				});
		// The height is heightRatio of the screen height
		dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "layoutDialog"))
				.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (Config.scrWidth * 0.9), (int) (Config.scrHeight * heightRatio)));
		// The size is 90% x heightRatio of the screen, e.g. 1080x1920 at 0.4 -> 972x768 px.
		addContentView(dialogLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Uses the message-only layout, so no title is set and neither button setter applies to it
	 * unless that layout contains those ids.
	 */
	public final void setMessage(String message) {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(context, "layout", "aicaisdk_customdialog3"),
				null);
		((TextView) dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "dialogMsg")))
				.setText(message);
		dialogLayout.findViewById(ResourceUtil.getResourceId(context, "id", "layoutDialog"))
				.setLayoutParams(new LinearLayout.LayoutParams((int) (Config.scrWidth * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
		addContentView(dialogLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
