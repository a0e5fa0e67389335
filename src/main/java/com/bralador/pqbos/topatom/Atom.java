/*
 * Base item of a form view. It is built from its Attrib and keeps its value as text, the form's
 * rectangle and a current one, and an Android control that is created lazily. createAtomView must
 * run before getValue or setValue can reach a control; until then the value lives only in
 * m_strValue. DB questions go to the document's DBMaster with the attrib's FieldIndex, and
 * subclasses override createControl to supply their own views. A scroll binds the atom through
 * setScrollAtom.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import org.json.JSONArray;

/**
 * 속성(Atom): one item of a form view, with its attrib, its value, its DB field and its control.
 */
public class Atom {
    /**
     * The document that holds the atom.
     */
    protected LightJDoc m_objDoc;

    /**
     * The atom's settings.
     */
    protected Attrib m_objAttrib;

    /**
     * The atom's value.
     */
    protected String m_strValue = "";

    /**
     * Where the atom is now, and where the form put it.
     */
    protected Rectangle m_rcRect, m_rcOrigin;

    /**
     * The atom's control, once created.
     */
    protected View m_viewAtom;

    /**
     * The scroll that binds this atom, or null.
     */
    protected Scrollable m_objScrollAtom;

    /**
     * Creates the atom.
     *
     * @param objDoc    the document.
     * @param objAttrib the atom's settings; its "Rect" is [x, y, width, height].
     */
    public Atom(LightJDoc objDoc, Attrib objAttrib) {
        m_objDoc = objDoc;
        m_objAttrib = objAttrib;
        // Back link from the settings to their atom; if a second atom were built on the same
        // attrib, it would take over the link.
        objAttrib.m_objAtom = this;
        JSONArray arRect = objAttrib.getArray("Rect");
        // Missing entries of Rect read as 0, so an atom without a Rect gets a 0 by 0 rectangle at
        // 0,0.
        m_rcOrigin = new Rectangle(arRect.optInt(0), arRect.optInt(1), arRect.optInt(2), arRect.optInt(3));
        m_rcRect = m_rcOrigin.clone();
        // A missing Value gives the empty string, never null.
        m_strValue = objAttrib.getString("Value");
    }

    /**
     * Creates a control of the atom; a scroll row makes one per row. The base atom shows its value as a label.
     *
     * @param context the activity.
     * @return the control.
     */
    public View createControl(Context context) {
        TextView textView = new TextView(context);
        textView.setText(m_strValue);
        return textView;
    }

    /**
     * Creates the control once, tagged with the variable name, and keeps it as the atom's view.
     *
     * @return the atom's view.
     */
    public View createAtomView(Context context) {
        // The control is made only once; later calls, even with another context, return the first
        // control.
        if (m_viewAtom == null) {
            m_viewAtom = createControl(context);
            // Tagged with the variable name as it is at creation time; the tag is not set again on
            // later calls.
            m_viewAtom.setTag(getVarName());
        }
        return m_viewAtom;
    }

    /** @return the document. */
    public LightJDoc getDocument() {
        return m_objDoc;
    }

    /** @return the atom's settings. */
    public Attrib getAttrib() {
        return m_objAttrib;
    }

    /** @return the atom's settings (the flag asks for the current ones, which are the only ones). */
    public Attrib getAttrib(boolean bCurrent) {
        return m_objAttrib;
    }

    /** @return the atom's control. */
    public View getAtomView() {
        return m_viewAtom;
    }

    /** @return the control that shows the atom in another form, here its own control. */
    public View getAlterView() {
        return m_viewAtom;
    }

    /** @return the variable name. */
    public String getVarName() {
        return m_objAttrib.getVarName();
    }

    /** @return the script index of the atom's events. */
    public int getScriptIndex() {
        return m_objAttrib.getInt("ScriptIndex", 0);
    }

