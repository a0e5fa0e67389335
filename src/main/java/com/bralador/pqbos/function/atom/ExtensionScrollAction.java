/*
 * Runs a query for an extension scroll atom on a background thread, then applies the result to
 * that atom, its linked charts and its scroll operations on the thread that created the Handler.
 * executeSearch finds the atom and its cursor size, looks up the atom's query manager and starts
 * threadSearch. The worker calls executeDBIO, which either calls a stored procedure or fetches
 * through a cursor, and records whether more rows remain. The result comes back in a Message
 * bundle, and handleResult fills the atom and clears the cursor flag. The caller, the worker and
 * the handler all share m_objExtensionParam, m_objExtensionScrollAtom and m_objResultTable, so
 * executeSearch(atom, param) must run first.
 */
package com.bralador.pqbos.function.atom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;

public class ExtensionScrollAction extends SearchAction {

	////////////////////////////////////// MODEL
	public static long s_lSearchStart;
	private LightJDoc m_objDoc;
	
	/**
	 * Written by the worker thread and read by the handler as a fallback when the message carries
	 * no table; reset to null before each search.
	 */
	private JCursorDBTable m_objResultTable			= null;
	protected ExtensionScrollAtom m_objExtensionScrollAtom;
	protected ExtensionScrollActionParam m_objExtensionParam;
	protected int m_nDBIndex;
	/**
	 * Rows per fetch, read from the atom's attributes; executeDBIO uses it as the record limit
	 * unless the scroll type is 2.
	 */
	protected int m_nCursorSize;
	
	private boolean  m_bThreadSearch 				= true;

	public ExtensionScrollAction(LightJDoc objDoc) {
        super(objDoc);
        m_objDoc = objDoc;
    }
	
	/**
	 * A null atom falls back to the document's first extension scroll atom; if there is none,
	 * nothing runs, but the parameter is still stored.
	 */
	public void executeSearch(ExtensionScrollAtom objScrollAtom, ExtensionScrollActionParam objParam) {
		m_objExtensionParam = objParam;
		
		if (null == objScrollAtom)
			objScrollAtom = (ExtensionScrollAtom)m_objDoc.getFirstExtensionScrollAtom(ExtensionScrollAtom.class);
		
		if (null != objScrollAtom) {
			if (objScrollAtom instanceof ExtensionScrollAtom) {
				m_objExtensionScrollAtom = objScrollAtom;
				m_nCursorSize = ((ExtensionScrollAttrib)objScrollAtom.getAttrib()).getCursorSize();
				executeSearch(objScrollAtom);
			}
		}
	}
	
	/**
	 * Query manager slot 3 at the atom's SQL index supplies the database index; without a manager
	 * no search starts. Modify parts 1, 7 and 3 are cleared as soon as the worker has started, not
	 * after it finishes, because the query text run by the worker comes from the parameter and not
	 * from the manager.
	 */
	protected void executeSearch(Atom objSearchAtom) {
		
		boolean bCursor = m_objExtensionParam.isCursor();
		int nIndex = objSearchAtom.getSQLIndex();
		DocQueryMgr objSqlMgr = objSearchAtom.getDBMaster().getAtSQLManager(3,nIndex);

		if( null != objSqlMgr ) {
			m_nDBIndex = objSqlMgr.getDBIndex() ;
			
			if (true == bCursor) {
				m_objExtensionScrollAtom.isChangedCondition();
			}
			
			m_objResultTable = null ;
	
			threadSearch(m_objExtensionParam.getQuery(), objSearchAtom.getVarName(), m_nDBIndex);
			
			objSqlMgr.setModifyPartSQL(1, true, "");
			objSqlMgr.setModifyPartSQL(7, true, "");
			objSqlMgr.setModifyPartSQL(3, true, "");
		}
	}
	
