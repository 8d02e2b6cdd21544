package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialogs: a list of choices, and a confirm dialog with an ok and a cancel button (and a text
 * field when a hint for it is given).
 */
public class MMAlert {

    /** Told which entry of a list dialog was chosen. */
    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /** Told of the buttons of a confirm dialog. */
    public interface OnDialogClick {
        /** ok was tapped; the text typed in the field ("" without a field). */
        void onOkListener(String text);

        /** The dialog is about to show; the field (null without one) may be filled in here. */
        void onClickPreListener(EditText editText);

        /** cancel was tapped. */
        void onCancelListener(EditText editText);
    }

    /**
     * A list dialog: choosing entry i calls alertDo.onClick(i). With a cancelText it also has a
     * cancel button that closes it without a choice.
     */
    public static AlertDialog showAlert(Context context, String title, String[] items, String cancelText,
                                        final OnAlertSelectId alertDo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDo.onClick(which);
            }
        });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * A confirm dialog with message and title, an ok and a cancel button, and a text field when
     * editHint is given. cancelable lets the back key close it.
     */
    public static AlertDialog showAlert(Context context, String editHint, String message, String title,
                                        String ok, String cancel, final OnDialogClick click, boolean cancelable) {
        final EditText editText;
        if (editHint != null) {
            editText = new EditText(context);
            editText.setHint(editHint);
        } else {
            editText = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (editText != null) {
            builder.setView(editText);
        }
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                click.onOkListener(editText == null ? "" : editText.getText().toString());
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                click.onCancelListener(editText);
            }
        });
        AlertDialog dialog = builder.create();
        click.onClickPreListener(editText);
        dialog.show();
        return dialog;
    }
}
