/*
 * Base for services that call a struct data object's API. Subclasses make the call and bind the
 * answer. This class turns the object's request and send nodes into URL-encoded parameters taken
 * from form variables, reads the object's URL and headers, and writes answers back into atoms or
 * scroll rows. It also carries a cookie between calls on the same instance: trimReceiveCookie
 * stores it from one answer, and getRequestCookie sends it with the next request.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ResR;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.topapp.CVariantX;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 구조 데이터 서비스: builds a struct data object's request from the form and binds its answer.
 */
public abstract class StructDataService {
    /** Marks where the relay puts the cookie after the body. */
    protected static final String COOKIE_SEPARATOR = "-----s-e-p-a-r-a-t-o-r-----";

    /**
     * The document.
     */
    protected LightJDoc m_objDoc;

    /**
     * The resources the settings are read with.
     */
    protected ResR m_resR = new ResR();

    /**
     * Starts empty, and changes only when an answer contains the separator.
     */
    private String m_strReceiveCookie = "";

    /** Creates the service of a document. */
    public StructDataService(LightJDoc objDoc) {
        m_objDoc = objDoc;
    }

    /** Calls the object's API and binds the answer. */
    public abstract Object executeService(StructDataObject objStructData);

    /** Binds an answer into the form. */
    public abstract Object bindingResponseService(StructDataObject objStructData, String strResult);

    /** @return the body of the object's send nodes. */
    public abstract String getSendParameterObject(StructDataObject objStructData, String strEncoding);

    /** @return the API's address. */
    public String getRequestURL(StructDataObject objStructData) {
        return objStructData.getString("RequestURL");
    }

    /** @return the request nodes as key=value pairs joined with &amp;, values URL-encoded; an array node gives a pair per row. */
    public String getRequestParameters(StructDataObject objStructData) {
        // Uses the encoding from the object's extra environment, whereas getSendParameterText
        // falls back to UTF-8 when given no encoding.
        return joinParameters(objStructData.getRequestStructDataList(), objStructData.getExtEnv(m_resR).getEncoding());
    }

    /** @return the send nodes as key=value pairs joined with &amp;, values URL-encoded. */
    public String getSendParameterText(StructDataObject objStructData, String strEncoding) {
        return joinParameters(objStructData.getSendStructDataList(), strEncoding.isEmpty() ? "UTF-8" : strEncoding);
    }

    private String joinParameters(ArrayList<IStructDataNode> alNodes, String strEncoding) {
        StringBuilder sbParams = new StringBuilder();
        for (IStructDataNode objNode : alNodes) {
            // Only a node of value type 1 repeats once per scroll row. Any other node, or a type-1
            // node whose variable has no scroll rows, gives a single pair.
            int nRows = objNode.getValueType() == 1 ? getRowCount(objNode.getVariable()) : 0;
            // nRow starts at -1 when there are no rows, which gives one pass that reads the atom's
            // own value; with 3 rows the loop runs 0, 1, 2.
            for (int nRow = nRows > 0 ? 0 : -1; nRow < nRows; nRow++) {
                String strValue = objNode.getVariable();
                // A variable starting with # names a form atom. If no such atom exists, the whole
                // text, # included, is sent. Any other variable is sent literally.
                if (strValue.startsWith("#"))
                    strValue = nRow < 0 ? getRequestParameterValue(strValue.substring(1), strValue)
                            : getRequestParameterValue(strValue.substring(1), strValue, nRow);
                try {
                    // URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c". Keys are
                    // appended unencoded.
                    strValue = URLEncoder.encode(strValue, strEncoding);
                } catch (UnsupportedEncodingException e) {
                    // An unknown encoding name surfaces as an IllegalArgumentException that
                    // carries that name.
                    throw new IllegalArgumentException(strEncoding, e);
                }
                // The & separator goes only between pairs. Example: key id with #CODE in a 3-row
                // scroll holding a, b and c gives id=a&id=b&id=c.
                if (sbParams.length() > 0)
                    sbParams.append('&');
                sbParams.append(objNode.getKey()).append('=').append(strValue);
            }
        }
        return sbParams.toString();
    }

