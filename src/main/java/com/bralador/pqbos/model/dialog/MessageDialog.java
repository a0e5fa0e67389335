/*
 * Keeps at most one input row dialog open: showing a new one first dismisses the old, and closing
 * forgets it.
 */
package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 메시지 대화상자: the input row dialog of an extension scroll.
 */
public class MessageDialog {
    /**
     * The open input row dialog, or null.
     */
    private static AlertDialog s_dlgInputRow;

    /**
     * Shows a row's controls in a dialog.
     *
     * @param context the activity.
     * @param layout  the row's layout.
     */
    public static void showAtomInputRowDialog(Context context, LinearLayout layout) {
        // Only one row dialog is open at a time.
        builderClose();
        // Android refuses a view that still has a parent, so the layout is detached from its
        // previous place first.
        if (layout.getParent() instanceof ViewGroup)
            ((ViewGroup) layout.getParent()).removeView(layout);
        s_dlgInputRow = new AlertDialog.Builder(context).setView(layout).create();
        s_dlgInputRow.show();
    }

    /**
     * Closes the input row dialog.
     */
    public static void builderClose() {
        if (s_dlgInputRow != null)
            s_dlgInputRow.dismiss();
        // Forgotten even when none was open, so a second close does nothing.
        s_dlgInputRow = null;
    }
}
