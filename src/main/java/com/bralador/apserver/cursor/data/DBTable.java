package com.bralador.apserver.cursor.data;

import java.io.Serializable;

/**
 * 쿼리 결과 테이블: rows, each an Object[] of the columns' values.
 */
public class DBTable implements Serializable {
    /** The number of rows. */
    public int rowCount;
    /** The rows, each an Object[] (String, byte[] or null per column). */
    public Object[] rowData = new Object[0];
}
