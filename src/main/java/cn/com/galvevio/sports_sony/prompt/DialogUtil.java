/*
 * Builds and shows alert dialogs that ask about using a 3G connection, each with an inflated
 * checkbox that lets the user suppress that prompt later. Each show method first checks its own
 * suppression flag and returns without showing anything when it is set. The checkbox listener
 * writes the flag back each time the box is toggled. showUnicom3G keeps its flag through SinaUrl,
 * and the other three keep theirs in static fields. show3GNotUnicom also writes its flag to shared
 * preferences. All four methods build their checkbox view with getCheckBoxView.
 */
package cn.com.galvevio.sports_sony.prompt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.db.SharedPreferenceData;
import cn.com.galvevio.sports_sony.model.UnicomFlowPack;
import cn.com.galvevio.sports_sony.utils.SinaUrl;

public class DialogUtil {

    /**
     * Set by the checkbox in show3GUnicom or by setPromt_3GUnicom; while true, show3GUnicom shows
     * nothing. It starts false each time the class is loaded.
     */
    private static boolean noPromt_3GUnicom = false;

    /**
     * Holds the checkbox state of show3GNetUnicom; once ticked, later calls to that method show
     * nothing. No setter exposes it.
     */
    private static boolean is3GNet = false;

    /**
     * Suppression flag for show3GNotUnicom; it starts false, and setPromt_3GNotUnicom lets a
     * caller preset it.
     */
    private static boolean noPromt_3GNotUnicom = false;

    public static void showUnicom3G(final Context context) {
        // The dialog appears only while the stored "do not prompt" choice is false; the checkbox
        // below writes that same setting through saveNOTPrompt.
        if (SinaUrl.readNOTPrompt() == false) {
            DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share this listener. It dismisses first, then only the positive
                    // button runs the flow-pack web operation; the negative button and any other
                    // value just close.
                    dialog.dismiss();
                    switch (which) {
                        case AlertDialog.BUTTON_POSITIVE:
                            UnicomFlowPack.handleUnicomWebOperate(context);
                            break;
                        case AlertDialog.BUTTON_NEGATIVE:
                        default:
                            break;
                    }
                }
            };
            CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // Saved on every toggle rather than on a button press, so ticking the box and
                    // then pressing No still suppresses future prompts.
                    SinaUrl.saveNOTPrompt(isChecked);
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.title_unicom_3g)
                    .setMessage(R.string.content_unicom_3g)
                    .setView(getCheckBoxView(context, mCheckedChangeListener))
                    .setPositiveButton(R.string.yes, mOnClickListener)
                    .setNegativeButton(R.string.no, mOnClickListener);
            builder.create().show();
        }
    }

    public static boolean getPromt_3GUnicom() {
        return noPromt_3GUnicom;
    }

    public static void setPromt_3GUnicom(boolean noPromt) {
        noPromt_3GUnicom = noPromt;
    }

    public static void show3GNetUnicom(Context context,
            DialogInterface.OnClickListener listener) {
        if (!is3GNet) {
            CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // The tick takes effect immediately for later calls, even if the dialog is
                    // then cancelled.
                    is3GNet = isChecked;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.content_is_3g_net).setView(
                    getCheckBoxView(context, mCheckedChangeListener));

            // With a null listener the dialog has no buttons, only the message and checkbox, and
            // it can be closed only by cancelling it.
            if (listener != null) {
                builder.setPositiveButton(R.string.ok, listener)
                        .setNegativeButton(R.string.cancel, listener);
            }
            builder.create().show();
        }
    }

    public static void show3GUnicom(Context context,
            DialogInterface.OnClickListener listener) {
        if (!noPromt_3GUnicom) {
            CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    noPromt_3GUnicom = isChecked;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.content_3g_unicom).setView(
                    getCheckBoxView(context, mCheckedChangeListener));

            if (listener != null) {
                builder.setPositiveButton(R.string.ok, listener)
                        .setNegativeButton(R.string.cancel, listener);
            }
            builder.create().show();
        }
    }

    public static boolean getPromt_3GNotUnicom() {
        return noPromt_3GNotUnicom;
    }

    public static void setPromt_3GNotUnicom(boolean noPromt) {
        noPromt_3GNotUnicom = noPromt;
    }

    public static void show3GNotUnicom(final Context context,
            DialogInterface.OnClickListener listener) {
        if (!noPromt_3GNotUnicom) {
            CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    noPromt_3GNotUnicom = isChecked;
                    // Besides the static field, the choice is written through
                    // SharedPreferenceData, keyed by the same string resource that supplies the
                    // message.
                    SharedPreferenceData.writeBooleanSp(context,
                            R.string.content_3g_notunicom, isChecked);
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.content_3g_notunicom).setView(
                    getCheckBoxView(context, mCheckedChangeListener));

            if (listener != null) {
                builder.setPositiveButton(R.string.ok, listener)
                        .setNegativeButton(R.string.cancel, listener);
            }
            builder.create().show();
        }
    }

    public static View getCheckBoxView(Context context,
            CompoundButton.OnCheckedChangeListener listener) {
        // Inflates a fresh dialog_unicom layout with no parent on each call. The layout must
        // contain a CheckBox with id checkbox for the cast and the listener hookup to work. With a
        // null listener, the box is shown but its state is never read.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_unicom,
                null);
        CheckBox check = (CheckBox) view.findViewById(R.id.checkbox);
        if (listener != null) {
            check.setOnCheckedChangeListener(listener);
        }
        return view;
    }

}