	protected void threadSearch(final String strQuery, final String strVarName, final int nDBIndex) {

		// Created on the calling thread, so handleMessage runs on that thread's Looper; what 0 is
		// success, 1 to 3 show the exception text as a toast, and 4 is a session timeout.
		final Handler handler = new Handler(){

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String strMessage = (String)msg.obj;

				if( 0 != msg.what ) {
					if( 1 == msg.what) {
						Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_SHORT).show();
					}
					else if( 2 == msg.what ) {
						Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
					}
					else if( 3 == msg.what ){
						Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
					}
					else if( 4 == msg.what){
						//로그인 화면으로 돌아가게 한다.
						m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
					}
				}

				final ExtensionScrollAtom objAtom = (ExtensionScrollAtom)m_objDoc.getAtomByVarName(strVarName);
				try {
					// After a failure the bundle has no keyData entry, so cursorData is null and
					// the next call throws into the catch below, which skips both result handling
					// and image loading.
					CursorData cursorData = (CursorData) msg.getData().getSerializable("keyData");
					JCursorDBTable data = cursorData.getData();

					if (data != null) {
						resultProc(objAtom, data, strQuery);
					} else {
						resultProc(objAtom, m_objResultTable, strQuery);
					}

					// Image loading for the atom runs on its own thread after the result is
					// applied, so the handler's thread is not blocked.
					Thread image = new Thread() {
						public void run() {
							try {
								objAtom.getDocument().getActionManager().loadImageInquiryExtension(strVarName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};

					image.start();
				}catch (Exception e){
					e.printStackTrace();
				}

			}

		};


        // Only the four checked PQ exceptions become messages; each one clears m_objResultTable
        // and leaves the bundle empty.
        Thread th = new Thread() {
            public void run(){

				Message msg = new Message();
                msg.what = 0;
				msg.obj = "";

				try{
					m_objResultTable = executeDBIO(strQuery, strVarName, nDBIndex);
					Bundle objBundle = new Bundle();
					CursorData cursorData = new CursorData(m_objResultTable);
					cursorData.setCurrentCursorSize(m_objCursorHandler.getCursorInfo(strVarName).getCursorPosition());
					objBundle.putSerializable("keyData", cursorData);
					msg.setData(objBundle);

				}
				catch( PQRemoteException objRemoteException) {
					m_objResultTable = null;
					msg.what = 1;
					msg.obj = objRemoteException.getMessage();
				}
				catch( PQDataServiceException objDataServiceException ) {
					m_objResultTable = null;
					msg.what = 2;
					msg.obj = objDataServiceException.getMessage();
				}
				catch( PQLocalDBException objLocalDBException ){
					m_objResultTable = null;
					msg.what = 3;
					msg.obj = objLocalDBException.getMessage();
				}
				catch(PQSessionTimeOutException objSessionTimeOutException){
					m_objResultTable = null;
					msg.what = 4;
					msg.obj = objSessionTimeOutException.getMessage();
				}

				handler.sendMessage(msg);
        	}
        };

        th.start();
	}

	/**
	 * Carries the fetched table and the cursor position through the Message bundle; because it is
	 * an inner class, it also holds a reference to the enclosing action.
	 */
	public class CursorData implements Serializable {
		private JCursorDBTable data;

		public CursorData(JCursorDBTable data) {
			this.data = data;
		}

		public JCursorDBTable getData() {
			return data;
		}

		public void setData(JCursorDBTable data) {
			this.data = data;
		}

		public int getCurrentCursorSize() {
			return currentCursorSize;
		}

		public void setCurrentCursorSize(int currentCursorSize) {
			this.currentCursorSize = currentCursorSize;
		}

		private int currentCursorSize = 0;
	}

	/**
	 * Returns null when no SQL model is set. A cursor is continued (flag 1) only when the
	 * parameter asks for a cursor and the atom's condition is unchanged; a changed condition
	 * rewinds the stored cursor to position 0 with nothing remaining. Queries starting with EXEC
	 * skip the cursor and model UID and go to executeProcedure. Example: scroll type 1 with cursor
	 * size 20 fetches up to 20 rows, while type 2 passes 0.
	 */
	protected JCursorDBTable executeDBIO(String strQuery, String strVarName, int nDBIndex ) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		s_lSearchStart = System.currentTimeMillis();
		String modelUID = null;
		JCursorDBTable objAllDBTable = new JCursorDBTable() ;
		boolean bCursor = false;
		int nRecordCount = 0;
		int scrollType = ((ExtensionScrollAttrib) m_objExtensionScrollAtom.getAttrib()).getScrollType();

		// scroll type 2 fetches without a record count limit
		if (scrollType == 2) {
			nRecordCount = 0;
		} else {
			nRecordCount = m_nCursorSize;
		}

		if (m_objSQLModel == null)
			return null;

		boolean islocalDB = m_objSQLModel.isLocalDB(nDBIndex);
		CursorHandler objCursorHandler = m_objDoc.getCursorHandler();
		CursorInfo objCursorInfo = null;

		if (m_objExtensionParam.isCursor()) {
			objCursorInfo = objCursorHandler.getCursorInfo(strVarName);

			if (m_objExtensionScrollAtom.isChangedCondition()) {
				objCursorInfo.setCursorRemain(false);
				objCursorInfo.setCursorPosition(0);
			} else {
				bCursor = true;
			}
		} else {
			objCursorInfo = objCursorHandler.getNewCursorInfo(strVarName);
		}

		try{
			String moduleKey = m_objSQLModel.getModuleKey(nDBIndex);

			if( strQuery.startsWith("EXEC")) {
				objAllDBTable.TABLE = DataService.executeProcedure(strQuery, null, nDBIndex, moduleKey, "19");
			} else {
				DataService.setAtomInfo(strVarName);

				if(islocalDB) {
					modelUID = "20";
				} else {
					modelUID =  getModelUID();
				}

				objCursorInfo.setModelUID(modelUID); // 아톰 커서 모델 아이디 저장

				objAllDBTable = DataService.executeCusor(strQuery, m_objCursorHandler, strVarName, bCursor ? 1 : 0, nRecordCount, nDBIndex, moduleKey, modelUID, islocalDB);
			}

		} catch( NumberFormatException objException) {
			objException.printStackTrace();
			throw new PQDataServiceException(objException.getMessage());
		}
		
		// CURSOR_REMAIN from the fetched table tells the cursor handler whether rows are left for
		// the next scroll.
		if(objCursorInfo != null && objAllDBTable != null) {
			bCursor = objAllDBTable.CURSOR_REMAIN;
			m_objCursorHandler.returnCursor(strVarName, bCursor);
		}
		return objAllDBTable;
	}
	
