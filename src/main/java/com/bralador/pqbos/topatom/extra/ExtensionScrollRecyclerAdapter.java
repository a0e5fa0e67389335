/*
 * Feeds an extension scroll's RecyclerView with one item per data row, plus the input row at
 * position 0 when the scroll has one. Row data lives in parallel lists: strings by column, images,
 * radio group values and check states by variable name, and range slider pairs. onBindViewHolder
 * pushes a row's values into a layout built by createAtomLayout, and copies script-changed
 * visibility and enablement from a map keyed "row:var". The query bind index and range slider data
 * are set after construction; until then every string cell shows empty.
 */
package com.bralador.pqbos.topatom.extra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 확장 스크롤 어댑터: an item per row (the input row first, when the scroll has one), each a
 * layout of the bound atoms' controls tagged with their variable names.
 */
public class ExtensionScrollRecyclerAdapter extends RecyclerView.Adapter<ExtensionScrollRecyclerAdapter.RowHolder> {
    private final Context m_context;
    private final ArrayList<Atom> m_alBindedAtoms;
    private final ExtensionScrollAttrib m_objAttrib;
    /**
     * Rows of string values; within a row, a variable's value sits at the column
     * m_hmQueryBindIndex gives it.
     */
    private final ArrayList<ArrayList<String>> m_alStrDatas;
    private final ArrayList<HashMap<String, byte[]>> m_alImageDatas;
    /**
     * Per row, keyed by radio group name, the display value of the group's checked radio.
     */
    private final ArrayList<HashMap<String, String>> m_alRadioDatas;
    private final ArrayList<HashMap<String, Boolean>> m_alCheckDatas;
    private ArrayList<HashMap<String, float[]>> m_alRangeSliderDatas = new ArrayList<HashMap<String, float[]>>();
    private HashMap<String, Integer> m_hmQueryBindIndex = new HashMap<String, Integer>();
    /**
     * Views changed by a script, keyed "row:var"; on bind, their visibility and enabled state are
     * copied onto the row's views.
     */
    private HashMap<String, View> m_hmChangeProperty = new HashMap<String, View>();
    private final HashMap<String, View> m_hmDefaultViews = new HashMap<String, View>();
    /**
     * The input row dialog's layout, null until setInputRowLayout is called.
     */
    private LinearLayout m_layoutInputRow;

    /**
     * The holder of a row's layout.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Creates the adapter over the scroll control's row data.
     *
     * @param nPageColumn the columns of a page.
     */
    public ExtensionScrollRecyclerAdapter(Context context, ExtensionScrollofAtom objScrollofAtom, ArrayList<Atom> alBindedAtoms,
                                          ExtensionScrollAttrib objAttrib, ArrayList<ArrayList<String>> alStrDatas,
                                          ArrayList<HashMap<String, byte[]>> alImageDatas, ArrayList<HashMap<String, String>> alRadioDatas,
                                          ArrayList<HashMap<String, Boolean>> alCheckDatas, int nPageColumn) {
        // The list references are kept, not copied, so rows the caller adds to them show up once
        // the adapter is notified.
        m_context = context;
        m_alBindedAtoms = alBindedAtoms;
        m_objAttrib = objAttrib;
        m_alStrDatas = alStrDatas;
        m_alImageDatas = alImageDatas;
        m_alRadioDatas = alRadioDatas;
        m_alCheckDatas = alCheckDatas;
    }

    /** @return the rows, plus the input row when the scroll has one. */
    @Override
    public int getItemCount() {
        // 4 string rows, 2 image rows and an input row give 5 items; only the longer of the string
        // and image lists counts.
        return Math.max(m_alStrDatas.size(), m_alImageDatas.size()) + (m_objAttrib.getInputRow() ? 1 : 0);
    }

