/*
 * Base for searches: it takes the cursor handler and the connections from the document once, at
 * construction, and keeps the document to answer its model id.
 */
package com.bralador.pqbos.function;

import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * 검색 액션: what a search takes from the document.
 */
public class SearchAction {
    /**
     * The document's cursors.
     */
    protected CursorHandler m_objCursorHandler;

    /**
     * The document's connections.
     */
    protected SQLModel m_objSQLModel;

    /**
     * Kept only to read the project name for getModelUID.
     */
    private final LightJDoc m_objSearchDoc;

    /** Creates the search of a document. */
    public SearchAction(LightJDoc objDoc) {
        m_objSearchDoc = objDoc;
        // Captured now, so a document whose handler or model is replaced later keeps the old ones
        // here.
        m_objCursorHandler = objDoc.getCursorHandler();
        m_objSQLModel = objDoc.getSQLModel();
    }

    /** @return the id of the form's model on the app server: its project name. */
    public String getModelUID() {
        // The project name serves as the model's id.
        return m_objSearchDoc.getProjectName();
    }
}
