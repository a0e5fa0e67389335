package com.bralador.pqbos.topatom.extra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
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
    private final ExtensionScrollofAtom m_objScrollofAtom;
    private final ArrayList<Atom> m_alBindedAtoms;
    private final ExtensionScrollAttrib m_objAttrib;
    private final ArrayList<ArrayList<String>> m_alStrDatas;
    private final ArrayList<HashMap<String, byte[]>> m_alImageDatas;
    private final ArrayList<HashMap<String, String>> m_alRadioDatas;
    private final ArrayList<HashMap<String, Boolean>> m_alCheckDatas;
    private ArrayList<HashMap<String, float[]>> m_alRangeSliderDatas = new ArrayList<HashMap<String, float[]>>();
    private HashMap<String, Integer> m_hmQueryBindIndex = new HashMap<String, Integer>();
    private HashMap<String, View> m_hmChangedPropertyView = new HashMap<String, View>();
    private final HashMap<String, Object> m_hmChangeProperty = new HashMap<String, Object>();
    private final HashMap<String, View> m_hmDefaultViews = new HashMap<String, View>();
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
        m_context = context;
        m_objScrollofAtom = objScrollofAtom;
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
        return Math.max(m_alStrDatas.size(), m_alImageDatas.size()) + (m_objAttrib.getInputRow() ? 1 : 0);
    }

    /** Creates a row's layout. */
    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int nViewType) {
        return new RowHolder(createAtomLayout(false));
    }

    /** Shows a row's values in its controls; the input row stays blank. */
    @Override
    public void onBindViewHolder(RowHolder holder, int nPosition) {
        int nRow = m_objAttrib.getInputRow() ? nPosition - 1 : nPosition;
        ViewGroup layout = (ViewGroup) holder.itemView;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            String strVarName = view.getTag().toString();
            if (view instanceof ScanofAtom)
                ((ScanofAtom) view).setImage(nRow < 0 ? null : m_objScrollofAtom.getControlImgValue(nRow, strVarName), false);
            else if (view instanceof PictureofAtom)
                ((PictureofAtom) view).setImage(nRow < 0 ? null : m_objScrollofAtom.getControlImgValue(nRow, strVarName));
            else {
                String strValue = nRow < 0 ? null : m_objScrollofAtom.getControlValue(nRow, strVarName);
                if (view instanceof RadioofAtom)
                    ((Checkable) view).setChecked(strValue != null && strValue.equals(((RadioofAtom) view).getStrValue()));
                else if (view instanceof CheckofAtom)
                    ((Checkable) view).setChecked(strValue != null && strValue.equals(((CheckofAtom) view).getCheckValue()));
                else if (view instanceof TouchControl)
                    ((TouchControl) view).setValue(strValue == null ? "" : strValue);
                else if (view instanceof TextView)
                    ((TextView) view).setText(strValue == null ? "" : strValue);
            }
        }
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
        Rectangle rcScroll = m_objAttrib.getTargetAtom().getRect();
        for (Atom objAtom : m_alBindedAtoms) {
            View view = objAtom.createControl(m_context);
            view.setTag(objAtom.getVarName());
            Rectangle rcAtom = objAtom.getRect();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rcAtom.getWidth(), rcAtom.getHeight());
            params.leftMargin = rcAtom.getX() - rcScroll.getX();
            params.topMargin = Math.max(0, rcAtom.getY() - rcScroll.getY());
            layoutAtoms.addView(view, params);
        }
        if (!bInputRow)
            return layoutAtoms;
        LinearLayout layoutDialog = new LinearLayout(m_context);
        layoutDialog.setOrientation(LinearLayout.VERTICAL);
        TextView textTitle = new TextView(m_context);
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
        View view = m_hmDefaultViews.get(strVarName);
        if (view == null) {
            for (Atom objAtom : m_alBindedAtoms)
                if (objAtom.getVarName().equals(strVarName))
                    view = objAtom.createControl(m_context);
            m_hmDefaultViews.put(strVarName, view);
        }
        return view;
    }

    /** @return the properties that a script changed. */
    public HashMap getChangeProperty() { return m_hmChangeProperty; }

    /** Takes the row views whose properties a script changed. */
    public void setChangedPropertyView(HashMap<String, View> hmChangedView) { m_hmChangedPropertyView = hmChangedView; }

    /** @return the input row dialog's layout. */
    public LinearLayout getInputRowLayout() { return m_layoutInputRow; }

    /** Keeps the input row dialog's layout. */
    public void setInputRowLayout(LinearLayout layout) { m_layoutInputRow = layout; }

    /** Takes the column of each variable in the string rows. */
    public void setQueryBindIndex(HashMap<String, Integer> hmQueryBindIndex) { m_hmQueryBindIndex = hmQueryBindIndex; }

    /** Takes each row's range slider values. */
    public void setRangeSliderDatas(ArrayList<HashMap<String, float[]>> alRangeSliderDatas) { m_alRangeSliderDatas = alRangeSliderDatas; }
}
