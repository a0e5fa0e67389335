/*
 * Tab view settings. Besides the back colour, they hold a border style, a pen key and getPen,
 * which colours a pen with the document's pen colour for a key.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.topapp.gdi.ObjectColor;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import org.json.JSONObject;

/**
 * 탭 뷰 속성: border style and pen.
 */
public class TabViewAttrib extends LandAttrib {
    /** Creates the attrib. */
    public TabViewAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the border style, 0 for none. */
    public int getBorderStyle() {
        return getInt("BorderStyle", 0);
    }

    /** @return the key of the border's pen in the form's pen list. */
    public int getPenKey() {
        return getInt("PenKey", 0);
    }

    /** @return the pen of the key: its colour is the form's pen colour of that key. */
    public ObjectPen getPen(int nKey) {
        // With no atom, or when the document's colour string for the key is empty, the pen gets
        // ObjectColor(0) instead of a parsed colour.
        String strColor = m_objAtom == null ? "" : m_objAtom.getDocument().getPenColor(nKey);
        return new ObjectPen(strColor.isEmpty() ? new ObjectColor(0) : ObjectColor.parse(strColor));
    }
}
