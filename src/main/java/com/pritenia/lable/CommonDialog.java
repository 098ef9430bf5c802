/*
 * Builds an alert from a DialogEnum's icon, title and message when constructed. On show it adds
 * cancel and allow buttons that call the given listener, and it keeps the shown dialog so dismiss
 * can close it.
 */
package com.pritenia.lable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pritenia.util.DialogEnum;

/**
 * Explains a permission request: the type's icon, title and message, with cancel and allow.
 */
public class CommonDialog {

    private final AlertDialog.Builder mBuilder;

    private AlertDialog mDialog;

    public CommonDialog(Activity activity, DialogEnum type) {
        mBuilder = new AlertDialog.Builder(activity)
                .setIcon(type.icon)
                .setTitle(type.title)
                .setMessage(type.message);
    }

    /**
     * Each call shows a new dialog from the same builder and replaces mDialog, so dismiss reaches
     * only the latest one; standard AlertDialog buttons also close the dialog when clicked.
     */
    public void show(final DialogListener listener) {
        mDialog = mBuilder
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.allow();
                    }
                })
                .show();
    }

    /**
     * show must have run first, as mDialog is only set there.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public interface DialogListener {
        void cancel();

        void allow();
    }
}
