/*
 * Backs a scroll control that lays its bound atoms out as repeated rows in a RecyclerView. Each
 * row's values sit in parallel tables kept here: strings per column, scanned image bytes, radio
 * group values, check states and range-slider pairs. setLandStyle must run first, because it
 * stores the attribute that initRecyclerView, the layout manager and most methods read. The
 * string, image, radio and check lists are handed to ExtensionScrollRecyclerAdapter when it is
 * built, so every method edits those lists in place and then notifies the adapter. When the
 * attribute's input row is on, adapter position 0 holds that row and data row n sits at position n
 * + 1, an offset that every notify and position method applies.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.IOUtils;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RangeSliderAtom;
import com.bralador.pqbos.topatom.RangeSliderAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.extra.ExtensionScrollRecyclerAdapter;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ExtensionScrollofAtom extends ScrollofAtom {

	/**
	 * The scroll atom taken from the attribute in setLandStyle; cursor loading, row selection,
	 * label-number checks and value updates all go through it.
	 */
	public ExtensionScrollAtom m_objScrollAtom;
	private ExtensionScrollAttrib m_ExtensionAttrib;
	/**
	 * One entry per data row, each holding one string per Input, DateAtom, Combo or
	 * EBookMultiMedia atom; the column for an atom comes from m_hmQueryBindIndex. The adapter
	 * holds this same list, so it is cleared and refilled, never reassigned.
	 */
	private ArrayList<ArrayList<String>> m_alStrDatas = new ArrayList<>();
	/**
	 * Column names in string-column order: the field name where the atom has one, otherwise its
	 * var name.
	 */
	private ArrayList<String> m_alStrVarName = new ArrayList<>();

	/**
	 * Per row, var name to image bytes, with null for an empty cell. m_alImageDatasVarName lists
	 * every var written so far, which insertRow and addBlankImage use to build blank rows.
	 */
	private ArrayList<HashMap<String, byte[]>> m_alImageDatas = new ArrayList<>();
	private ArrayList<String> m_alImageDatasVarName = new ArrayList<>();

	/**
	 * Per row, radio group name to the value stored for that group; the matching name list is
	 * filled by initRadioDatas.
	 */
	private ArrayList<HashMap<String, String>> m_alRadioDatas = new ArrayList<>();
	private ArrayList<String> m_alRadioDatasVarName = new ArrayList<>();

	/**
	 * Per row, check var name to checked state; getControlValue turns the state back into the
	 * check or uncheck value of the atom's CheckofAtom.
	 */
	private ArrayList<HashMap<String, Boolean>> m_alCheckDatas = new ArrayList<>();
	private ArrayList<String> m_alCheckDatasVarName = new ArrayList<>();

	/**
	 * Per row, slider var name to a two-element start and end array; handed to the adapter by
	 * initRangeSliderDatas rather than at construction.
	 */
	private ArrayList<HashMap<String, float[]>> m_alRangeSliderDatas = new ArrayList<>();
	private ArrayList<String> m_alRangeSliderDatasVarName = new ArrayList<>();

	private RecyclerView m_recyclerView;
	private ExtensionScrollRecyclerAdapter m_Extension_recyclerAdapter;

	/**
	 * First completely visible position, and that position plus the page row count. Both are
	 * updated on every scroll that is not blocked by loading; before the first scroll they are 0
	 * and the attribute's row count.
	 */
	private int m_fvPos;
	private int m_lvPos;

	private FrameLayout m_scrollContainer;
	private ScrollView m_VertScroll;
	private HorzScrollView m_horzScroll;
	/**
	 * Maps a var name to its column in each m_alStrDatas row, built by initRecyclerItemView in
	 * bind order. Lookups try the atom's field name first, then its var name.
	 */
	private HashMap<String, Integer> m_hmQueryBindIndex;
	/**
	 * Form height read at construction; calculateModelView sets the form to this value plus the
	 * new scroll height, so repeated resizes do not pile up.
	 */
	private int m_nOrigintFormHeight;

	/**
	 * Set when a cursor load starts, from onScrolled or canScroll, and cleared only through
	 * setIsLoading. While it is set, onScrolled returns at once, so each fetch is requested once.
	 */
	private boolean m_isLoading = false;
	/**
	 * Touch-down position and time plus touch-up time, used by the item touch listener to detect a
	 * long press; all are reset to 0 after every touch-up.
	 */
	private float m_fLongClickX = 0;
	private float m_fLongClickY = 0;
	private long m_lLongClickDown = 0;
	private long m_lLongClickUp = 0;

	private Context m_context;
	private ArrayList<Atom> m_alBindedAtoms;
	private LightJDoc m_objDoc;
	private Rectangle m_objOriginRect;
	/**
	 * Time of the last gesture that canScroll allowed as horizontal; later gestures within 100 ms
	 * are allowed too.
	 */
	private long m_lLongHorizontalScroll = 0;

	/**
	 * Only stores the collaborators; the recycler is built later by setLandStyle.
	 */
	public ExtensionScrollofAtom(Context context, ArrayList<Atom> alBindedAtoms,
								 LightJDoc objDoc, short nScrIndex) {
		super(context, alBindedAtoms, objDoc, nScrIndex);
		m_context = context;
		m_alBindedAtoms = alBindedAtoms;
		m_objDoc = objDoc;
		// Read here, before calculateModelView can change the form, so it stays the base height.
		m_nOrigintFormHeight = objDoc.getFrameAttrib().getFormHeight();
	}

	/**
	 * Must run before any other method, since it supplies m_ExtensionAttrib and m_objScrollAtom.
	 * The atom's rect is kept as the origin that calculateModelView scales from.
	 */
	@Override
	public void setLandStyle(Attrib objAttrib) {
		m_ExtensionAttrib = (ExtensionScrollAttrib)objAttrib;
		ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom)m_ExtensionAttrib.getTargetAtom();
		m_objScrollAtom = objScrollAtom;
		m_objOriginRect = objScrollAtom.getRect();
		m_fvPos = 0;
		m_lvPos = m_ExtensionAttrib.getAllRow();
		initRecyclerView(m_context,m_ExtensionAttrib.getAllRow());
	}

	/**
	 * Builds the view tree: a container frame, then a vertical ScrollView for scroll type 1 or a
	 * HorzScrollView otherwise, then a LinearLayout holding the RecyclerView. createRecyclerView
	 * reads the scroll type, so m_ExtensionAttrib must already be set.
	 */
	public void initRecyclerView(Context context, int nDataRowCount){

		setSmoothScrollingEnabled(true);

		//Container
		m_scrollContainer = createScrollContainer(context);
		LinearLayout linearContainer = new LinearLayout(context);

		//ScrollView / HorzScrollView
		m_horzScroll = createHorzScrollView(context);
		m_VertScroll = new ScrollView(context);

		m_recyclerView = createRecyclerView(context);
		m_recyclerView.setDrawingCacheEnabled(true);
		m_recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);

		// The adapter shares the row lists held here, so later edits to them show after a notify.
		m_Extension_recyclerAdapter = new ExtensionScrollRecyclerAdapter(context, this, m_alBindedAtoms, m_ExtensionAttrib, m_alStrDatas
				,m_alImageDatas, m_alRadioDatas, m_alCheckDatas, m_ExtensionAttrib.getPageColumn());

		m_recyclerView.setAdapter(m_Extension_recyclerAdapter);
		m_recyclerView.setHasFixedSize(true);

		// Keeps as many off-screen item views as one page has columns; a zero or negative count
		// leaves RecyclerView's default.
		if(m_ExtensionAttrib.getPageColumn() > 0){
			m_recyclerView.setItemViewCacheSize(m_ExtensionAttrib.getPageColumn());
		}

		m_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// While a load is pending nothing here runs, including the position updates.
				if (m_isLoading) return;
				super.onScrolled(recyclerView, dx, dy);

				// The layout manager is always the wrapper built in createRecyclerView, so this
				// cast holds.
				GridLayoutManagerWrapper layoutManager = (GridLayoutManagerWrapper)recyclerView.getLayoutManager();
				int fvPos = layoutManager.findFirstCompletelyVisibleItemPosition();
				// lvPos is an estimate: first visible position plus page rows. Example: first
				// completely visible 27 with page row 8 gives 35.
				int lvPos = fvPos + m_ExtensionAttrib.getPageRow();
				m_fvPos = fvPos;
				m_lvPos = lvPos;
				// Half the cursor size, with a floor of 1. Example: cursor size 10 gives 5, and
				// cursor sizes 0 to 3 all give 1.
				int nCursorSize = m_ExtensionAttrib.getCursorSize()/2 != 0 ? m_ExtensionAttrib.getCursorSize()/2 : 1;

				// Stops when the item count is exactly one less than nCursorSize, such as an empty
				// adapter with nCursorSize 1.
				if (recyclerView.getAdapter().getItemCount() - nCursorSize == -1) return;
				// At the top, with first position 0 and real movement, script action 47 runs with
				// the first message string.
				if (!recyclerView.canScrollVertically(-1) && fvPos == 0) {
					if (dx != 0 || dy != 0) {
						m_objDoc.executeScriptAction(m_nScrIndex, 47, new String[]{getResources().getString(R.string.msg_scrollofatom_1)}, true);
					}
				}
				//커서 체크 & 로딩중복 방지
				if ((recyclerView.getAdapter().getItemCount() - nCursorSize) <= lvPos && m_objScrollAtom.isCursorRemain() && !m_isLoading) {
					// Reached when the estimated last position is within nCursorSize of the end
					// and the atom still has cursor rows. Example: 40 items, nCursorSize 5 and
					// lvPos 35 trigger it. Script action 48 runs, the atom fetches more, then
					// loading is flagged.
					m_objDoc.executeScriptAction(m_nScrIndex, 48, new String[]{getResources().getString(R.string.msg_scrollofatom_2)}, true);
					m_objScrollAtom.onScrollBottom();
					m_isLoading = true;
				}

			}
		});

		m_scrollContainer.setFocusable(true);
		m_scrollContainer.setFocusableInTouchMode(true);
		m_scrollContainer.setNestedScrollingEnabled(false);

		linearContainer.addView(m_recyclerView);
		// Type 1 nests the recycler in a vertical ScrollView; every other type nests it in the
		// HorzScrollView.
		if(m_ExtensionAttrib.getScrollType() == 1){
			m_VertScroll.addView(linearContainer);
			m_scrollContainer.addView(m_VertScroll);
		}else{
			m_horzScroll.addView(linearContainer);
			m_scrollContainer.addView(m_horzScroll);
		}
		// Clears the children first, so a repeated call replaces the previous tree instead of
		// stacking a second one.
		removeAllViews();
		addView(m_scrollContainer);
		setBackgroundColor(Color.TRANSPARENT);
		setFillViewport(true);

		// Only type 2 resizes the control and form to the row count up front.
		if(m_ExtensionAttrib.getScrollType() == 2) {
			calculateModelView(nDataRowCount);
		}
	}

	/**
	 * Only records the rectangle in m_rcScroll; the superclass version is not called, so the view
	 * is moved separately, as calculateModelView does through moveControl.
	 */
	@Override
	public void setRect(Rectangle rcRect) {
		m_rcScroll = rcRect;
	}

	/**
	 * Adapter item count, which includes the input row when that row is on.
	 */
	@Override
	public int getControlRowCount(){
		return m_Extension_recyclerAdapter.getItemCount();
	}

	/**
	 * Kept here for getControlValue and setControlValue, and passed on for the adapter's own
	 * binding.
	 */
	public void setQueryBindIndex(HashMap<String, Integer> hmQueryBindIndex) {
		m_hmQueryBindIndex = hmQueryBindIndex;
		m_Extension_recyclerAdapter.setQueryBindIndex(hmQueryBindIndex);
	}

	/**
	 * Radio and check rows are cleared too, but range-slider rows are kept. No notify is sent, so
	 * callers refresh the adapter themselves.
	 */
	public void clearRecyclerViewItem() {
		m_alImageDatas.clear();
		m_alStrDatas.clear();
		m_alCheckDatas.clear();
		m_alRadioDatas.clear();
	}

	public int getFVPos(){
		return m_fvPos;
	}
	public int getLVPos(){
		return m_lvPos;
	}

	private FrameLayout createScrollContainer(Context context) {
		FrameLayout container = new FrameLayout(context);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(container);
		return container;
	}

	private HorzScrollView createHorzScrollView(Context context) {
		// Exceptions from the superclass size change are dropped, so a resize cannot throw out of
		// layout.
		HorzScrollView scroll = new HorzScrollView(context) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				try {
					super.onSizeChanged(w, h, oldw, oldh);
				} catch (Exception e) {

				}
			}
		};
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setHorizontalFadingEdgeEnabled(false);
		return scroll;
	}

	/**
	 * Reads m_ExtensionAttrib, so it is only valid after setLandStyle.
	 */
	private RecyclerView createRecyclerView(Context context) {
		RecyclerView recyclerView = new RecyclerView(new ContextThemeWrapper(context, R.style.ScrollbarRecyclerView));
		GridLayoutManagerWrapper layoutManager;
		// Type 1 lays items out horizontally with one span per row, so data fills column by
		// column; other types use a vertical grid with one span per column.
		if(m_ExtensionAttrib.getScrollType() == 1){
			layoutManager = new GridLayoutManagerWrapper(getContext(), m_ExtensionAttrib.getAllRow(), GridLayoutManager.HORIZONTAL, false);
		}else{
			layoutManager = new GridLayoutManagerWrapper(context, m_ExtensionAttrib.getEntireColumn());
		}
		// No prefetching, so only items about to be laid out are bound.
		layoutManager.setItemPrefetchEnabled(false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setBackgroundColor(m_ExtensionAttrib.getBackColor().getRGB());

		// Watches touches without consuming them, to record the selected row and detect long
		// presses.
		recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					View childView = rv.findChildViewUnder(e.getX(), e.getY());
					int nSelectRow = rv.getChildAdapterPosition(childView);

					m_lLongClickDown = System.currentTimeMillis();
					m_fLongClickX = e.getX();
					m_fLongClickY = e.getY();

					// With an input row, the adapter position is shifted down by one to give the
					// data row, so pressing the input row itself selects -1.
					nSelectRow = m_ExtensionAttrib.getInputRow() ? (nSelectRow - 1) : nSelectRow;
					m_objScrollAtom.setSelectedRow(nSelectRow);

				} else if (e.getAction() == MotionEvent.ACTION_UP) {
					m_lLongClickUp = System.currentTimeMillis();

					if(!m_ExtensionAttrib.isReadOnly()) {
						// A long press is a hold over 500 ms that ends within 50 px of where it
						// began on both axes, and it counts only in an editable scroll. Example: a
						// 600 ms hold that moves 30 px opens the menu; one that moves 70 px does
						// not.
						if ((int) (m_lLongClickUp - m_lLongClickDown) > 500) {
							int FingerRange = 50;
							if (Math.abs(e.getX() - m_fLongClickX) < FingerRange && Math.abs(e.getY() - m_fLongClickY) < FingerRange) {
								longClickEvent();
							}
						}
					}
					// Reset after every touch-up, so the next press starts from fresh values.
					m_lLongClickUp = 0;
					m_lLongClickDown = 0;
					m_fLongClickX = 0;
					m_fLongClickY = 0;
				}

				// Returning false leaves the gesture to the recycler, so scrolling and clicks work
				// normally.
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
			}
		});

		// Without an animator, item change notifications redraw in place without fading.
		recyclerView.setItemAnimator(null);

		return recyclerView;
	}

	/**
	 * Rebuilds the column layout from the bound atoms and fills default rows. Each Input,
	 * DateAtom, Combo or EBookMultiMedia atom takes the next column number; radios, checks and
	 * sliders only flag that their tables need filling.
	 */
	public void initRecyclerItemView(){
		m_alStrDatas.clear();
		m_alStrVarName.clear();
		m_alImageDatas.clear();
		m_alRangeSliderDatas.clear();
		HashMap<String,Integer> hmBindIndex = new HashMap<>();

		boolean flagRadio = false;
		boolean flagCheck = false;
		boolean flagRangeSlider = false;

		ArrayList<String> alStrData = new ArrayList<>();

		int bindIndex = 0;

		for(int rBindIndex=0; rBindIndex<m_alBindedAtoms.size(); rBindIndex++){
			Atom objAtom = m_alBindedAtoms.get(rBindIndex);
			if(objAtom instanceof Input ||
					objAtom instanceof DateAtom ||
					objAtom instanceof Combo ||
					objAtom instanceof EBookMultiMedia){

				hmBindIndex.put(objAtom.getVarName(),bindIndex);
				bindIndex++;
				// Defaults are an Input's scroll default when its attribute has a default value,
				// the current value of a DateAtom or Combo, and otherwise an empty string.
				if(objAtom instanceof Input &&
						!StringLib.isEmpty(((InputAttrib)objAtom.getAttrib()).getDefaultValue())) {
					alStrData.add(((Input) objAtom).getScrollDefaultValue());
				}else if(objAtom instanceof  DateAtom){
					alStrData.add((objAtom).getValue());
				}else if(objAtom instanceof Combo){
					alStrData.add(objAtom.getValue());
				}else{
					alStrData.add("");
				}
				//fieldName이 있으면 fieldname
				if(!objAtom.getFieldName().equals("")) {
					// Same naming rule as getAlStrVarName, so both agree on column names.
					m_alStrVarName.add(objAtom.getFieldName());
				} else{
					m_alStrVarName.add(objAtom.getVarName());
				}
			}else if(objAtom instanceof Radio){
				flagRadio = true;
			}else if(objAtom instanceof Check){
				flagCheck = true;
			}else if(objAtom instanceof RangeSliderAtom){
				flagRangeSlider = true;
			}

		}

		// The map is keyed by var name, while getControlValue and setControlValue try the field
		// name first.
		setQueryBindIndex(hmBindIndex);

		// Editable scrolls get one row per visible cell; read-only ones start empty and fill from
		// data. Example: 5 rows by 2 columns gives 10 rows, each its own copy of the defaults, so
		// an edit to one row does not touch the others.
		if(!m_ExtensionAttrib.isReadOnly()) {
			for(int nRowIndex = 0; nRowIndex < m_ExtensionAttrib.getAllRow() * m_ExtensionAttrib.getEntireColumn(); nRowIndex++) {
				m_alStrDatas.add((ArrayList<String>) alStrData.clone());
				m_alImageDatas.add(new HashMap<>());
			}
		}

		// Each kind is filled only when at least one such atom is bound, using the same cell
		// count.
		if(flagRadio){
			initRadioDatas(m_ExtensionAttrib.getAllRow() * m_ExtensionAttrib.getEntireColumn(),false);
		}
		if(flagCheck){
			initCheckDatas(m_ExtensionAttrib.getAllRow() * m_ExtensionAttrib.getEntireColumn(),false);
		}
		if(flagRangeSlider){
			initRangeSliderDatas(m_ExtensionAttrib.getAllRow() * m_ExtensionAttrib.getEntireColumn(),false);
		}
	}

	/**
	 * The first call, on an empty table, derives group names from the bound radios and records
	 * them; later calls reuse the recorded names. In both cases rows are appended only for an
	 * editable scroll or when flagChange is true.
	 */
	public void initRadioDatas(int nDataRowCount,boolean flagChange){
		if(m_alRadioDatas.size() == 0) {
			HashMap<String,String> hmRdioView = new HashMap<>();
			String strRadioGroupName = "";
			for (int rBeginIndex = 0; rBeginIndex < m_alBindedAtoms.size(); rBeginIndex++) {
				Atom objAtom = m_alBindedAtoms.get(rBeginIndex);
				if (objAtom instanceof Radio) {
					Radio objRadio = (Radio)objAtom;
					// A grouped radio starts a run and sets its group's initial value to its
					// display. A radio with an empty group name joins the last group seen, or ""
					// before any group. Example: a radio in g1 followed by an ungrouped radio B
					// gives g1 the display of B.
					if(!objRadio.getGroupName().equals("")){
						if(!strRadioGroupName.equals(objRadio.getGroupName())){
							strRadioGroupName = objRadio.getGroupName();
							hmRdioView.put(strRadioGroupName,objRadio.getDisplay());
						}
					}
					else if(objRadio.getGroupName().equals("")){
						hmRdioView.put(strRadioGroupName,objRadio.getDisplay());
					}
					if(!m_alRadioDatasVarName.contains(strRadioGroupName)) {
						m_alRadioDatasVarName.add(strRadioGroupName);
					}
				}
			}
			// Appends nDataRowCount separate copies of the group map.
			if(!m_ExtensionAttrib.isReadOnly() || flagChange) {
				for (int rIndex = 0; rIndex < nDataRowCount; rIndex++) {
					m_alRadioDatas.add((HashMap<String, String>) hmRdioView.clone());
				}
			}
		}else{
			HashMap<String,String> hmRdioView = new HashMap<>();
			// For each recorded group, takes the display of the first bound radio whose group name
			// matches, so an empty-group entry matches only radios with an empty group.
			for(int rVarNameIndex=0;rVarNameIndex < m_alRadioDatasVarName.size(); rVarNameIndex++){
				for(int rAtomIndex = 0; rAtomIndex < m_alBindedAtoms.size(); rAtomIndex++) {
					Atom objAtom = m_alBindedAtoms.get(rAtomIndex);
					if(objAtom instanceof Radio){
						Radio objRadio = (Radio)objAtom;
						if(objRadio.getGroupName().equals(m_alRadioDatasVarName.get(rVarNameIndex))){
							hmRdioView.put(m_alRadioDatasVarName.get(rVarNameIndex),objRadio.getDisplay());
							break;
						}
					}
				}
			}
			if(!m_ExtensionAttrib.isReadOnly() || flagChange) {
				for (int rIndex = 0; rIndex < nDataRowCount; rIndex++) {
					m_alRadioDatas.add((HashMap<String, String>) hmRdioView.clone());
				}
			}
		}
	}

	/**
	 * Every check starts unchecked. The first call also records the check var names; later calls
	 * build rows from that record.
	 */
	public void initCheckDatas(int nDataRowCount,boolean flagChange){
		if(m_alCheckDatas.size() == 0) {
			HashMap<String,Boolean> hmCheck = new HashMap<>();
			for (int rBeginIndex = 0; rBeginIndex < m_alBindedAtoms.size(); rBeginIndex++) {
				Atom objAtom = m_alBindedAtoms.get(rBeginIndex);
				if (objAtom instanceof Check) {
					hmCheck.put(objAtom.getVarName(),false);
					if(!m_alCheckDatasVarName.contains(objAtom.getVarName())){
						m_alCheckDatasVarName.add(objAtom.getVarName());
					}
				}
			}

			// Rows are added only when the scroll is editable or flagChange forces it.
			if(!m_ExtensionAttrib.isReadOnly() || flagChange) {
				for (int rIndex = 0; rIndex < nDataRowCount; rIndex++) {
					m_alCheckDatas.add((HashMap<String, Boolean>) hmCheck.clone());
				}
			}
		}else{
			HashMap<String,Boolean> hmCheck = new HashMap<>();
			for(int rVarNameIndex=0;rVarNameIndex < m_alCheckDatasVarName.size(); rVarNameIndex++){
				hmCheck.put(m_alCheckDatasVarName.get(rVarNameIndex),false);
			}
			if(!m_ExtensionAttrib.isReadOnly() || flagChange) {
				for (int rIndex = 0; rIndex < nDataRowCount; rIndex++) {
					m_alCheckDatas.add((HashMap<String, Boolean>) hmCheck.clone());
				}
			}
		}
	}

	/**
	 * Each slider row starts at the attribute's start and end values; later calls look the atoms
	 * up by recorded name through the document.
	 */
	public void initRangeSliderDatas(int nDataRowCount,boolean flagChange){
		if(m_alRangeSliderDatas.size() == 0){
			HashMap<String,float[]> hmRangeValue = new HashMap<>();
			for(int rBeginIndex = 0; rBeginIndex < m_alBindedAtoms.size(); rBeginIndex++) {
				Atom objAtom = m_alBindedAtoms.get(rBeginIndex);
				if (objAtom instanceof RangeSliderAtom) {
					hmRangeValue.put(objAtom.getVarName(),new float[]{((RangeSliderAttrib)(objAtom.getAttrib())).getStartValue()
							,((RangeSliderAttrib)(objAtom.getAttrib())).getEndValue()});
					if(!m_alRangeSliderDatasVarName.contains(objAtom.getVarName())){
						m_alRangeSliderDatasVarName.add(objAtom.getVarName());
					}
				}
			}
			if(!m_ExtensionAttrib.isReadOnly() || flagChange) {
				for (int rIndex = 0; rIndex < nDataRowCount; rIndex++) {
					m_alRangeSliderDatas.add((HashMap<String, float[]>) hmRangeValue.clone());
				}
			}
			// Only the first fill hands the list to the adapter; later fills append to that same
			// list.
			m_Extension_recyclerAdapter.setRangeSliderDatas(m_alRangeSliderDatas);
		}else {
			HashMap<String,float[]> hmRangeValue = new HashMap<>();
			for(int rVarNameIndex=0; rVarNameIndex < m_alRangeSliderDatasVarName.size(); rVarNameIndex++) {
				Atom objAtom = m_objDoc.getAtomByVarName(m_alRangeSliderDatasVarName.get(rVarNameIndex));
				hmRangeValue.put(m_alRangeSliderDatasVarName.get(rVarNameIndex),new float[]{((RangeSliderAttrib)(objAtom.getAttrib())).getStartValue()
							,((RangeSliderAttrib)(objAtom.getAttrib())).getEndValue()});
			}
			if(!m_ExtensionAttrib.isReadOnly() || flagChange) {
				for (int rIndex = 0; rIndex < nDataRowCount; rIndex++) {
					m_alRangeSliderDatas.add((HashMap<String, float[]>) hmRangeValue.clone());
				}
			}
		}
	}
	
	public ArrayList<HashMap<String,String>> getRadioDatas(){
		return m_alRadioDatas;
	}

	public ArrayList<HashMap<String,Boolean>> getCheckDatas(){
		return m_alCheckDatas;
	}

	/**
	 * Appends the given list as a new row as is, without checking its width against the column
	 * map.
	 */
	public void addRecyclerItemView(ArrayList<String> alData){
		m_alStrDatas.add(alData);
	}

	/**
	 * If notifying throws, such as when RecyclerView refuses a change during a layout or scroll
	 * pass, the notify is retried on the main looper.
	 */
	public void recyclerNotify(){
		try{
			m_Extension_recyclerAdapter.notifyDataSetChanged();
		}catch (Exception e){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					m_Extension_recyclerAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Maps data rows to adapter positions, adding 1 when there is an input row. Example: with rows
	 * 3 onward changed and the input row on, positions from 4 are refreshed.
	 */
	public void recyclerNotifyRangeChanged(int positionStart, int itemCount) {
		int startPosition = m_ExtensionAttrib.getInputRow() ? positionStart + 1 : positionStart;
		m_Extension_recyclerAdapter.notifyItemRangeChanged(startPosition, itemCount);
	}

	/**
	 * Always announces a whole page of allRow items, starting at the shifted position.
	 */
	public void recyclerNotifyInserted(int positionStart) {
		int startPosition = m_ExtensionAttrib.getInputRow() ? positionStart + 1 : positionStart;
		m_Extension_recyclerAdapter.notifyItemRangeInserted(startPosition, m_ExtensionAttrib.getAllRow());
	}

	public void recyclerNotifyItem(final int position){
		// Positions at or past the item count are ignored; the notify is posted, so it runs after
		// the current layout pass.
		if(m_Extension_recyclerAdapter.getItemCount() > position) {
			m_recyclerView.post(new Runnable() {
				@Override
				public void run() {
					if (m_ExtensionAttrib.getInputRow()) {
						m_Extension_recyclerAdapter.notifyItemChanged(position + 1);
					} else {
						m_Extension_recyclerAdapter.notifyItemChanged(position);
					}
				}
			});
		}
	}

	/**
	 * 한 행에 있는 연결된 아톰의 해당 행 복사본 뷰를 가져오는 함수
	 * @param nRow 행 번호
	 * @param strBindedVarName 연결된 아톰의 변수 이름
	 * @param bRealView true 시 행의 뷰 홀더가 없으면 null 반환, false 시 행의 뷰 홀더가 없으면 default view 반환
	 * @return 뷰 객체
	 */
	public View getItemControl(int nRow, String strBindedVarName, boolean bRealView) {
		// Looks first for a view stored in the atom's changed-property map under "row:varName",
		// then for the child tagged with the var name in the holder at layout position nRow. With
		// no holder, bRealView chooses between null and the adapter's default view. Any exception
		// is logged and gives null.
		try {

			if (m_recyclerView.getChildCount() == 0 && m_Extension_recyclerAdapter.getItemCount() == 0) return null;

			View view = (View) m_objScrollAtom.getChangedPropertyView().get((nRow + ":" + strBindedVarName));
			if(view != null) return view;
			// nRow is used as a layout position exactly as given, without the input-row offset.
			RecyclerView.ViewHolder holder = m_recyclerView.findViewHolderForLayoutPosition(nRow);

			if ((holder == null) && (!bRealView)) {
				return m_Extension_recyclerAdapter.getDefaultView(strBindedVarName);
			}

			if (holder == null) {
				return null;
			}

			View viewBinded = holder.itemView.findViewWithTag(strBindedVarName);
			if (viewBinded != null)
				return viewBinded;

		} catch (Exception ex) {
			Log.e("ExtensionScrollofAtom", "Error on Getting View on binded Atom");
		}

		return null;
	}

	public String getControlValue(int nRow, String strBindedVarName){

		Atom objAtom = m_objDoc.getAtomByVarName(strBindedVarName);
		String strData = "";
		// Gives null when the atom is unknown or the row is negative; string rows past the table
		// or unmapped columns also give null.
		if(objAtom == null || nRow < 0) return null;

		if( objAtom instanceof Input ||
				objAtom instanceof DateAtom    ||
				objAtom instanceof Combo       ||
				objAtom instanceof EBookMultiMedia
		) {
			// Without a column map, or before any rows exist, string atoms read as an empty
			// string.
			if(m_hmQueryBindIndex != null && m_alStrDatas.size() != 0){
				if(m_alStrDatas.size() <= nRow ) return null;
				// When neither the field name nor the var name is mapped, the index stays -1 and
				// get throws, which returns null.
				int nindex = -1;
				if (m_hmQueryBindIndex.containsKey(m_objDoc.getAtomByVarName(strBindedVarName).getFieldName())) {
					nindex = m_hmQueryBindIndex.get(m_objDoc.getAtomByVarName(strBindedVarName).getFieldName());
				} else if (m_hmQueryBindIndex.containsKey(m_objDoc.getAtomByVarName(strBindedVarName).getVarName())) {
					nindex = m_hmQueryBindIndex.get(m_objDoc.getAtomByVarName(strBindedVarName).getVarName());
				}

				if (m_alStrDatas.get(nRow) != null) {
					try {
						strData = m_alStrDatas.get(nRow).get(nindex);
					} catch (Exception e) {
						return null;
					}
				}
			}else{
				strData = "";
			}
		}else if(objAtom instanceof Check){
			if(m_alCheckDatas.size() <= nRow) return null;
			if(!m_alCheckDatas.get(nRow).containsKey(strBindedVarName)) return null;

			// Stored booleans convert to the atom's own check or uncheck value, so a stored true
			// reads back as whatever string that CheckofAtom treats as checked.
			strData = m_alCheckDatas.get(nRow).get(strBindedVarName) ?
					((CheckofAtom) objAtom.getAlterView()).getCheckValue()
					: ((CheckofAtom) objAtom.getAlterView()).getUnCheckValue();

		}else if(objAtom instanceof Radio){
			if(m_alRadioDatas.size() <= nRow) return null;
			// Radios are stored per group, so every radio in a group reads the same value; an
			// unknown group gives null.
			String strVarName = ((Radio) objAtom).getGroupName();
			strData = m_alRadioDatas.get(nRow).get(strVarName);
		}
		// Atoms of other kinds, Scan included, yield the initial empty string.
		return strData;
	}


	//ByteArray Image 처리 부분
	public byte[] getControlImgValue(int nRow, String strVarName){
		// Null for a row past the table or a var with no entry.
		if(m_alImageDatas.size() > nRow){
			return m_alImageDatas.get(nRow).get(strVarName);
		}else{
			return null;
		}
	}

	//*** 0행 부터 입력 행 바로 앞 행까지 전부 값을 세팅 (ex 3행 입력시 0~2행 전부 작업) ***
	public void setWhenReadOnlyRow(int nRow){
		// Writes each bound atom's current value back through setControlValue. This makes every
		// table long enough to cover those rows and turns missing strings into "". Scan atoms go
		// through the byte overload.
		if(nRow <= 0) return;

		for(int rRowIndex = 0; rRowIndex < nRow; rRowIndex++){
			for(Atom objBindedAtoms : m_objScrollAtom.getBindedAtoms()){
				String strVarName = objBindedAtoms.getAttrib().getProperVar();

				// Look atoms are skipped.
				if(objBindedAtoms instanceof Look){
				}else{
					if(objBindedAtoms instanceof Scan){
						if(getControlImgValue(rRowIndex, strVarName) == null){
							setControlValue(rRowIndex,strVarName,(byte[]) null);
						}else{
							setControlValue(rRowIndex,strVarName,getControlImgValue(rRowIndex,strVarName));
						}
					}
					else{
						// A null read, such as from an unmapped column, is stored as "" rather
						// than skipped.
						if(getControlValue(rRowIndex, strVarName) == null){
							setControlValue(rRowIndex,strVarName,"");
						}else{
							setControlValue(rRowIndex,strVarName,getControlValue(rRowIndex,strVarName));
						}
					}
				}
			}
		}

	}

	/**
	 * Same write-back for the single row nRow; the guard skips row 0.
	 */
	public void setWhenReadOnlyOneRow(int nRow){
		if(nRow <= 0) return;

		for(Atom objBindedAtoms : m_objScrollAtom.getBindedAtoms()){
			String strVarName = objBindedAtoms.getAttrib().getProperVar();

			if(objBindedAtoms instanceof Look){
			}else{
				if(objBindedAtoms instanceof Scan){
					if(getControlImgValue(nRow, strVarName) == null){
						setControlValue(nRow,strVarName,(byte[]) null);
					}else{
						setControlValue(nRow,strVarName,getControlImgValue(nRow,strVarName));
					}
				}
				else{
					if(getControlValue(nRow, strVarName) == null){
						setControlValue(nRow,strVarName,"");
					}else{
						setControlValue(nRow,strVarName,getControlValue(nRow,strVarName));
					}
				}
			}
		}
	}



	//현재 테이블 값 기준으로 새로 값을 설정해야할지 확인하는 함수
	public boolean checkneedToSetRow(){

		// Each combination of bound radios, checks and scans compares only the tables that exist
		// against the string table, and the first combination that matches decides. Example:
		// radios and checks bound, with 10 radio rows, 10 check rows and 8 string rows, returns
		// true.
		if(m_objScrollAtom.isBindRadio() && m_objScrollAtom.isBindCheck() && m_objScrollAtom.isBindScan()){
			return !(m_alRadioDatas.size() == m_alCheckDatas.size() && m_alCheckDatas.size() == m_alImageDatas.size() &&
					m_alImageDatas.size() == m_alStrDatas.size());
		}
		if(m_objScrollAtom.isBindRadio() && m_objScrollAtom.isBindScan()){
			return !(m_alRadioDatas.size() == m_alImageDatas.size() && m_alImageDatas.size() == m_alStrDatas.size());
		}
		if(m_objScrollAtom.isBindCheck() && m_objScrollAtom.isBindScan()){
			return !(m_alCheckDatas.size() == m_alImageDatas.size() && m_alImageDatas.size() == m_alStrDatas.size());
		}
		if(m_objScrollAtom.isBindRadio() && m_objScrollAtom.isBindCheck()){
			return !(m_alCheckDatas.size() == m_alRadioDatas.size() && m_alRadioDatas.size() == m_alStrDatas.size());
		}
		if(m_objScrollAtom.isBindCheck()){
			return !(m_alCheckDatas.size() == m_alStrDatas.size());
		}
		if(m_objScrollAtom.isBindRadio()){
			return !(m_alRadioDatas.size() == m_alStrDatas.size());
		}
		if(m_objScrollAtom.isBindScan()){
			return !(m_alImageDatas.size() == m_alStrDatas.size());
		}

		// With none of those bound, the adapter's changed-property map size is compared with the
		// string row count instead.
		if(m_Extension_recyclerAdapter.getChangeProperty() != null && m_Extension_recyclerAdapter.getChangeProperty().size() > 0){
			return !(m_Extension_recyclerAdapter.getChangeProperty().size() == m_alStrDatas.size());
		}

		return false; //false : 안 해줌
	}

	public void setControlValue(int nRow, String strBindedVarName, String strData) {

		// An empty string table grows to the data row count, or to nRow when that count is 0, with
		// one "" per string column. A non-empty table grows to nRow with rows as wide as row 0.
		if (m_alStrDatas.size() == 0) {
			if (m_alStrDatas.size() < m_objScrollAtom.getDataRowCount()) {
				for (int rRowIndex = m_alStrDatas.size(); rRowIndex < m_objScrollAtom.getDataRowCount(); rRowIndex++) {
					ArrayList<String> alString = new ArrayList<>();
					for (Atom atom : m_alBindedAtoms) {
						if (atom instanceof Input || atom instanceof DateAtom ||
								atom instanceof Combo || atom instanceof EBookMultiMedia) {
							alString.add("");
						}
					}
					m_alStrDatas.add(alString);
				}
			} else if (m_objScrollAtom.getDataRowCount() == 0) {
				for (int rRowIndex = m_alStrDatas.size(); rRowIndex <= nRow; rRowIndex++) {
					ArrayList<String> alString = new ArrayList<>();
					for (Atom atom : m_alBindedAtoms) {
						if (atom instanceof Input || atom instanceof DateAtom ||
								atom instanceof Combo || atom instanceof EBookMultiMedia) {
							alString.add("");
						}
					}
					m_alStrDatas.add(alString);
				}
			}
		} else if (nRow >= m_alStrDatas.size()) {
			for (int rRowIndex = m_alStrDatas.size(); rRowIndex <= nRow; rRowIndex++) {
				ArrayList<String> alString = new ArrayList<>();
				for (int rColumnIndex = 0; rColumnIndex < m_alStrDatas.get(0).size(); rColumnIndex++) {
					alString.add("");
				}
				m_alStrDatas.add(alString);
			}
		}

		// Once the string table has been sized, a null atom or row -1 ends the call.
		Atom objAtom = m_objDoc.getAtomByVarName(strBindedVarName);

		int nindex = -1;
		if (objAtom == null || nRow == -1) return;
		if ( objAtom instanceof Input ||
				objAtom instanceof DateAtom    ||
				objAtom instanceof Combo       ||
				objAtom instanceof EBookMultiMedia
		) {

			// Without a column map, string values are not stored.
			if(m_hmQueryBindIndex != null){

				if(m_hmQueryBindIndex.containsKey(m_objDoc.getAtomByVarName(strBindedVarName).getFieldName()))
					nindex = m_hmQueryBindIndex.get(m_objDoc.getAtomByVarName(strBindedVarName).getFieldName());
				else if(m_hmQueryBindIndex.containsKey(m_objDoc.getAtomByVarName(strBindedVarName).getVarName()))
					nindex = m_hmQueryBindIndex.get(m_objDoc.getAtomByVarName(strBindedVarName).getVarName());
				if(nindex == -1){
					return;
				}

				if (m_alStrDatas.get(nRow) != null) {
					try {
						// The write is tried only on an existing row; an index outside the row is
						// dropped without notice.
						m_alStrDatas.get(nRow).set(nindex, strData);
					} catch (Exception e) {
					}
				}
			}
		}else if(objAtom instanceof Check){
			// The check table is grown before the write, using the same empty-table and nRow rules
			// as the string table.
			if (m_alCheckDatas.size() == 0) {
				if (m_alCheckDatas.size() < m_objScrollAtom.getDataRowCount()) {
					for (int rRowIndex = m_alCheckDatas.size(); rRowIndex < m_objScrollAtom.getDataRowCount(); rRowIndex++) {
						HashMap<String, Boolean> hmCheck = new HashMap<>();

						for (Atom objBindedAtom : m_alBindedAtoms) {
							if (objBindedAtom instanceof Check) {
								hmCheck.put(strBindedVarName, false);
							}
						}
						m_alCheckDatas.add(hmCheck);
					}
				} else if (m_objScrollAtom.getDataRowCount() == 0) {
					for (int rRowIndex = m_alCheckDatas.size(); rRowIndex <= nRow; rRowIndex++) {
						HashMap<String, Boolean> hmCheck = new HashMap<>();

						for (Atom objBindedAtom : m_alBindedAtoms) {
							if (objBindedAtom instanceof Check) {
								hmCheck.put(strBindedVarName, false);
							}
						}
						m_alCheckDatas.add(hmCheck);
					}
				}
			} else if (nRow >= m_alCheckDatas.size()) {
				for (int rRowIndex = m_alCheckDatas.size(); rRowIndex <= nRow; rRowIndex++) {
					HashMap<String, Boolean> hmCheck = new HashMap<>();
					for (int rColumnIndex = 0; rColumnIndex < m_alCheckDatas.get(0).size(); rColumnIndex++) {
						hmCheck.put(strBindedVarName, false);
					}
					m_alCheckDatas.add(hmCheck);
				}
			}

			boolean bIsChecked;
			// The state is true only when the data equals the atom's check value exactly. Example:
			// with check value "Y", "Y" stores true, and "y" or "" stores false.
			String strCheckValue = ((CheckofAtom) objAtom.getAlterView()).getCheckValue();
			if (strCheckValue.equals(strData)) {
				bIsChecked = true;
			} else {
				bIsChecked = false;
			}
			m_alCheckDatas.get(nRow).put(strBindedVarName, bIsChecked);
		}else if(objAtom instanceof Radio){
			// Blank radio rows are built with the group rule of initRadioDatas.
			if (m_alRadioDatas.size() == 0) {
				if (m_alRadioDatas.size() < m_objScrollAtom.getDataRowCount()) {
					for (int rRowIndex = m_alRadioDatas.size(); rRowIndex < m_objScrollAtom.getDataRowCount(); rRowIndex++) {
						HashMap<String, String> hmRdioView = new HashMap<>();
						String strRadioGroupName = "";
						for (Atom objBindedAtom : m_alBindedAtoms) {
							if (objBindedAtom instanceof Radio) {
								Radio objRadio = (Radio)objBindedAtom;
								if(!objRadio.getGroupName().equals("")){
									if(!strRadioGroupName.equals(objRadio.getGroupName())){
										strRadioGroupName = objRadio.getGroupName();
										hmRdioView.put(strRadioGroupName,objRadio.getDisplay());
									}
								}
								else if(objRadio.getGroupName().equals("")){
									hmRdioView.put(strRadioGroupName,objRadio.getDisplay());
								}
							}
						}
						m_alRadioDatas.add(hmRdioView);
					}
				} else if (m_objScrollAtom.getDataRowCount() == 0) {
					for (int rRowIndex = m_alRadioDatas.size(); rRowIndex <= nRow; rRowIndex++) {
						HashMap<String, String> hmRdioView = new HashMap<>();
						String strRadioGroupName = "";
						for (Atom objBindedAtom : m_alBindedAtoms) {
							if (objBindedAtom instanceof Radio) {
								Radio objRadio = (Radio)objBindedAtom;
								if(!objRadio.getGroupName().equals("")){
									if(!strRadioGroupName.equals(objRadio.getGroupName())){
										strRadioGroupName = objRadio.getGroupName();
										hmRdioView.put(strRadioGroupName,objRadio.getDisplay());
									}
								}
								else if(objRadio.getGroupName().equals("")){
									hmRdioView.put(strRadioGroupName,objRadio.getDisplay());
								}
							}
						}
						m_alRadioDatas.add(hmRdioView);
					}
				}
			} else if (nRow >= m_alRadioDatas.size()) {
				for (int rRowIndex = m_alRadioDatas.size(); rRowIndex <= nRow; rRowIndex++) {
					HashMap<String, String> hmRdioView = new HashMap<>();
					String strRadioGroupName = "";
					for (int rColumnIndex = 0; rColumnIndex < m_alRadioDatas.get(0).size(); rColumnIndex++) {
						Radio objRadio = (Radio)objAtom;
						if(!objRadio.getGroupName().equals("")){
							if(!strRadioGroupName.equals(objRadio.getGroupName())){
								strRadioGroupName = objRadio.getGroupName();
								hmRdioView.put(strRadioGroupName,objRadio.getDisplay());
							}
						}
						else if(objRadio.getGroupName().equals("")){
							hmRdioView.put(strRadioGroupName,objRadio.getDisplay());
						}
					}
					m_alRadioDatas.add(hmRdioView);
				}
			}

			Radio objRadio = (Radio)objAtom;
			// A radio with no group name grows the table but stores nothing.
			if (!objRadio.getGroupName().isEmpty()) {
				m_alRadioDatas.get(nRow).put(objRadio.getGroupName(), strData);
			}
		}
		else if(objAtom instanceof Scan){
			// For a Scan, the data is treated as a URL and the downloaded bytes go into the image
			// table; a failed download stores null.
			byte[] image = getByteArrayImage(strData);
			setImageTable(image,nRow,strBindedVarName);
		}
	}

	/**
	 * Reads the whole response body of the URL into bytes on the calling thread, with a 5 second
	 * connect timeout. Any exception, including a malformed URL or a read error, is logged and
	 * gives null.
	 */
	public byte[] getByteArrayImage(String strData){
		try {
			URL mURL = new URL(strData);
			URLConnection conn = mURL.openConnection();
			conn.setConnectTimeout(5000);
			try (InputStream is = conn.getInputStream()) {
				return IOUtils.toByteArray(is);
			}

		}catch (Exception e){
			Log.d("ExtensionimageData","Error on getting byte array");
		}
		return null;
	}

	/**
	 * Grows the image table like the string table, each new row holding only this var set to null,
	 * then stores the bytes when the row is not negative.
	 */
	public void setControlValue(int nRow, String strVarName, byte[] arByte) {
		if(m_alImageDatas.size() == 0){
			if (m_alImageDatas.size() < m_objScrollAtom.getDataRowCount()) {
				for (int rRowIndex = m_alImageDatas.size(); rRowIndex < m_objScrollAtom.getDataRowCount(); rRowIndex++) {
						HashMap<String,byte[]> hmData = new HashMap<>();
						hmData.put(strVarName,null);
						m_alImageDatas.add(hmData);
				}
			}else if(m_objScrollAtom.getDataRowCount() == 0){
				for (int rRowIndex = m_alImageDatas.size(); rRowIndex <= nRow; rRowIndex++) {
					HashMap<String,byte[]> hmData = new HashMap<>();
					hmData.put(strVarName,null);
					m_alImageDatas.add(hmData);
				}
			}
		}else if(nRow >= m_alImageDatas.size()){
			for (int rRowIndex = m_alImageDatas.size(); rRowIndex <= nRow; rRowIndex++) {
				HashMap<String,byte[]> hmData = new HashMap<>();
				hmData.put(strVarName,null);
				m_alImageDatas.add(hmData);
			}
		}

		//Image 처리 부분..
		if(nRow > -1){
			m_alImageDatas.get(nRow).put(strVarName,arByte);
		}
	}

	/**
	 * Returns the data row holding the view, so the input row maps to -1, and a view outside any
	 * holder gives -1.
	 */
	public int getViewPosition(View view) {
		RecyclerView.ViewHolder holder = m_recyclerView.findContainingViewHolder(view);
		if (holder != null) {
			if(m_ExtensionAttrib.getInputRow())
				return (holder.getAdapterPosition() != RecyclerView.NO_POSITION) ? (holder.getAdapterPosition()-1) : RecyclerView.NO_POSITION;
			else
				return holder.getAdapterPosition();
		}
		return -1;
	}

	@Override
	public TouchControl getControlView(int nRow, int nCol) {
		// Uses the superclass's getItemControl(int, int) and returns the view only when it is a
		// TouchControl.
		View view = getItemControl(nRow, nCol);
		if (view != null && view instanceof TouchControl)
			return (TouchControl) view;
		return null;
	}

	/**
	 * Stores the image bytes for one row and var, growing the table as needed, records the var
	 * name, and schedules a redraw of that row.
	 */
	public void setImageTable(final byte[] ImageByte, final int NRow, String VarName){

		if(m_alImageDatas.size() == 0){

			// The first image write creates rows 0 to allRow, or to NRow when it is further. With
			// allRow 10 there are at least 11 entries.
			for (int rRowIndex = m_alImageDatas.size(); rRowIndex <= Math.max(m_ExtensionAttrib.getAllRow(), NRow); rRowIndex++) {
				HashMap<String, byte[]> hmData = new HashMap<>();
				hmData.put(VarName, null);
				m_alImageDatas.add(hmData);
			}
			HashMap<String, byte[]> hmData = m_alImageDatas.get(NRow);
			hmData.put(VarName, ImageByte);
			m_alImageDatas.set(NRow,hmData);

		}else{
			// Inside the table, the bytes are added to the row's existing map, keeping its other
			// vars.
			if(m_alImageDatas.size() > NRow){
				HashMap<String, byte[]> hmData = m_alImageDatas.get(NRow);
				hmData.put(VarName, ImageByte);
				m_alImageDatas.set(NRow, hmData);
			}else {
				//들어오려는 행 기준 기존 dataTable의 size를 비교 (들어오려는 행이 dataTable의 size와 같은 값일 때)
				if (m_alImageDatas.size() <= NRow) {
					//1 ~ 2 일시 => 2-1 = 1 (index로 맞춰야 함)
					for (int rRowIndex = (m_alImageDatas.size() -1); rRowIndex < NRow ; rRowIndex++) {
						HashMap<String, byte[]> hmData = new HashMap<>();
						hmData.put(VarName, null);
						m_alImageDatas.add(hmData);
					}
				}
				// Past the table, row NRow is replaced by a fresh map holding only this var.
				HashMap<String, byte[]> hmData = new HashMap<>();
				hmData.put(VarName, ImageByte);
				m_alImageDatas.set(NRow, hmData);

				//전체 dataTable의 size와 설정된 화면행 수의 차이 / 화면 행 차이까지 dataTable size 채워줌
				if(m_ExtensionAttrib.getAllRow() > m_alImageDatas.size()) {
					// The table is then padded with empty rows until it has allRow entries.
					for (int rRowIndex = m_alImageDatas.size(); rRowIndex < m_ExtensionAttrib.getAllRow(); rRowIndex++) {
						HashMap<String, byte[]> hmDatas = new HashMap<>();
						hmDatas.put(VarName, null);
						m_alImageDatas.add(hmDatas);
					}
				}
			}
		}

		//변수가 기존에 저장 되어있는지 확인
		if(!m_alImageDatasVarName.contains(VarName)){
			m_alImageDatasVarName.add(VarName);
		}

		// Posted to the main looper, and recyclerNotifyItem posts again to the recycler, so the
		// redraw runs on the UI thread after later queued work.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				recyclerNotifyItem(NRow);
			}
		});
	}

	/**
	 * Empties the string and image tables and redraws; radio, check and slider rows stay. In a
	 * read-only scroll, the adapter's changed-property map is cleared as well.
	 */
	public void clearContents(){

		//행 데이터 초기화
		m_alStrDatas.clear();
		m_alImageDatas.clear();

		//recyclerAdapter 초기화
		m_Extension_recyclerAdapter.notifyDataSetChanged();
		if(m_ExtensionAttrib.isReadOnly()) {
			if (m_Extension_recyclerAdapter != null) {
				if (m_Extension_recyclerAdapter.getChangeProperty() != null) {
					m_Extension_recyclerAdapter.getChangeProperty().clear();
				}
			}
		}

	}

	/**
	 * Adds a blank row at nRow to every table that has recorded names, or pads the table up to
	 * that row; negative rows are rejected.
	 */
	public boolean insertRow(int nRow){
		if (nRow < 0) return false;

		if(m_alStrVarName.size() != 0) {
			ArrayList<String> alEmp = new ArrayList<>();
			for (int emp = 0; emp < m_alStrVarName.size(); emp++) {
				alEmp.add("");
			}
			// If the table is shorter than nRow, blanks are appended up to index max(nRow, name
			// count). Example: 3 rows, nRow 5 and 4 columns add rows 3 to 5, for a size of 6.
			// Otherwise the blank is inserted at nRow and later rows move down, which also covers
			// nRow equal to the size.
			if (m_alStrDatas.size() < nRow) {
				int nMaxRow = nRow > m_alStrVarName.size() ? nRow : m_alStrVarName.size();
				for (int rIndex = m_alStrDatas.size(); rIndex <= nMaxRow; rIndex++) {
					m_alStrDatas.add((ArrayList<String>) alEmp.clone());
				}
			} else {
				m_alStrDatas.add(nRow, alEmp);
			}
		}

		// Images, radios and checks follow the same pad-or-insert rule; radio blanks are "" and
		// check blanks are false.
		if(m_alImageDatasVarName.size() != 0){
			HashMap<String, byte[]> hmVarImgValue = new HashMap<>();
			for (int rVarImgIndex = 0; rVarImgIndex < m_alImageDatasVarName.size(); rVarImgIndex++) {
				hmVarImgValue.put(m_alImageDatasVarName.get(rVarImgIndex), null);
			}
			if (m_alImageDatas.size() < nRow) {
				int nMaxRow = nRow > m_alImageDatasVarName.size() ? nRow : m_alImageDatasVarName.size();
				for (int rIndex = m_alImageDatas.size(); rIndex <= nMaxRow; rIndex++) {
					m_alImageDatas.add((HashMap<String, byte[]>) hmVarImgValue.clone());
				}
			} else {
				m_alImageDatas.add(nRow, hmVarImgValue);
			}
		}

		if(m_alRadioDatasVarName.size() != 0){
			HashMap<String, String> hmVarRadioValue = new HashMap<String, String>();
			for (int rVarRadioIndex = 0; rVarRadioIndex < m_alRadioDatasVarName.size(); rVarRadioIndex++) {
				hmVarRadioValue.put(m_alRadioDatasVarName.get(rVarRadioIndex), "");
			}

			if(m_alRadioDatas.size() < nRow){
				int nMaxRow = nRow > m_alRadioDatasVarName.size() ? nRow: m_alRadioDatasVarName.size();
				for(int rIndex = m_alRadioDatas.size(); rIndex <= nMaxRow; rIndex++){
					m_alRadioDatas.add((HashMap<String, String>) hmVarRadioValue.clone());
				}
			}else{
				m_alRadioDatas.add(nRow, hmVarRadioValue);
			}
		}

		if(m_alCheckDatasVarName.size() != 0){
			HashMap<String, Boolean> hmVarCheckValue = new HashMap<String, Boolean>();
			for (int rVarCheckIndex = 0; rVarCheckIndex < m_alCheckDatasVarName.size(); rVarCheckIndex++) {
				hmVarCheckValue.put(m_alCheckDatasVarName.get(rVarCheckIndex), false);
			}

			if(m_alCheckDatas.size() < nRow){
				int nMaxRow = nRow > m_alCheckDatasVarName.size() ? nRow: m_alCheckDatasVarName.size();
				for(int rIndex = m_alCheckDatas.size(); rIndex <= nMaxRow; rIndex++){
					m_alCheckDatas.add((HashMap<String, Boolean>) hmVarCheckValue.clone());
				}
			}else{
				m_alCheckDatas.add(nRow, hmVarCheckValue);
			}
		}

		// Slider rows depend on the table already having rows, not on the name list, and each
		// takes its slider's start and end values.
		if(m_alRangeSliderDatas.size() != 0){
			HashMap<String, float[]> hmVarRangeSliderValue = new HashMap<String, float[]>();
			for (int rVarRangeSliderIndex = 0; rVarRangeSliderIndex < m_alRangeSliderDatasVarName.size(); rVarRangeSliderIndex++) {
				Atom objAtom = m_objDoc.getAtomByVarName(m_alRangeSliderDatasVarName.get(rVarRangeSliderIndex));
				if(objAtom instanceof RangeSliderAtom) {
					hmVarRangeSliderValue.put(m_alRangeSliderDatasVarName.get(rVarRangeSliderIndex)
							, new float[]{((RangeSliderAttrib) (objAtom.getAttrib())).getStartValue()
									, ((RangeSliderAttrib) (objAtom.getAttrib())).getEndValue()});
				}
			}

			if(m_alRangeSliderDatas.size() < nRow){
				int nMaxRow = nRow > m_alRangeSliderDatasVarName.size() ? nRow: m_alRangeSliderDatasVarName.size();
				for(int rIndex = m_alRangeSliderDatas.size(); rIndex <= nMaxRow; rIndex++){
					m_alRangeSliderDatas.add((HashMap<String, float[]>) hmVarRangeSliderValue.clone());
				}
			}else{
				m_alRangeSliderDatas.add(nRow, hmVarRangeSliderValue);
			}
		}

		// With a label number bound, every row's number may change, so all items are redrawn;
		// otherwise only the inserted position is, shifted by one for the input row.
		if(m_objScrollAtom.isBindLabelNum()) {
			m_Extension_recyclerAdapter.notifyDataSetChanged();
		}else{
			if(m_ExtensionAttrib.getInputRow()){
				nRow++;
			}
			m_Extension_recyclerAdapter.notifyItemInserted(nRow);
		}
		return true;
	}

	@Override
	public boolean deleteRow(int nRow) {
		// Rejects negative rows and rows past the adapter's item count. Each table then drops the
		// row only if it has it, so tables of different lengths are tolerated.
		if (nRow < 0 || nRow > m_Extension_recyclerAdapter.getItemCount()) return false;

		if(m_alStrDatas.size() > nRow) m_alStrDatas.remove(nRow);
		if(m_alImageDatas.size() > nRow) m_alImageDatas.remove(nRow);
		if(m_alRadioDatas.size() > nRow) m_alRadioDatas.remove(nRow);
		if(m_alCheckDatas.size() > nRow) m_alCheckDatas.remove(nRow);
		if(m_alRangeSliderDatas.size() > nRow) m_alRangeSliderDatas.remove(nRow);

		// Same refresh choice as insertRow.
		if(m_objScrollAtom.isBindLabelNum()) {
			m_Extension_recyclerAdapter.notifyDataSetChanged();
		}else{
			if(m_ExtensionAttrib.getInputRow()){
				nRow++;
			}
			m_Extension_recyclerAdapter.notifyItemRemoved(nRow);
		}

		return true;
	}

	/**
	 * Like clearContents, but leaves the changed-property map alone.
	 */
	public void deleteAll(){
		m_alStrDatas.clear();
		m_alImageDatas.clear();
		m_Extension_recyclerAdapter.notifyDataSetChanged();
	}

	/**
	 * Exact string match across every column of the row; a row outside the table throws.
	 */
	public boolean getContainsStrValue(int rowIndex, String strValue){
		return (m_alStrDatas.get(rowIndex).contains(strValue));
	}

	/**
	 * Compares a row's stored image with the given bytes. A row past the table, or any exception,
	 * gives false. Stored null with given null gives true, and stored null with given bytes gives
	 * false.
	 */
	public boolean getContainsByteValue(int rowIndex, byte[] arByte, String strVarName){

		try {
			if(rowIndex >= m_alImageDatas.size()) return false;
			if(m_alImageDatas.size() != 0 && m_alImageDatas.get(rowIndex) != null && m_alImageDatas.get(rowIndex).get(strVarName) != null) {
				// Arrays compare by content, so equal bytes in a different array match.
				return Arrays.equals(m_alImageDatas.get(rowIndex).get(strVarName), arByte);
			}else {
				if(m_alImageDatas.size() != 0 && m_alImageDatas.get(rowIndex) != null && arByte != null) {
					return (arByte.equals(m_alImageDatas.get(rowIndex).get(strVarName)));
				}else{
					// Reached when the row map is null or no bytes were given. getAlImageDatas
					// returns the same list, so padding to the data row count lands in
					// m_alImageDatas.
					ArrayList<HashMap<String, byte[]>> alImgDatas = getAlImageDatas();

					if (alImgDatas.size() < m_objScrollAtom.getDataRowCount()) {
						for (int rRowIndex = alImgDatas.size(); rRowIndex < m_objScrollAtom.getDataRowCount(); rRowIndex++) {
							HashMap<String, byte[]> hmData = new HashMap<>();
							hmData.put(strVarName, null);
							alImgDatas.add(hmData);
						}
					}
					if(m_alImageDatas.get(rowIndex).get(strVarName) != null) {
						return Arrays.equals(m_alImageDatas.get(rowIndex).get(strVarName), arByte);
					}else if(arByte != null){
						return (arByte.equals(m_alImageDatas.get(rowIndex).get(strVarName)));
					}
				}
			}
		}catch (Exception e){
			Log.e("ExtensionScrollofAtom", "Error on Checking is Contain Value : \n "+e.getMessage());
			return false;
		}

		return true;

	}

	/**
	 * Callers clear this after a load finishes; until then, onScrolled and canScroll start no
	 * further load.
	 */
	public void setIsLoading(boolean loading) {
		m_isLoading = loading;
	}

	public boolean isLoading() {
		return m_isLoading;
	}

	/**
	 * Built lazily from the bound atoms if initRecyclerItemView has not filled it yet.
	 */
	public ArrayList<String> getAlStrVarName(){
		if(m_alStrVarName.size() == 0){
			for(int rBindIndex=0; rBindIndex<m_alBindedAtoms.size(); rBindIndex++) {
				Atom objAtom = m_alBindedAtoms.get(rBindIndex);
				if(objAtom instanceof Input ||
						objAtom instanceof DateAtom ||
						objAtom instanceof Combo ||
						objAtom instanceof EBookMultiMedia) {
					//fieldName이 있으면 fieldname
					if(!objAtom.getFieldName().equals("")) {
						m_alStrVarName.add(objAtom.getFieldName());
					} else{
						m_alStrVarName.add(objAtom.getVarName());
					}
				}
			}
		}
		return m_alStrVarName;
	}

	public int getAdapterItemCount(){
		return m_Extension_recyclerAdapter.getItemCount();
	}

	/**
	 * Appends nRowCount blank rows to each of the string, check and radio tables that already has
	 * rows, using row 0's size as the width. Check and radio keys are taken by index from the
	 * recorded name lists.
	 */
	public void addBlankValue(int nRowCount){
		for(int rIndex = 0; rIndex < nRowCount; rIndex++){
			if(m_alStrDatas.size() != 0){
				ArrayList<String> alEmp = new ArrayList<>();
				for (int rColiumnIndex = 0; rColiumnIndex < m_alStrDatas.get(0).size(); rColiumnIndex++) {
					alEmp.add("");
				}
				m_alStrDatas.add(alEmp);
			}

			if(m_alCheckDatas.size() != 0){
				HashMap<String, Boolean> hmCheck = new HashMap<>();
				for (int rIndex1 = 0; rIndex1 < m_alCheckDatas.get(0).size(); rIndex1++) {
					hmCheck.put(m_alCheckDatasVarName.get(rIndex1), false);
				}
				m_alCheckDatas.add(hmCheck);
			}

			if(m_alRadioDatas.size() != 0){
				HashMap<String, String> hmRadio = new HashMap<>();
				for (int rIndex1 = 0; rIndex1 < m_alRadioDatas.get(0).size(); rIndex1++) {
					hmRadio.put(m_alRadioDatasVarName.get(rIndex1), "");
				}
				m_alRadioDatas.add(hmRadio);
			}
		}
	}

	/**
	 * Same for images: the width comes from row 0 and the keys from the recorded image var names.
	 */
	public void addBlankImage(int nRowCount){
		for(int rIndex = 0; rIndex < nRowCount; rIndex++){
			if(m_alImageDatas.size() != 0){
				HashMap<String, byte[]> hmScan = new HashMap<>();
				for (int rColiumnIndex = 0; rColiumnIndex < m_alImageDatas.get(0).size(); rColiumnIndex++) {
					hmScan.put(m_alImageDatasVarName.get(rColiumnIndex), null);
				}
				m_alImageDatas.add(hmScan);
			}
		}
	}

	public ArrayList<String> getAlCheckDatasVarName(){
		return m_alCheckDatasVarName;
	}
	public ArrayList<String> getAlRadioDatasVarName(){
		return m_alRadioDatasVarName;
	}

	/**
	 * Skipped while the refresh-scroll-top flag is set, which modifyRow sets when saving an edit.
	 */
	public void scrollTop(){
		if(!m_ExtensionAttrib.isRefreshScrollTopFlag()) m_recyclerView.scrollToPosition(0);
	}

	/**
	 * The atom argument is not used; both overloads delegate to the superclass by row and column.
	 */
	public Attrib getLookAtomAttrib(int row, int col, Atom atom) {
		return super.getLookAtomAttrib(row, col);
	}

	public Attrib getAttrib(int row, int col, Atom atom) {
		return super.getAttrib(row, col);
	}

	/**
	 * Passed straight to the adapter, while getItemControl reads stored views back from the scroll
	 * atom's own changed-property map.
	 */
	public void setChangedPropertyView(HashMap<String, View> hmChangedView) {
		m_Extension_recyclerAdapter.setChangedPropertyView(hmChangedView);
	}

	/**
	 * Tells a parent whether this control should take a drag of dx, dy. Type 1 asks this view
	 * about vertical scrolling; other types use the rules below.
	 */
	public boolean canScroll(int dx, int dy) {
		if(m_recyclerView == null) return false;
		if(m_ExtensionAttrib.getScrollType() == 1) {
			if(dy > 0){
				return canScrollVertically(1);
			}else{
				return canScrollVertically(-1);
			}
		}else {
			//가로 이동이 더 크거나 직전 가로 스크롤 후 100ms 이내면 스크롤 허용
			long curTime = System.currentTimeMillis();
			// A mostly horizontal drag is allowed and stamps the time, and for the next 100 ms
			// even vertical drags pass. Example: a drag 20 px across and 5 px down is allowed, and
			// so is anything in the next 100 ms.
			if(Math.abs(dx) > Math.abs(dy) || curTime-m_lLongHorizontalScroll < 100){
				m_lLongHorizontalScroll = System.currentTimeMillis();
				return  true;
			}
			// When dragging down, the drag is allowed while the list can scroll further. At the
			// bottom, with cursor rows left and no load running, a load starts and the drag is
			// allowed.
			if(dy > 0) {
				if (m_recyclerView.canScrollVertically(1)) {
					return true;
				} else if (m_objScrollAtom.isCursorRemain() && !m_isLoading) {
					m_isLoading = true;
					m_objScrollAtom.onScrollBottom();
					return true;
				} else {

					// At the bottom with no cursor rows left, the drag is refused; with a load
					// already running, the expression is true because dy is positive.
					if (m_objScrollAtom != null && !m_objScrollAtom.isCursorRemain()) return false;
					else {
						return m_recyclerView.canScrollVertically(-1) || dy >= 0;
					}
				}
			}else{
				// When dragging up or not moving, the drag is refused at the top and allowed
				// otherwise.
				if(!m_recyclerView.canScrollVertically(-1) && dy <= 0) return false;
				return m_recyclerView.canScrollVertically(-1) || dy >= 0;
			}
		}
	}

	/**
	 * Tells a parent whether this control should take a fling of velocityY. At the bottom it takes
	 * only non-positive velocities; away from the bottom, it refuses only a negative velocity
	 * while at the top.
	 */
	public boolean canFlingScroll(int velocityY){
		if(m_recyclerView == null) return false;

		if(!m_recyclerView.canScrollVertically(1) && velocityY <= 0) return true;
		else if(!m_recyclerView.canScrollVertically(1) && velocityY > 0)
			return false;
		else if(!m_recyclerView.canScrollVertically(-1) && velocityY > 0)
			return true;
		else if(m_recyclerView.canScrollVertically(-1) || velocityY >= 0)
			return true;
		return false;
	}

	/**
	 * 롱 클릭시의 이벤트 메소드 (역할 : 행 편집 메뉴 표시).
	 *
	 * @implNote <pre>
	 *     동적 스크롤 롱 클릭 시 발생되는 이벤트 설정 위치
	 *     </pre>
	 */
	private void longClickEvent() {
		// The menu order is fixed, and selectMenu maps indexes in that same order: three items
		// with an input row, two otherwise.
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
		builder.setTitle("");
		String[] items = m_ExtensionAttrib.getInputRow() ? new String[]{"수정하기", "행추가", "행삭제"} : new String[]{"행추가", "행삭제"};
		builder.setItems(items, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectMenu(which);
			}
		});
		builder.show();
	}

	/**
	 * 롱 클릭시의 인풋 로우가 존재 유무에 따라 선택된 메뉴에 따라 정의된 액션을 실행하는 메소드.
	 *
	 * @implNote <pre>
	 *     동적 스크롤 롱 클릭 시 발생되는 이벤트 설정 위치
	 *     </pre>
	 */
	private void selectMenu(int nMenuIndex) {
		// Acts on the row recorded at the last touch-down.
		int nRow = m_objScrollAtom.getSelectedRow();
		if(m_ExtensionAttrib.getInputRow()){
			switch (nMenuIndex){
				case 0: // 수정하기
					modifyRow(nRow);
					break;
				case 1: // 행추가
					// Row insertion from the menu happens only when the serial-number update flag
					// is set.
					if(m_ExtensionAttrib.getIsUpdateSerialNum()){
						m_objScrollAtom.insertRow(nRow);
					}
					break;
				case 2: // 행삭제
					m_objScrollAtom.deleteRow(nRow);
					break;
			}
		}else{
			switch (nMenuIndex){
				case 0:
					m_objScrollAtom.insertRow(nRow);
					break;
				case 1:
					m_objScrollAtom.deleteRow(nRow);
					break;
			}
		}
	}

	public LinearLayout getInputRowLayout(){
		return m_Extension_recyclerAdapter.getInputRowLayout();
	}

	/**
	 * 수정하기를 클릭했을때 실행되는 메소드 수정하기에 대한 다이어 로그 생성 및 자식뷰 데이터 설정 메소드.
	 *
	 * @param nRow 수정하기를 클릭한 행 위치
	 * @implNote <pre>
	 *     동적 스크롤의 입력행 설정 위치
	 *     </pre>
	 */
	private void modifyRow(int nRow) {
		// Builds a fresh row layout from the adapter: child 1 holds the atom views, each tagged
		// with its var name, and child 2 holds the buttons.
		LinearLayout linearLayout = (LinearLayout) m_Extension_recyclerAdapter.createAtomLayout(true);
		RelativeLayout atomLayout = (RelativeLayout)linearLayout.getChildAt(1);
		for (int idx = 0; idx < atomLayout.getChildCount(); idx++) {
			View childView = atomLayout.getChildAt(idx);
			// Scan views get the stored bytes; every other view gets the string from
			// getControlValue.
			if (childView instanceof ScanofAtom) {
				((ScanofAtom) childView).setIsInputRowDialog(true);
				byte[] value = getControlImgValue(nRow, childView.getTag().toString());
				if (value != null) {
					((ScanofAtom) childView).setImage(value, false);
				}
			}else {
				String value = getControlValue(nRow, childView.getTag().toString());
				if (childView instanceof EditofAtom ||
						childView instanceof DateofAtom ||
						childView instanceof ComboofAtom ||
						childView instanceof EBookMultiMediaofAtom) {

					((TouchControl) childView).setValue(value);

					if (childView instanceof EBookMultiMediaofAtom) {
						((EBookMultiMediaofAtom) childView).setIsInputRowDialog(true);
					}
				}else if(childView instanceof RadioofAtom) {
					// A radio or check is checked only when its own value equals the stored
					// string, so a null stored value unchecks it.
					String radioValue = ((RadioofAtom) childView).getStrValue();
					if(radioValue.equals(value)) {
						((RadioofAtom) childView).setChecked(true);
					}else{
						((RadioofAtom) childView).setChecked(false);
					}
				}else if(childView instanceof CheckofAtom){
					String checkValue = ((CheckofAtom) childView).getCheckValue();
					if(checkValue.equals(value)) {
						((CheckofAtom) childView).setChecked(true);
					}else{
						((CheckofAtom) childView).setChecked(false);
					}
				}
			}
		}

		RelativeLayout buttonLayout = (RelativeLayout) linearLayout.getChildAt(2);
		Button saveButton = (Button) buttonLayout.getChildAt(0);
		saveButton.setText("수정");
		// Saving writes each view's value back to the row through the scroll atom and records an
		// update flag for its column. Scan bytes go straight into the image table, and the row is
		// queued as image-updated.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int idx = 0; idx < atomLayout.getChildCount(); idx++) {
					View childView = atomLayout.getChildAt(idx);
					String strVarName = childView.getTag().toString();

					Atom atom = m_objDoc.getAtomByVarName(strVarName);
					// Only atoms whose field name is not null are saved.
					if (atom.getFieldName() != null) {
						if (childView instanceof ScanofAtom) {
							byte[] imageData = ((ScanofAtom) childView).getImage();
							m_alImageDatas.get(nRow).put(strVarName, imageData);
							//테이블에 Scan값을 갱신하였을 경우에는 해당 변수가 갱신되었음을 행단위로 예약함.
							m_objScrollAtom.addImgUpdateRow(nRow);
						} else if (childView instanceof EditofAtom ||
								childView instanceof DateofAtom ||
								childView instanceof ComboofAtom ||
								childView instanceof EBookMultiMediaofAtom) {
							if (childView instanceof EBookMultiMediaofAtom) {
								((EBookMultiMediaofAtom) childView).setEditModeFalse();
							}
							String data = ((TouchControl) childView).getValue();
							m_objScrollAtom.setValue(nRow,strVarName,data);
							m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atom.getFieldName()), data);
						}else if (childView instanceof RadioofAtom) {
							String data = ((RadioofAtom) childView).getValue();
							m_objScrollAtom.setValue(nRow, strVarName, data);
							m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atom.getFieldName()), data);
						} else if (childView instanceof CheckofAtom) {
							String data = ((CheckofAtom) childView).getValue();
							m_objScrollAtom.setValue(nRow, strVarName, data);
							m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atom.getFieldName()), data);
						}
					}
				}
				//행추가시에 순번을 추가해야 하는 경우에도 입력 행 수정 시에는 수정하지 못하도록 설정
				boolean flagSN = m_ExtensionAttrib.getIsUpdateSerialNum();
				// Turned off only around the save action and restored right after, so the flag's
				// value outside the save is unchanged.
				if(flagSN) m_ExtensionAttrib.setIsUpdateSerialNum(false);
				// Left set after saving, so a later scrollTop keeps the current position.
				m_ExtensionAttrib.setRefreshScrollTopFlag(true);
				m_objDoc.getActionManager().executeInputRowSaveAction();
				//***셋값 복원
				if(flagSN) m_ExtensionAttrib.setIsUpdateSerialNum(true);
				MessageDialog.builderClose();
				// After the dialog closes, the inquiry action runs with index 0 and an empty
				// string.
				m_objDoc.getActionManager().executeInquiryAction(0,"");
			}
		});

		// Registered with the adapter before the dialog shows, so getInputRowLayout returns the
		// dialog's layout.
		m_Extension_recyclerAdapter.setInputRowLayout(linearLayout);

		MessageDialog.showAtomInputRowDialog(m_objDoc.getActivityCtx(),
				linearLayout
		);
	}

	public ArrayList<HashMap<String, byte[]>> getAlImageDatas() {
		return m_alImageDatas;
	}

	public ArrayList<String> getalImageDatasVarName(){
		return m_alImageDatasVarName;
	}

	public ArrayList<ArrayList<String>> getStrDatas(){
		return m_alStrDatas;
	}

	public ExtensionScrollRecyclerAdapter get_RecyclerAdapter(){ return m_Extension_recyclerAdapter; }

	public RecyclerView getRecyclerView() { return m_recyclerView; }

	/**
	 * Replaces the row's slider pair; the row must already exist in the slider table.
	 */
	public void setRangeValue(float startValue, float endValue, String varName, int nScrollRow) {
		m_alRangeSliderDatas.get(nScrollRow).put(varName,new float[]{startValue, endValue});
	}

	/**
	 * <pre>
	 * 행 수(또는 자동 크기 조절된 입력 행 높이)에 맞춰
	 * 스크롤 높이를 다시 계산하고,
	 * 변경된 높이만큼 연동 설정된 아톰들의
	 * 영역과 화면 폼 크기를 조절함
	 * </pre>
	 *
	 * @param nRowCount: int
	 */
	public void calculateModelView(int nRowCount){

		// Works on a copy of the origin rect, so the base size survives repeated calls.
		Rectangle newRect = m_objOriginRect.clone();
		int height = 0;

		// Auto-resize path: each data row is measured by filling a scratch layout with that row's
		// values for the auto-resize edit atoms, and the measured heights are added up.
		if(m_objScrollAtom.isInputAutoResize() && m_Extension_recyclerAdapter.getItemCount() != 0){

			RelativeLayout tmpLayout = (RelativeLayout)m_Extension_recyclerAdapter.createAtomLayout(false);

			ArrayList<String> alStrVarName = m_objScrollAtom.getArrayInputAutoResize();
			String strVarName = "";

			for(int rData = 0; rData < m_alStrDatas.size(); rData++){

				for(int rAtoms=0; rAtoms < alStrVarName.size(); rAtoms++){

					strVarName = alStrVarName.get(rAtoms);
					EditofAtom editofAtom = (EditofAtom) tmpLayout.findViewWithTag(strVarName);
					if(editofAtom != null) {
						int nindex = -1;
						// Column lookup works as in getControlValue; an unmapped atom leaves -1,
						// and get then throws.
						if (m_hmQueryBindIndex.containsKey(m_objDoc.getAtomByVarName(strVarName).getFieldName())) {
							nindex = m_hmQueryBindIndex.get(m_objDoc.getAtomByVarName(strVarName).getFieldName());
						} else if (m_hmQueryBindIndex.containsKey(m_objDoc.getAtomByVarName(strVarName).getVarName())) {
							nindex = m_hmQueryBindIndex.get(m_objDoc.getAtomByVarName(strVarName).getVarName());
						}

						String value = m_alStrDatas.get(rData).get(nindex);
						editofAtom.setValue(value);
						editofAtom.autoResize(true, false);
					}
				}
				tmpLayout.invalidate();

				// The width is capped at the rect width in pixels; the height is unbounded, so the
				// layout reports its natural height.
				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(newRect.getWidth() * GraphicLib.s_fScale), View.MeasureSpec.AT_MOST);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				tmpLayout.measure(widthMeasureSpec, heightMeasureSpec);

				height += tmpLayout.getMeasuredHeight();
			}

			// The compound division converts pixels back to model units and truncates to int.
			// Example: 300 px in total at a vertical scale of 1.5 gives 200.
			height /= GraphicLib.s_fScaleY;
			newRect.setHeight(height);
			setRect(newRect);
		}else{
			// Fixed rows use the origin height times the row count. Example: origin 40 and 3 rows
			// give 120, a change of 80 passed to animateTheAtoms.
			height = newRect.getHeight() * nRowCount;
			newRect.setHeight(height);
			setRect(newRect);
		}
		m_objScrollAtom.moveControl(this,newRect);
		animateTheAtoms(height - m_objOriginRect.getHeight());

		LightJDoc objDoc = m_objDoc;

		// The form is resized and its layout rebuilt only inside MapModelActivity.
		if (objDoc.getActivityCtx() instanceof MapModelActivity) {

			// The form height is the stored original plus the full new scroll height, not just the
			// change.
			objDoc.getFirstView().getViewAttrib().setFormSize(objDoc.getFirstView().getViewAttrib().getFormWidth(), m_nOrigintFormHeight + Math.round(height));
			objDoc.getFirstView().getViewAttrib().setDynamicFormChange(true);
			((MapModelActivity) objDoc.getActivityCtx()).getModelView().setInitLayout(objDoc.getActivityCtx());
			((MapModelActivity) objDoc.getActivityCtx()).changeScrollMode(0);
			((MapModelActivity) objDoc.getActivityCtx()).getModelView().requestLayout();

		}
	}

	/**
	 * Applies a height change to the atoms linked in the attribute's bounds list. Status 0 grows
	 * an atom's height by the change, status 1 moves it down by it, and other statuses are
	 * ignored. Values start from each atom's origin rect, so calls replace rather than add.
	 * Example: a change of 80 moves an atom with origin y 200 to 280.
	 */
	public void animateTheAtoms(int height) {
		for(Object boundStatus : m_ExtensionAttrib.getBoundsStatus()){

			if(boundStatus instanceof BoundsStatus){

				BoundsStatus boundsStatus = (BoundsStatus)boundStatus;
				String properVarName;
				// A null var name becomes "", which is looked up like any other name.
				properVarName = (boundsStatus.getProperVar() != null) ? boundsStatus.getProperVar() : "";
				Atom atom = m_objDoc.getAtomByVarName(properVarName);
				if(atom != null && boundsStatus.getBoundStatus() == 0) {
					Rectangle originRect = atom.getOriginRect();
					Rectangle newRect = originRect.clone();
					newRect.setHeight(originRect.getHeight() + height);
					atom.setRect(newRect);
					if(atom.getAtomView() != null) atom.moveControl(atom.getAtomView(), newRect);
				}else if(atom != null && boundsStatus.getBoundStatus() == 1){
					Rectangle originRect = atom.getOriginRect();
					Rectangle newRect = originRect.clone();
					newRect.setY(originRect.getY() + height);
					atom.setRect(newRect);
					if(atom.getAtomView() != null) atom.moveControl(atom.getAtomView(), newRect);
				}
			}
		}
	}

	public ExtensionScrollAttrib getAttrib(){
		return m_ExtensionAttrib;
	}

	public Rectangle getRectangle() { return m_objOriginRect; }

	/**
	 * Grid manager whose layout pass catches and drops IndexOutOfBoundsException, so it does not
	 * propagate out of layout.
	 */
	private class GridLayoutManagerWrapper extends GridLayoutManager {
		public GridLayoutManagerWrapper(Context context, int spanCount) {
			super(context, spanCount);
		}

		public GridLayoutManagerWrapper(Context context, int spanCount, int orientation, boolean reverseLayout){
			super(context, spanCount, orientation, reverseLayout);
		}

		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			try {
				super.onLayoutChildren(recycler, state);
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

}
