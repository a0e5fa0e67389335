package com.bralador.apserver.cursor.data;

import java.io.Serializable;

/**
 * 커서 결과: a page of rows and whether the cursor has more.
 */
public class JCursorDBTable implements Serializable {
    /** The rows read. */
    public DBTable TABLE;
    /** True when the cursor has rows left. */
    public boolean CURSOR_REMAIN;
}
