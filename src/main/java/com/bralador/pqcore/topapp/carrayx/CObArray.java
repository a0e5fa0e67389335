/*
 * An ArrayList of objects that adds getCount as another name for size.
 */
package com.bralador.pqcore.topapp.carrayx;

import java.util.ArrayList;

/**
 * 객체 배열.
 */
public class CObArray extends ArrayList<Object> {
    /** @return the number of elements. */
    public int getCount() {
        return size();
    }
}
