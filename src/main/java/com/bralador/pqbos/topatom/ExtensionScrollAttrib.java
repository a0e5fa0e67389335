/*
 * Reads an extension scroll's settings from the form's property object. These are the row and
 * column counts of the whole scroll and of one page, the cursor size, the scroll type and a set of
 * flags, each integer with its own default. Two flags can be written back with put, so the
 * settings also carry state from one fill to the next. getBoundsStatus wraps each element of
 * "BoundsStatus" in a BoundsStatus. getTargetAtom returns the atom the attrib belongs to, and the
 * row adapter places row controls against that atom's rect.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topwebatom.data.BoundsStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 확장 스크롤 속성.
 */
public class ExtensionScrollAttrib extends LandAttrib {
    /** Creates the attrib. */
    public ExtensionScrollAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the number of rows the scroll shows. */
    public int getAllRow() {
        return getInt("AllRow", 1);
    }

    /** @return the number of columns of rows. */
    public int getEntireColumn() {
        return getInt("EntireColumn", 1);
    }

    /** @return the columns of one page. */
    public int getPageColumn() {
        return getInt("PageColumn", 1);
    }

    /** @return the rows of one page. */
    public int getPageRow() {
        return getInt("PageRow", 1);
    }

    /** @return the rows a cursor reads at a time, 0 for all. */
    public int getCursorSize() {
        // When the form gives no size, 0 is returned, which the method's comment reads as reading
        // all rows at once.
        return getInt("CursorSize", 0);
    }

    /** @return 0: fixed, 1: horizontal, 2: grows with its rows. */
    public int getScrollType() {
        return getInt("ScrollType", 0);
    }

    /** @return true when the scroll has an input row. */
    public boolean getInputRow() {
        return getBoolean("InputRow");
    }

    /** @return true when the rows can't be edited. */
    public boolean isReadOnly() {
        return getBoolean("ReadOnly");
    }

    /** @return true when a row change renumbers the rows. */
    public boolean getIsUpdateSerialNum() {
        return getBoolean("IsUpdateSerialNum");
    }

    /** Sets whether a row change renumbers the rows. */
    public void setIsUpdateSerialNum(boolean bValue) {
        put("IsUpdateSerialNum", bValue);
    }

    /** @return true when the next fill scrolls to the top. */
    public boolean isRefreshScrollTopFlag() {
        return getBoolean("RefreshScrollTopFlag");
    }

    /** Sets whether the next fill scrolls to the top. */
    public void setRefreshScrollTopFlag(boolean bValue) {
        put("RefreshScrollTopFlag", bValue);
    }

    /** @return the scroll atom. */
    public Atom getTargetAtom() {
        return m_objAtom;
    }

    /** @return how the atoms below the scroll follow its size, as BoundsStatus. */
    public ArrayList<Object> getBoundsStatus() {
        // A new list is built on each call, so adding or removing entries in it leaves the
        // properties unchanged. An element that isn't a JSON object reaches BoundsStatus as null,
        // because optJSONObject returns null for it.
        ArrayList<Object> alStatus = new ArrayList<Object>();
        JSONArray arStatus = getArray("BoundsStatus");
        for (int i = 0; i < arStatus.length(); i++)
            alStatus.add(new BoundsStatus(arStatus.optJSONObject(i)));
        return alStatus;
    }
}