    /** @return the value of the form's variable, or the default when the form has none. */
    public String getRequestParameterValue(String strVarName, String strDefault) {
        Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
        return objAtom == null ? strDefault : objAtom.getValue();
    }

    /** @return the value of the variable in a row of its scroll, or as the two-argument form. */
    public String getRequestParameterValue(String strVarName, String strDefault, int nRow) {
        Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
        // An atom that is not in any scroll falls back to its own value, so a row index does not
        // fail there.
        if (objAtom == null || objAtom.getScrollAtom() == null)
            return getRequestParameterValue(strVarName, strDefault);
        // The variable name also serves as the scroll's column name.
        return objAtom.getScrollAtom().getValue(nRow, strVarName);
    }

    /** @return the cookie the request sends: the object's own, else the last one received. */
    public String getRequestCookie(StructDataObject objStructData) {
        String strCookie = objStructData.getString("RequestCookie");
        // The object's own RequestCookie always wins; the stored cookie is used only when that one
        // is empty.
        return strCookie.isEmpty() ? m_strReceiveCookie : strCookie;
    }

    /** @return the answer without the cookie that the relay appends after its separator, which is kept. */
    public String trimReceiveCookie(StructDataObject objStructData, String strResult) {
        int nIndex = strResult.indexOf(COOKIE_SEPARATOR);
        // With no separator, the answer is returned whole and the cookie stored from an earlier
        // answer is kept.
        if (nIndex < 0)
            return strResult;
        // Only the first separator counts; everything after it, including any later separators,
        // becomes the stored cookie. Example: body + separator + c=1 returns body and stores c=1.
        m_strReceiveCookie = strResult.substring(nIndex + COOKIE_SEPARATOR.length());
        return strResult.substring(0, nIndex);
    }

    /** @return the object's headers, each {name, value}. */
    public ArrayList<String[]> getRequestHeaders(StructDataObject objStructData) {
        ArrayList<String[]> alHeaders = new ArrayList<String[]>();
        JSONArray arHeaders = objStructData.getArray("Headers");
        for (int i = 0; i < arHeaders.length(); i++) {
            JSONArray arHeader = arHeaders.optJSONArray(i);
            // optString gives "" for a missing element, so a one-element header entry yields an
            // empty value.
            alHeaders.add(new String[]{arHeader.optString(0), arHeader.optString(1)});
        }
        return alHeaders;
    }

    /** @return the rows of an array node: the most rows of its children's scrolls. */
    public int getRequestArrayCount(IStructDataNode objNode) {
        int nCount = 0;
        // Children without a # variable or without a scroll count as 0. Children with 2 and 5 rows
        // give 5, and no children give 0.
        for (Object objChild : objNode.getValueList())
            nCount = Math.max(nCount, getRowCount(((IStructDataNode) objChild).getVariable()));
        return nCount;
    }

    private int getRowCount(String strVariable) {
        // Only #-prefixed variables are looked up, so a plain literal always has 0 rows.
        Atom objAtom = strVariable.startsWith("#") ? m_objDoc.getAtomByVarName(strVariable.substring(1)) : null;
        return objAtom == null || objAtom.getScrollAtom() == null ? 0 : objAtom.getScrollAtom().getDataRowCount();
    }

    /**
     * Sets a form variable.
     *
     * @param nRow -1 for the atom's own value, else the row of its scroll.
     */
    public void setValueOfVariable(String strVarName, CVariantX value, int nRow) {
        Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
        if (objAtom == null)
            return;
        // A row index is honoured only when the atom's scroll is an ExtensionScrollAtom. Otherwise
        // the atom's own value is set, whatever nRow is.
        if (nRow < 0 || !(objAtom.getScrollAtom() instanceof ExtensionScrollAtom))
            objAtom.setValue(value.toString());
        else
            ((ExtensionScrollAtom) objAtom.getScrollAtom()).setValue(nRow, strVarName, value.toString());
    }
}
