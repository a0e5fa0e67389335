/*
 * Shows a database error to the user as a long toast.
 */
package com.bralador.lib.library;

import android.widget.Toast;

import com.bralador.pqandroid.application.ContextApplication;

/**
 * DB 오류 메시지 도구.
 */
public class DBErrorMsgLib {
    /**
     * Shows a DB error as a toast: the reason, the database's message and the query.
     */
    public static void toastErrorMsg(String strReason, String strMessage, String strQuery) {
        // The text reads "reason: message", then the query on its own line; the toast uses the
        // application context, so no activity has to be in front.
        Toast.makeText(ContextApplication.getInstance(), strReason + ": " + strMessage + "\n" + strQuery, Toast.LENGTH_LONG).show();
    }
}
