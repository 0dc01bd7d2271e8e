/*
 * Builds and shows AlertDialogs on the given context, and each show method returns the dialog it
 * showed. The picker dialogs are put together by addPicker in one horizontal layout and confirmed
 * through showPickers. showPickers runs a per-dialog Runnable on OK that reads the pickers'
 * current values into getPicker. Listeners are read only when a button or item is tapped, so they
 * may be set after a dialog is shown. If none is set, a tap just closes the dialog.
 */
package com.lanratra.ibraceletplus.forevergetactive.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanratra.ibraceletplus.forevergetactive.R;

/**
 * The app's dialogs: a confirmation, one or two number pickers, a list and a multiple choice.
 * The pickers report through OnConfirmListener.getPicker, the multiple choice through
 * OnMultiListener.getChoice.
 */
public class DialogPicker {
    private final Context context;
    /**
     * Shared by showDecimal, showNumber and showList, which fill the getPicker slots they do not
     * use with 0.
     */
    private OnConfirmListener onConfirmListener;
    /**
     * Read only by showMulti's OK button.
     */
    private OnMultiListener onMultiListener;

    public interface OnConfirmListener {
        void getPicker(int value1, int value2, int value3);
    }

    public interface OnMultiListener {
        void getChoice(boolean[] checked);
    }

    public DialogPicker(Context context) {
        this.context = context;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnMultiListener(OnMultiListener onMultiListener) {
        this.onMultiListener = onMultiListener;
    }

    /**
     * Asks to confirm msg; ok runs on OK, and a cancel button is offered when withCancel.
     */
    public AlertDialog showDialog(String msg, DialogInterface.OnClickListener ok, boolean withCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.action_ok, ok);
        if (withCancel) {
            // The cancel button has no listener, so it just closes the dialog without calling
            // back.
            builder.setNegativeButton(R.string.action_cancel, null);
        }
        return builder.show();
    }

    /**
     * Two pickers side by side, such as hours and minutes; reports (value1, value2, 0).
     */
    public AlertDialog showDecimal(int min1, int max1, int value1, String label1,
                                   int min2, int max2, int value2, String label2) {
        // A LinearLayout is horizontal by default, so the order runs left to right: picker1,
        // label1, picker2, label2.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker picker1 = addPicker(layout, min1, max1, value1, label1);
        final NumberPicker picker2 = addPicker(layout, min2, max2, value2, label2);
        // The Runnable reads the pickers when OK is tapped, so it reports where the user left them
        // and not the start values.
        return showPickers(layout, new Runnable() {
            @Override
            public void run() {
                onConfirmListener.getPicker(picker1.getValue(), picker2.getValue(), 0);
            }
        });
    }

    /**
     * One picker; reports (value, 0, 0).
     */
    public AlertDialog showNumber(int min, int max, int value, String label) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        final NumberPicker picker = addPicker(layout, min, max, value, label);
        return showPickers(layout, new Runnable() {
            @Override
            public void run() {
                onConfirmListener.getPicker(picker.getValue(), 0, 0);
            }
        });
    }

    /**
     * A list; reports (index tapped, 0, 0).
     */
    public AlertDialog showList(String[] items) {
        // The list has no buttons: tapping an item reports its index and closes the dialog.
        return new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmListener != null) {
                            onConfirmListener.getPicker(which, 0, 0);
                        }
                    }
                })
                .show();
    }

    /**
     * A multiple choice over the first checked.length labels; reports the choice on OK.
     */
    public AlertDialog showMulti(String[] labels, boolean[] checked) {
        // labels may be longer than checked, and the extra labels are dropped. For example, a
        // nine-entry week name array with seven checked flags shows only the seven day names. A
        // labels array shorter than checked makes arraycopy throw.
        String[] items = new String[checked.length];
        System.arraycopy(labels, 0, items, 0, checked.length);
        // Works on a copy, so the caller's array stays as it was, and Cancel discards every tap.
        final boolean[] choice = checked.clone();
        return new AlertDialog.Builder(context)
                .setMultiChoiceItems(items, choice, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Records each tap in the copy, so OK reports the final state of all
                        // items.
                        choice[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onMultiListener != null) {
                            onMultiListener.getChoice(choice);
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /**
     * Adds the picker and then its label to layout, and returns the picker so the caller's
     * Runnable can read its value on OK.
     */
    private NumberPicker addPicker(LinearLayout layout, int min, int max, int value, String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        layout.addView(picker);
        TextView tv = new TextView(context);
        tv.setText(label);
        layout.addView(tv);
        return picker;
    }

    /**
     * Shared by the two picker dialogs. OK runs onOk only when a confirm listener is set, so each
     * Runnable can call it without its own null check. Cancel just closes the dialog.
     */
    private AlertDialog showPickers(LinearLayout layout, final Runnable onOk) {
        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmListener != null) {
                            onOk.run();
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }
}
