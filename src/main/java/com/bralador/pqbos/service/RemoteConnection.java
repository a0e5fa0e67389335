/*
 * Talks to the app server over HTTP POST at /db, using the shared client. Every statement goes
 * through send, which encodes the query and arguments as comma-joined tokens and maps the status
 * code to the app's exceptions; execute ignores the answer, while query splits it into rows and
 * decodes each value. The server address is shared static state and must be set before the first
 * call.
 */
package com.bralador.pqbos.service;

import android.util.Base64;

import com.bralador.apserver.cursor.data.DBTable;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * A remote connection: sends each statement to the app server's /db, which runs it on the module
 * key's database. Values travel as tokens joined by commas: "-" null, "B" + Base64 bytes, "S" +
 * Base64 UTF-8 text; an answer with rows is a line per row.
 */
public class RemoteConnection {
    /**
     * Text values are encoded and decoded as UTF-8.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Empty until setServerAddress, so calls made before it have no host.
     */
    private static String s_strServerAddress = "";

    /** Sets the app server's address, as http://host:port. */
    public static void setServerAddress(String strAddress) {
        s_strServerAddress = strAddress;
    }

    /** Runs a statement that returns no rows; arArgs are bound to its ? marks, or null. */
    static void execute(String strQuery, Object[] arArgs, String strModuleKey)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // A start of 0 and no row limit; the answer is not read.
        send(strQuery, arArgs, 0, 0, strModuleKey);
    }

    /** @return up to nMaxRows rows (0: all) of a query from row nStart. */
    static DBTable query(String strQuery, int nStart, int nMaxRows, String strModuleKey)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        String strAnswer = send(strQuery, null, nStart, nMaxRows, strModuleKey);
        // An empty answer is zero rows; splitting "" would give one empty row instead.
        String[] arLines = strAnswer.isEmpty() ? new String[0] : strAnswer.split("\n");
        DBTable objTable = new DBTable();
        objTable.rowData = new Object[arLines.length];
        for (int nRow = 0; nRow < arLines.length; nRow++) {
            // Base64 text never holds a comma or line break, so splitting on them cannot cut a
            // value.
            String[] arTokens = arLines[nRow].split(",");
            Object[] arRow = new Object[arTokens.length];
            for (int i = 0; i < arTokens.length; i++)
                arRow[i] = decode(arTokens[i]);
            objTable.rowData[nRow] = arRow;
        }
        objTable.rowCount = objTable.rowData.length;
        return objTable;
    }

    /**
     * @return the server's answer: 401 is an ended session, 400 a statement the database refused,
     * any other failure the server's.
     */
    private static String send(String strQuery, Object[] arArgs, int nStart, int nMaxRows, String strModuleKey)
            throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {
        // The body's first token is the query, followed by one token per argument.
        StringBuilder sbBody = new StringBuilder(encode(strQuery));
        // A null arArgs sends only the query.
        for (int i = 0; arArgs != null && i < arArgs.length; i++)
            sbBody.append(',').append(encode(arArgs[i]));
        int nStatus;
        String strAnswer;
        try {
            // The module key is URL-encoded; the start and row limit go as plain numbers.
            HttpPost httpPost = new HttpPost(s_strServerAddress + "/db?ModuleKey=" + URLEncoder.encode(strModuleKey, "UTF-8")
                    + "&Start=" + nStart + "&MaxRows=" + nMaxRows);
            // The body holds only Base64 letters, commas and "-" or "B" or "S" marks, so the
            // entity's default charset does not alter it.
            httpPost.setEntity(new StringEntity(sbBody.toString()));
            HttpResponse response = HttpClientInfo.getHttpClient().execute(httpPost);
            nStatus = response.getStatusLine().getStatusCode();
            strAnswer = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            // Any failure to reach or read the server, including a bad address, becomes
            // PQRemoteException naming the address.
            throw new PQRemoteException(s_strServerAddress + ": " + e);
        }
        // The status is checked only after the whole answer has been read.
        if (nStatus == 401)
            throw new PQSessionTimeOutException(strAnswer);
        if (nStatus == 400)
            throw new PQDataServiceException(strAnswer);
        if (nStatus != 200)
            throw new PQRemoteException(s_strServerAddress + ": HTTP " + nStatus + " " + strAnswer);
        return strAnswer;
    }

    /**
     * null becomes "-", bytes "B" plus Base64, and anything else "S" plus the Base64 of its
     * toString text, so a number travels as its text.
     */
    private static String encode(Object objValue) {
        if (objValue == null)
            return "-";
        if (objValue instanceof byte[])
            return "B" + Base64.encodeToString((byte[]) objValue, Base64.NO_WRAP);
        // NO_WRAP keeps line breaks out of the token.
        return "S" + Base64.encodeToString(objValue.toString().getBytes(UTF_8), Base64.NO_WRAP);
    }

    private static Object decode(String strToken) {
        // A token starting with "-" is null whatever follows.
        if (strToken.startsWith("-"))
            return null;
        // The first character is only a type mark and is dropped before decoding.
        byte[] arValue = Base64.decode(strToken.substring(1), Base64.DEFAULT);
        // Only a "B" token stays bytes; any other mark is read as UTF-8 text.
        return strToken.startsWith("B") ? arValue : new String(arValue, UTF_8);
    }
}