	/**
	 * Reads the select atom list from the same query manager slot 3 that executeSearch uses; with
	 * no manager the result is dropped.
	 */
	private void resultProc(final ExtensionScrollAtom objAtom, JCursorDBTable table, final String strQuery) {
		int nIndex = objAtom.getSQLIndex();
		DocQueryMgr objSqlMgr = objAtom.getDBMaster().getAtSQLManager(3, nIndex);
		
		if( null != objSqlMgr) {
			
			String[] arSelectAtom = objSqlMgr.getSelectAtomList();		
			handleResult(objAtom, table, arSelectAtom);
		}
	}
	
	/**
	 * A null result falls back to m_objResultTable. A chart is rebuilt only when the table has
	 * rows, the chart's reference variable equals this atom's proper variable, and its data type
	 * is 1. The cursor flag is cleared afterwards, so the next search asks for a new cursor unless
	 * setCursor(true) is called first.
	 */
	public void handleResult(ExtensionScrollAtom objAtom, JCursorDBTable objResult, String[] arSelectAtoms) {
		if( null == objResult ) {
			objResult = m_objResultTable ;
		}
		
		objAtom.setDataTable(objResult, m_objExtensionParam.isCursor(), arSelectAtoms);
		
		ArrayList<ChartAtom> objChartAtomList = m_objDoc.getChartAtomList();
		ChartAtom objChartAtom;

		if( objChartAtomList.size() > 0  && null != objResult) {
			if (null != objResult.TABLE && 0 < objResult.TABLE.rowCount) {
				for( ListIterator<ChartAtom> x = objChartAtomList.listIterator(); x.hasNext(); ) {
					objChartAtom = x.next();
					if ((objAtom.getAttrib().getProperVar()).equals(((ChartAttrib)objChartAtom.getAttrib()).getRefChartVar()))
					{
						if (1 == ((ChartAttrib)objChartAtom.getAttrib()).getChartDataType()){
							//Table의 데이터를 이용하여 차트 
							objChartAtom.makeChart(objResult.TABLE, null, false);
						}
					}
				}
			}
		}
		m_objExtensionParam.setCursor(false);

		// Memory popup and scroll operation run on this result and need at least one row.
		if( null != objResult && null != objResult.TABLE && objResult.TABLE.rowData.length != 0 ) {
			int nSqlIdx = objAtom.getSQLIndex();
			DocQueryMgr objSqlMgr = objAtom.getDBMaster().getAtSQLManager(3, nSqlIdx);
			objAtom.executeMemoryPopup(objSqlMgr.getSelectAtomList());
			
			if (objAtom.hasScrollOperation()) {
				m_objDoc.executeScrollOperation(objAtom);
			}
		}
	}
	
	/**
	 * Sets whether the next search continues the current cursor; executeSearch must already have
	 * stored a parameter.
	 */
	public void setCursor(boolean bCursor) {
		m_objExtensionParam.setCursor(bCursor);
	}
	
}
