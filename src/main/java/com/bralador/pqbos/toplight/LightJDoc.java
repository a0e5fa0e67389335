/*
 * Builds a whole form from its JSON. The constructor reads the environment, frame, connections and
 * DB settings, then creates every atom of every view through a registry of atom classes keyed by
 * simple class name. It indexes the atoms by form order, by variable name and, for charts, in a
 * separate list. Only after all atoms exist does it let each ExtensionScrollAtom bind. The
 * remaining methods answer lookups, read tab, pen and script settings straight from the JSON,
 * forward script and model events, and compute scroll totals.
 */
package com.bralador.pqbos.toplight;

import android.content.Context;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.script.ScriptAction;
import com.bralador.pqbos.service.RemoteConnection;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RangeSliderAtom;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.LocAddrAtom;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.ScrollViewAtom;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectColor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * 문서(LightJDoc): a form read from its JSON file, with its views, atoms, connections and queries.
 */
public class LightJDoc {
    /**
     * Filled once in the static block. A form's Type string must equal one of these simple class
     * names exactly, including case.
     */
    private static final HashMap<String, Class<? extends Atom>> ATOM_TYPES = new HashMap<String, Class<? extends Atom>>();

    static {
        Class<?>[] arTypes = {Input.class, Check.class, Combo.class, DateAtom.class, Look.class, Radio.class,
                RangeSliderAtom.class, Scan.class, ExtensionScrollAtom.class, ChartAtom.class, EBookMultiMedia.class,
                PictureAtom.class, Recorder.class, SmartAttach.class, AdvertiseAtom.class, ScrollViewAtom.class,
                LocAddrAtom.class};
        // asSubclass makes class initialisation fail with ClassCastException if a class that is
        // not an Atom is ever added to this list.
        for (Class<?> objType : arTypes)
            ATOM_TYPES.put(objType.getSimpleName(), objType.asSubclass(Atom.class));
    }

    private final Context m_objContext;
    private final JSONObject m_objForm;
    private final EnvironmentInfo m_objEnvironmentInfo;
    private final FrameAttrib m_objFrameAttrib;
    private final SQLModel m_objSQLModel;
    private final DBMaster m_objDBMaster;
    private final CursorHandler m_objCursorHandler = new CursorHandler();
    private final ActionManager m_objActionManager;
    private final ScriptAction m_objScriptAction;
    private final CObArray m_oaViews = new CObArray();
    private final ArrayList<Atom> m_alOrderAtom = new ArrayList<Atom>();
    /**
     * Keyed by variable name. When two atoms share a name, the one read later wins here, while
     * m_alOrderAtom keeps both.
     */
    private final HashMap<String, Atom> m_hmAtoms = new HashMap<String, Atom>();
    private final ArrayList<ChartAtom> m_alChartAtoms = new ArrayList<ChartAtom>();

    /**
     * Opens a form.
     *
     * @param context the activity that shows it.
     * @param objForm the form's JSON.
     */
    public LightJDoc(Context context, JSONObject objForm) {
        m_objContext = context;
        m_objForm = objForm;
        // Read first because the next line hands its server address to RemoteConnection before any
        // atom is built.
        m_objEnvironmentInfo = new EnvironmentInfo(objForm.optJSONObject("Environment"));
        RemoteConnection.setServerAddress(m_objEnvironmentInfo.getServerAddress());
        // The frame must exist before the views loop, where its size is the fallback for a view
        // that lacks its own FormWidth or FormHeight.
        m_objFrameAttrib = new FrameAttrib(objForm.optJSONObject("Frame"));
        m_objSQLModel = new SQLModel(objForm.optJSONArray("Connections"));
        m_objDBMaster = new DBMaster(objForm);
        // The action manager receives this document and the SQL model, so the model has to be
        // built before it.
        m_objActionManager = new ActionManager(this, m_objSQLModel);
        // A script object exists only when the form has a Script key; executeScriptAction and
        // getScriptAction both depend on this null check.
        m_objScriptAction = objForm.has("Script") ? new ScriptAction() : null;

        JSONArray arViews = objForm.optJSONArray("Views");
        for (int i = 0; arViews != null && i < arViews.length(); i++) {
            JSONObject objView = arViews.optJSONObject(i);
            // Example: a view with FormWidth 480 and no FormHeight, inside a 720x1280 frame, gets
            // a 480x1280 ViewAttrib.
            LightDMTView view = new LightDMTView(this, new ViewAttrib(objView.optInt("FormWidth", m_objFrameAttrib.getFormWidth()),
                    objView.optInt("FormHeight", m_objFrameAttrib.getFormHeight())));
            JSONArray arAtoms = objView.optJSONArray("Atoms");
            for (int j = 0; arAtoms != null && j < arAtoms.length(); j++) {
                // Atoms are created in form order. Each one is added to its view, to the document
                // order list, to the name map and, for charts, to the chart list, so all four stay
                // in step.
                Atom objAtom = createAtom(arAtoms.optJSONObject(j));
                view.getAtomList().add(objAtom);
                m_alOrderAtom.add(objAtom);
                m_hmAtoms.put(objAtom.getVarName(), objAtom);
                if (objAtom instanceof ChartAtom)
                    m_alChartAtoms.add((ChartAtom) objAtom);
            }
            m_oaViews.add(view);
        }
        // Binding waits until every view has been read, so a scroll can bind atoms that come after
        // it in the form or that sit in a later view.
        for (Atom objAtom : m_alOrderAtom)
            if (objAtom instanceof ExtensionScrollAtom)
                ((ExtensionScrollAtom) objAtom).bindAtoms();
    }