    /**
     * Gets the value: once the atom's control takes values, what the control holds.
     *
     * @return the value.
     */
    public String getValue() {
        // Once the control is a TouchControl, the control's value wins over m_strValue, which
        // keeps only what setValue last stored.
        if (m_viewAtom instanceof TouchControl)
            return ((TouchControl) m_viewAtom).getValue();
        return m_strValue;
    }

    /**
     * Sets the value and shows it in the control.
     *
     * @param strValue the value.
     */
    public void setValue(String strValue) {
        // Null is stored as the empty string, so getValue stays non-null for plain controls.
        m_strValue = strValue == null ? "" : strValue;
        // TouchControl is tested first, so a control that is both a TouchControl and a TextView
        // gets only the TouchControl setter.
        if (m_viewAtom instanceof TouchControl)
            ((TouchControl) m_viewAtom).setValue(m_strValue);
        else if (m_viewAtom instanceof TextView)
            ((TextView) m_viewAtom).setText(m_strValue);
    }

    /** @return true when the atom is of the class or a subclass of it. */
    public boolean isKindOf(Class<?> objClass) {
        return objClass.isInstance(this);
    }

    /** @return the place of the atom. */
    public Rectangle getRect() {
        return m_rcRect;
    }

    /** Moves the atom. */
    public void setRect(Rectangle rcRect) {
        m_rcRect = rcRect;
    }

    /** @return the place the form gave the atom. */
    public Rectangle getOriginRect() {
        return m_rcOrigin;
    }

    /**
     * Places a control at a rectangle of the form's view.
     *
     * @param view   the control.
     * @param rcRect the place.
     */
    public void moveControl(View view, Rectangle rcRect) {
        // Width and height become the layout size, and x and y become the left and top margins
        // within the parent FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rcRect.getWidth(), rcRect.getHeight());
        params.leftMargin = rcRect.getX();
        params.topMargin = rcRect.getY();
        view.setLayoutParams(params);
        // Asks the parent to lay out again so the new place shows; a view that has not been added
        // yet only keeps the params.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).requestLayout();
    }

    /** @return the scroll that binds this atom, or null. */
    public Scrollable getScrollAtom() {
        return m_objScrollAtom;
    }

    /** Binds this atom to a scroll. */
    public void setScrollAtom(Scrollable objScroll) {
        m_objScrollAtom = objScroll;
    }

    /** @return the document's DB master. */
    public DBMaster getDBMaster() {
        return m_objDoc.getDBMaster();
    }

    /** @return the index of the atom's field in the DB master, -1 when it has none. */
    public int getFieldIndex() {
        // The default of -1 marks an atom without a FieldIndex as not DB-bound; isDBIO tests for
        // this.
        return m_objAttrib.getInt("FieldIndex", -1);
    }

    /** @return the DB info of the atom's field: 1 table, 22 field, 25 key field. */
    public String getDBInfo(int nInfo, boolean bAlias) {
        return getDBMaster().getDBInfo(nInfo, getFieldIndex(), bAlias);
    }

    /** @return the atom's DB field name. */
    public String getFieldName() {
        return getDBInfo(22, false);
    }

    /** @return the index of the atom's DB connection. */
    public int getDBIndex() {
        return m_objAttrib.getInt("DBIndex", 0);
    }

    /** @return true when the atom reads or writes a DB field. */
    public boolean isDBIO() {
        return getFieldIndex() >= 0;
    }

    /** @return true when the atom's field is loaded by the form's query. */
    public boolean isLoadField() {
        // A field index alone is not enough: the DB master must also give a non-empty field name
        // for it.
        return isDBIO() && !getFieldName().isEmpty();
    }

    /** @return the index of the atom's query, as the form gives it. */
    public int getSQLIndexRaw() {
        // Reads the same key as getSQLIndex but defaults to 0, so an atom without an SQLIndex
        // yields query 0 here and -1 from getSQLIndex.
        return m_objAttrib.getInt("SQLIndex", 0);
    }

    /** @return the index of the atom's query, -1 when the form gives none. */
    public int getSQLIndex() {
        return m_objAttrib.getInt("SQLIndex", -1);
    }
}
