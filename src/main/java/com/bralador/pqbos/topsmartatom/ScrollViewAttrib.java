/*
 * Reads a scroll view atom's settings on top of TabViewAttrib: the page items, the scroll
 * directions and the touch flag.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 스크롤 뷰 속성.
 */
public class ScrollViewAttrib extends TabViewAttrib {
    /** Creates the attrib. */
    public ScrollViewAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the page items, one a page. */
    public CObArray getTabPageItemArray() {
        // Each call builds a new array and copies the items of "TabPageItemArray" into it in
        // order, as whatever JSON values they are, so adding or removing items does not change the
        // stored list.
        CObArray oaItems = new CObArray();
        JSONArray arItems = getArray("TabPageItemArray");
        for (int i = 0; i < arItems.length(); i++)
            oaItems.add(arItems.opt(i));
        return oaItems;
    }

    /** @return true when the pages scroll vertically. */
    public boolean isVertScroll() {
        return getBoolean("VertScroll");
    }

    /** @return true when the pages scroll horizontally. */
    public boolean isHorzScroll() {
        return getBoolean("HorzScroll");
    }

    /** @return true when touches are refused. */
    public boolean isDisable() {
        return getBoolean("Disable");
    }
}
