/*
 * Writes query and request text to the Android log at info level.
 */
package com.bralador.pqbos.library;

import android.util.Log;

/**
 * 로그 도구.
 */
public class LogWriterLib {
    /** Logs a query or a request under a tag. */
    public static void writeQueryLog(String strTag, String strText) {
        // String.valueOf logs a null text as "null".
        Log.i(strTag, String.valueOf(strText));
    }
}
