/*
 * Dialog builder of the app, extending Android's AlertDialog.Builder without changes.
 */
package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 알림 대화상자.
 */
public class AlertDialogEx {
    /**
     * The app's dialog builder.
     */
    public static class Builder extends AlertDialog.Builder {
        /** Creates a builder. */
        public Builder(Context context) {
            // Same as AlertDialog.Builder for the given context.
            super(context);
        }
    }
}