    /** Creates a row's layout. */
    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int nViewType) {
        // Every item, the input row's included, gets the plain row layout without the dialog
        // parts.
        return new RowHolder(createAtomLayout(false));
    }

    /**
     * Shows a row's values in its controls (a numbered label its row number) and the properties a
     * script changed in the row's views; the input row stays blank.
     */
    @Override
    public void onBindViewHolder(RowHolder holder, int nPosition) {
        // Position 0 of a scroll with an input row maps to row -1, which every lookup below treats
        // as no data, so that row's controls show empty or unchecked.
        int nRow = m_objAttrib.getInputRow() ? nPosition - 1 : nPosition;
        ViewGroup layout = (ViewGroup) holder.itemView;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            // Child i is the control of bound atom i because createAtomLayout adds one control per
            // bound atom in list order.
            Atom objAtom = m_alBindedAtoms.get(i);
            String strVarName = objAtom.getVarName();
            // Image, check and radio controls read their own per-row maps; a missing entry clears
            // the image or unchecks the control.
            if (view instanceof ScanofAtom)
                ((ScanofAtom) view).setImage((byte[]) getCell(m_alImageDatas, nRow, strVarName), false);
            else if (view instanceof PictureofAtom)
                ((PictureofAtom) view).setImage((byte[]) getCell(m_alImageDatas, nRow, strVarName));
            else if (view instanceof CheckofAtom)
                ((CheckofAtom) view).setChecked(Boolean.TRUE.equals(getCell(m_alCheckDatas, nRow, strVarName)));
            else if (view instanceof RadioofAtom)
                ((RadioofAtom) view).setChecked(((RadioofAtom) view).getStrValue().equals(getCell(m_alRadioDatas, nRow, ((Radio) objAtom).getGroupName())));
            else {
                // The range pair is tried first, then the label number, then the string column. A
                // range {1.0, 5.0} shows "1.0 ~ 5.0", and a numbered label in row 2 shows "3".
                float[] arRange = (float[]) getCell(m_alRangeSliderDatas, nRow, strVarName);
                // null when the variable has no column, which leaves the text empty.
                Integer nIndex = m_hmQueryBindIndex.get(strVarName);
                String strValue = "";
                if (arRange != null)
                    strValue = arRange[0] + " ~ " + arRange[1];
                else if (nRow >= 0 && objAtom.getAttrib().getBoolean("LabelNum"))
                    strValue = String.valueOf(nRow + 1);
                else if (nIndex != null && nRow >= 0 && nRow < m_alStrDatas.size() && nIndex < m_alStrDatas.get(nRow).size())
                    strValue = m_alStrDatas.get(nRow).get(nIndex);
                // TouchControl is tried first so that combo, date and edit controls apply their
                // own null handling; any other text view just gets the text.
                if (view instanceof TouchControl)
                    ((TouchControl) view).setValue(strValue);
                else if (view instanceof TextView)
                    ((TextView) view).setText(strValue);
            }
            // Only the stored view's state is copied, since RecyclerView reuses the bound views
            // across rows.
            View viewChanged = m_hmChangeProperty.get(nRow + ":" + strVarName);
            if (viewChanged != null) {
                view.setVisibility(viewChanged.getVisibility());
                view.setEnabled(viewChanged.isEnabled());
            }
        }
    }

    /**
     * Rows out of range, including the input row's -1, give null, as does a row with no entry for
     * the key.
     */
    private static Object getCell(ArrayList<? extends HashMap<String, ?>> alDatas, int nRow, String strKey) {
        return nRow >= 0 && nRow < alDatas.size() ? alDatas.get(nRow).get(strKey) : null;
    }

    /**
     * Creates a layout of the bound atoms' controls, each at its rect within the scroll's.
     *
     * @param bInputRow true for the input row dialog: a LinearLayout of a title, the controls'
     *                  RelativeLayout and a RelativeLayout of buttons, the save button first.
     * @return the layout.
     */
    public View createAtomLayout(boolean bInputRow) {
        RelativeLayout layoutAtoms = new RelativeLayout(m_context);
        // Controls are placed relative to the scroll atom's rect, so the scroll's origin becomes
        // the row's origin.
        Rectangle rcScroll = m_objAttrib.getTargetAtom().getRect();
        for (Atom objAtom : m_alBindedAtoms) {
            View view = objAtom.createControl(m_context);
            // The tag lets callers find a row's control by variable name.
            view.setTag(objAtom.getVarName());
            Rectangle rcAtom = objAtom.getRect();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rcAtom.getWidth(), rcAtom.getHeight());
            // An atom at x 120 in a scroll at x 100 gets a left margin of 20. The top margin is
            // floored at 0, so an atom above the scroll sits at the row's top; the left margin is
            // not floored.
            params.leftMargin = rcAtom.getX() - rcScroll.getX();
            params.topMargin = Math.max(0, rcAtom.getY() - rcScroll.getY());
            layoutAtoms.addView(view, params);
        }
        // Data rows stop here with the bare layout of controls.
        if (!bInputRow)
            return layoutAtoms;
        LinearLayout layoutDialog = new LinearLayout(m_context);
        layoutDialog.setOrientation(LinearLayout.VERTICAL);
        TextView textTitle = new TextView(m_context);
        // The dialog's title is the scroll attrib's variable name.
        textTitle.setText(m_objAttrib.getVarName());
        layoutDialog.addView(textTitle);
        layoutDialog.addView(layoutAtoms);
        RelativeLayout layoutButtons = new RelativeLayout(m_context);
        layoutButtons.addView(new Button(m_context));
        layoutDialog.addView(layoutButtons);
        return layoutDialog;
    }

    /** @return a control of the variable that stands for rows not on screen. */
    public View getDefaultView(String strVarName) {
        // One control per variable is created and cached, then returned on every later call.
        View view = m_hmDefaultViews.get(strVarName);
        if (view == null) {
            // If several bound atoms share the variable name, the last match's control is kept.
            for (Atom objAtom : m_alBindedAtoms)
                if (objAtom.getVarName().equals(strVarName))
                    view = objAtom.createControl(m_context);
            // A variable no bound atom has caches null, so later calls return null again.
            m_hmDefaultViews.put(strVarName, view);
        }
        return view;
    }

    /** @return the row views whose properties a script changed, keyed "row:var". */
    public HashMap getChangeProperty() {
        // The live map is returned, so a caller's changes to it apply on the next bind.
        return m_hmChangeProperty;
    }

    /** Takes the row views whose properties a script changed, keyed "row:var". */
    public void setChangedPropertyView(HashMap<String, View> hmChangedView) {
        // Replaces the whole map, so earlier entries are lost unless the new map holds them.
        m_hmChangeProperty = hmChangedView;
    }

    /** @return the input row dialog's layout. */
    public LinearLayout getInputRowLayout() {
        return m_layoutInputRow;
    }

    /** Keeps the input row dialog's layout. */
    public void setInputRowLayout(LinearLayout layout) {
        m_layoutInputRow = layout;
    }

    /** Takes the column of each variable in the string rows. */
    public void setQueryBindIndex(HashMap<String, Integer> hmQueryBindIndex) {
        // Replaces the column map; rows bound after this read their strings by it.
        m_hmQueryBindIndex = hmQueryBindIndex;
    }

    /** Takes each row's range slider values. */
    public void setRangeSliderDatas(ArrayList<HashMap<String, float[]>> alRangeSliderDatas) {
        // Replaces the range list; a row with a pair here shows the range instead of its string
        // value.
        m_alRangeSliderDatas = alRangeSliderDatas;
    }
}
