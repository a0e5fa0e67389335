/*
 * JsonService is driven against a local HttpServer that records each call as method, raw query and
 * body, and answers whatever text the test stored beforehand. setUp opens a form through
 * ScrollForm holding inputs, combos and three ExtensionScrollAtom lists, then idles the main
 * looper so the views exist before a test starts. The tests cover GET queries built from Request
 * nodes, with nested Receive keys bound to an input and to scroll rows. They also cover POST JSON
 * bodies built from Send nodes, including a nested object and a combo's values over all rows, and
 * answers bound into a read-only scroll that starts empty. Answers that are not JSON must give
 * null.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollForm;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class JsonServiceTest {
    /**
     * 'l' lists input x; 'r' fills combo c from query 0 of Queries '3' over the local connection
     * j.db, which selects the two rows 1 and 2; 'e' is read-only and lists y and k.
     */
    private static final String FORM = "{'Connections':[{'Local':true,'ModuleKey':'j.db'}],"
            + "'Queries':{'3':[{'Select':'SELECT 1 UNION ALL SELECT 2','SelectAtoms':['c']}]},"
            + "'Frame':{'FormWidth':320,'FormHeight':480},'Views':[{'Atoms':["
            + "{'Type':'Input','VarName':'b','Rect':[0,0,300,40]},"
            + "{'Type':'ExtensionScrollAtom','VarName':'l','BindedAtoms':['x'],'Rect':[0,50,300,100]},"
            + "{'Type':'Input','VarName':'x','Rect':[0,50,300,40]},"
            + "{'Type':'ExtensionScrollAtom','VarName':'r','SQLIndex':0,'BindedAtoms':['c'],'Rect':[0,160,300,100]},"
            + "{'Type':'Combo','VarName':'c','Rect':[0,160,300,40]},"
            + "{'Type':'ExtensionScrollAtom','VarName':'e','ReadOnly':true,'BindedAtoms':['y','k'],'Rect':[0,270,300,100]},"
            + "{'Type':'Input','VarName':'y','Rect':[0,270,150,40]},{'Type':'Combo','VarName':'k','Rect':[150,270,150,40]}]}]}";

    private HttpServer m_server;
    /**
     * Set by each test before its call; the handler sends it back as the answer.
     */
    private String m_strAnswer;
    /**
     * Written by the handler on the server's thread and read by the test after executeService
     * returns.
     */
    private String m_strRequest;
    private LightJDoc m_objDoc;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, which call reads back for RequestURL.
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/api", exchange -> {
            // With no body the text ends in a space, as the GET test's expected string keeps.
            m_strRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] arAnswer = m_strAnswer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, arAnswer.length);
            exchange.getResponseBody().write(arAnswer);
            exchange.close();
        });
        m_server.start();
        // Idling afterwards lets work posted while opening the form run before the test starts.
        m_objDoc = ScrollForm.openForm(FORM).getDocument();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        m_server.stop(0);
    }

    private Object call(int nType, String strNodes) throws Exception {
        // OpenAPI with RequestURL sends the call straight to the local server. The tests expect
        // RequestType 1 as GET and 0 as POST.
        return new JsonService(m_objDoc).executeService(new StructDataObject(new JSONObject("{'OpenAPI':'true','RequestType':"
                + nType + ",'RequestURL':'http://127.0.0.1:" + m_server.getAddress().getPort() + "/api'," + strNodes + "}")));
    }

    @Test
    public void getBindsAnswerToInputAndScrollRows() throws Exception {
        ((EditText) m_objDoc.getAtomByVarName("b").getAtomView()).setText("a b");
        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) m_objDoc.getAtomByVarName("l");
        // 'a.b' walks into the nested object and binds 1 to b; 'l.x' takes field x of each element
        // of array l, so the two elements become two rows of scroll l.
        m_strAnswer = "{\"a\":{\"b\":1},\"l\":[{\"x\":1},{\"x\":2}]}";
        assertNotNull(call(1, "'Request':[{'Key':'q','Variable':'#b'},{'Key':'k','Variable':'v'}],"
                + "'Receive':[{'Key':'a.b','Variable':'#b'},{'Key':'l.x','Variable':'#x'}]"));
        assertEquals("GET q=a+b&k=v ", m_strRequest);
        assertEquals("1", m_objDoc.getAtomByVarName("b").getValue());
        assertEquals("1", objScroll.getValue(0, "x"));
        assertEquals("2", objScroll.getValue(1, "x"));
        // The rows reach the RecyclerView only after the looper idles; child 1 is the second row.
        ShadowLooper.idleMainLooper();
        RecyclerView recyclerView = ((ExtensionScrollofAtom) objScroll.getControl()).getRecyclerView();
        assertEquals("2", ((EditText) recyclerView.getChildAt(1).findViewWithTag("x")).getText().toString());
    }

    @Test
    public void postSendsFormValuesAsJsonBody() throws Exception {
        m_objDoc.getAtomByVarName("b").setValue("7");
        m_strAnswer = "{}";
        // ValueType 2 with a ValueList builds a nested object, so o arrives as {"c":"lit"}.
        assertNotNull(call(0, "'Send':[{'Key':'b','Variable':'#b'},{'Key':'o','ValueType':2,'ValueList':[{'Key':'c','Variable':'lit'}]}]"));
        String strRequest = m_strRequest;
        assertEquals("POST ", strRequest.substring(0, 5));
        // The body is parsed from the first brace, skipping the method and whatever the raw query
        // wrote before it.
        JSONObject objBody = new JSONObject(strRequest.substring(strRequest.indexOf('{')));
        assertEquals("7", objBody.getString("b"));
        assertEquals("lit", objBody.getJSONObject("o").getString("c"));
    }

    @Test
    public void postSendsComboRowsAndBindsAnswerToComboRowsOfAnEmptyScroll() throws Exception {
        // Waits until r holds the two rows of its SELECT, so that combo c has values to send.
        ScrollForm.pump(() -> ((ExtensionScrollAtom) m_objDoc.getAtomByVarName("r")).getDataRowCount() == 2);
        m_strAnswer = "{\"e\":[{\"y\":\"a\",\"k\":\"b\"}]}";
        // ValueType 1 sends combo c's values over all rows as an array, expected as ["1","2"].
        assertNotNull(call(0, "'Send':[{'Key':'c','Variable':'#c','ValueType':1}],"
                + "'Receive':[{'Key':'e.y','Variable':'#y'},{'Key':'e.k','Variable':'#k'}]"));
        assertEquals("[\"1\",\"2\"]", new JSONObject(m_strRequest.substring(m_strRequest.indexOf('{'))).getJSONArray("c").toString());
        ShadowLooper.idleMainLooper();
        // 'e' started with no rows; the answer's one element adds a row whose y and k show a and
        // b.
        View row = ((ExtensionScrollofAtom) m_objDoc.getAtomByVarName("e").getAtomView()).getRecyclerView().getChildAt(0);
        assertEquals("a", ((TextView) row.findViewWithTag("y")).getText().toString());
        assertEquals("b", ((TextView) row.findViewWithTag("k")).getText().toString());
    }

    @Test
    public void answerThatIsNotJsonGivesNull() throws Exception {
        // Both an HTML page and truncated JSON fail to parse, and each call gives null.
        m_strAnswer = "<html>no</html>";
        assertNull(call(1, "'Receive':[]"));
        m_strAnswer = "{bad";
        assertNull(call(1, "'Receive':[]"));
    }
}