    /**
     * Opens a form file.
     *
     * @param context the activity that shows it.
     * @param file    the form's JSON file.
     * @return the document.
     */
    public static LightJDoc open(Context context, File file) throws IOException, JSONException {
        // Reads the whole file as one UTF-8 token: the \A delimiter matches only the start of the
        // input, so next() returns everything. An empty file makes next() throw
        // NoSuchElementException.
        Scanner scanner = new Scanner(file, "UTF-8");
        try {
            return new LightJDoc(context, new JSONObject(scanner.useDelimiter("\\A").next()));
        } finally {
            // Closes the scanner and the file even when the JSON does not parse.
            scanner.close();
        }
    }

    private Atom createAtom(JSONObject objProps) {
        // A missing Type reads as "", and like any unregistered name it ends in an
        // IllegalArgumentException that names it.
        Class<? extends Atom> objType = ATOM_TYPES.get(objProps.optString("Type"));
        if (objType == null)
            throw new IllegalArgumentException("Unknown atom type: " + objProps.optString("Type"));
        try {
            // getConstructor finds only a public (LightJDoc, JSONObject) constructor, so every
            // registered atom class needs one. Anything thrown inside that constructor comes out
            // wrapped in IllegalStateException.
            return objType.getConstructor(LightJDoc.class, JSONObject.class).newInstance(this, objProps);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the activity that shows the form. */
    public Context getContext() {
        return m_objContext;
    }

    /** @return the activity that shows the form. */
    public Context getActivityCtx() {
        return m_objContext;
    }

    /** @return the form's project name, whose folder holds its files. */
    public String getProjectName() {
        return m_objForm.optString("ProjectName", "");
    }

    /** @return the server address and keys. */
    public EnvironmentInfo getEnvironmentInfo() {
        return m_objEnvironmentInfo;
    }

    /** @return the form's size. */
    public FrameAttrib getFrameAttrib() {
        return m_objFrameAttrib;
    }

    /** @return the DB fields and queries. */
    public DBMaster getDBMaster() {
        return m_objDBMaster;
    }

    /** @return the connections. */
    public SQLModel getSQLModel() {
        return m_objSQLModel;
    }

    /** @return the variables' cursors. */
    public CursorHandler getCursorHandler() {
        return m_objCursorHandler;
    }

    /** @return the form's actions. */
    public ActionManager getActionManager() {
        return m_objActionManager;
    }

    /** @return the views. */
    public CObArray getViewList() {
        return m_oaViews;
    }

    /** @return the first view. */
    public LightDMTView getFirstView() {
        // Assumes the form has at least one view.
        return (LightDMTView) m_oaViews.get(0);
    }

    /** @return every atom, in form order. */
    public ArrayList<Atom> getOrderAtom() {
        return m_alOrderAtom;
    }

    /** @return the atom of the variable, or null. */
    public Atom getAtomByVarName(String strVarName) {
        return m_hmAtoms.get(strVarName);
    }

    /** @return the first atom of the class, or null. */
    public Atom getFirstExtensionScrollAtom(Class<?> objClass) {
        // Matches any class, subclasses included through isInstance, and returns the first match
        // in form order.
        for (Atom objAtom : m_alOrderAtom)
            if (objClass.isInstance(objAtom))
                return objAtom;
        return null;
    }

    /** @return the charts. */
    public ArrayList<ChartAtom> getChartAtomList() {
        return m_alChartAtoms;
    }

    /** @return the colour of each tab view page, as ARGB Integers. */
    public ArrayList get_TabViewColor() {
        // Colours keep the array's order, one per tab page; a missing TabViewColor gives an empty
        // list.
        ArrayList<Object> alColors = new ArrayList<Object>();
        JSONArray arColors = m_objForm.optJSONArray("TabViewColor");
        for (int i = 0; arColors != null && i < arColors.length(); i++)
            alColors.add(ObjectColor.parse(arColors.optString(i)).getRGB());
        return alColors;
    }

    /** @return the background image file of each tab view page, or null when the form has none. */
    public ArrayList get_TabViewBackground() {
        // A missing key gives null. A key whose value is not an array gives an empty list, because
        // optJSONArray then returns null and toList treats null as empty.
        return m_objForm.has("TabViewBackground") ? toList(m_objForm.optJSONArray("TabViewBackground")) : null;
    }

    /** @return the scale type of each tab view page's background image, as Integers. */
    public ArrayList get_TabViewImageScaleType() {
        // Unlike get_TabViewBackground, a missing key gives an empty list rather than null.
        return toList(m_objForm.optJSONArray("TabViewImageScaleType"));
    }

    /** @return the colour of a pen of the form, "" when it has none. */
    public String getPenColor(int nKey) {
        JSONArray arPens = m_objForm.optJSONArray("Pens");
        // nKey is an index into Pens. An index out of range, or a form with no Pens array, gives
        // "".
        return arPens == null ? "" : arPens.optString(nKey, "");
    }

    private static ArrayList<Object> toList(JSONArray arValues) {
        ArrayList<Object> alValues = new ArrayList<Object>();
        // Values are added exactly as opt returns them, without conversion, so numbers stay
        // numbers.
        for (int i = 0; arValues != null && i < arValues.length(); i++)
            alValues.add(arValues.opt(i));
        return alValues;
    }

    /** @return the form's script, or null when it has none. */
    public Object getScriptAction() {
        return m_objScriptAction;
    }

    /**
     * Hands an event to the form's script.
     *
     * @param nScrIndex the atom's script index.
     * @param nEvent    the event.
     * @param arParams  the event's parameters, or null.
     * @param bSync     true to run it at once.
     */
    public void executeScriptAction(int nScrIndex, int nEvent, String[] arParams, boolean bSync) {
        // A form without a script drops the event silently.
        if (m_objScriptAction != null)
            m_objScriptAction.executeEvent(nScrIndex, nEvent, arParams, bSync);
    }

    /**
     * Runs a filled scroll's operations: each {"Var", "Column", "Operation"} of its
     * "ScrollOperation" sets the atom Var to the SUM (default), AVG or COUNT of the column's rows.
     */
    public void executeScrollOperation(ExtensionScrollAtom objScrollAtom) {
        JSONArray arOperations = objScrollAtom.getAttrib().getArray("ScrollOperation");
        // The row count is read once, so the COUNT result and the AVG divisor match the rows
        // summed below.
        int nRowCount = objScrollAtom.getDataRowCount();
        for (int i = 0; i < arOperations.length(); i++) {
            JSONObject objOperation = arOperations.optJSONObject(i);
            Atom objTarget = getAtomByVarName(objOperation.optString("Var"));
            // An operation whose Var names no atom is skipped without error.
            if (objTarget == null)
                continue;
            double dSum = 0;
            // The sum is taken for every operation, COUNT included, even though COUNT uses only
            // the row count.
            for (int nRow = 0; nRow < nRowCount; nRow++)
                dSum += TypeX.toDouble(objScrollAtom.getValue(nRow, objOperation.optString("Column")));
            String strOperation = objOperation.optString("Operation");
            // Any operation other than COUNT or AVG, including a missing one, gives SUM. AVG of
            // zero rows gives 0 instead of dividing by zero. Example: rows 1, 2 and 3.5 give SUM
            // 6.5, COUNT 3 and AVG 2.1666...
            double dResult = "COUNT".equals(strOperation) ? nRowCount
                    : "AVG".equals(strOperation) ? (nRowCount == 0 ? 0 : dSum / nRowCount) : dSum;
            // stripTrailingZeros removes the ".0" that BigDecimal.valueOf keeps for whole doubles,
            // and toPlainString undoes the exponent that stripping can produce: 3.0 becomes "3",
            // and 1000.0 becomes "1000" rather than "1E+3".
            objTarget.setValue(BigDecimal.valueOf(dResult).stripTrailingZeros().toPlainString());
        }
    }

    /** Hands a model event to the activity that shows the form. */
    public void fireModelEvent(ModelEvent objEvent) {
        // Events reach the activity only when it is a MapModelActivity; any other context drops
        // them.
        if (m_objContext instanceof MapModelActivity)
            ((MapModelActivity) m_objContext).onModelEvent(objEvent);
    }
}
