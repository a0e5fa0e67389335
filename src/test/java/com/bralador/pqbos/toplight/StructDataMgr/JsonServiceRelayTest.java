/*
 * JsonService is checked here when its request goes through AppServer's /relay instead of straight
 * to the API. A local HttpServer plays the target and echoes, as JSON, the query, body and Cookie
 * header it received. The test expects the Request node to reach the target as its query, the Send
 * node as its body, and the Receive nodes to bind those echoes to the document's inputs. It also
 * expects a cookie that the target sets in one call to be sent with the next call.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.appserver.AppServer;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class JsonServiceRelayTest {
    /**
     * Gives AppServer a fresh root folder for each test, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void relaysCallToItsTarget() throws Exception {
        // The API: answers its query, body and cookie, and sets a cookie.
        HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        target.createContext("/api", exchange -> {
            String strBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is pasted in unquoted, so it must itself be JSON for the answer to parse;
            // the Send node makes it an object with msg. The query and cookie go through quote, so
            // a call with no Cookie header still answers a string, which the first call binds as
            // empty.
            byte[] arAnswer = ("{\"query\": " + JSONObject.quote(exchange.getRequestURI().getQuery()) + ", \"body\": " + strBody
                    + ", \"cookie\": " + JSONObject.quote(exchange.getRequestHeaders().getFirst("Cookie")) + "}").getBytes(StandardCharsets.UTF_8);
            // Set on every answer; the second call expects sid=7 back in its cookie field.
            exchange.getResponseHeaders().set("Set-Cookie", "sid=7");
            exchange.sendResponseHeaders(200, arAnswer.length);
            exchange.getResponseBody().write(arAnswer);
            exchange.close();
        });
        target.start();
        AppServer server = AppServer.start(0, m_folder.getRoot());
        try {
            // Four inputs: name starts with a value for the Request node to read, and the other
            // three are left for the Receive nodes to fill.
            LightJDoc doc = new LightJDoc(RuntimeEnvironment.getApplication(), new JSONObject("{'Views': [{'Atoms': ["
                    + "{'Type': 'Input', 'VarName': 'name', 'Value': 'Kim Lee'}, {'Type': 'Input', 'VarName': 'query'},"
                    + "{'Type': 'Input', 'VarName': 'msg'}, {'Type': 'Input', 'VarName': 'cookie'}]}]}"));
            // In the MbizRequestParam text, url names the target and p is left empty. The
            // assertions still expect the Request node's name pair, form-encoded, as the target's
            // query.
            StructDataObject objStructData = new StructDataObject(new JSONObject("{'RequestType': 0, 'ContentType': 'application/json',"
                    + "'MbizRequestURL': '" + server.getAddress() + "/relay', 'MbizRequestParam': 'url=http://127.0.0.1:"
                    + target.getAddress().getPort() + "/api&p=', 'Request': [{'Key': 'name', 'Variable': '#name'}],"
                    + "'Send': [{'Key': 'msg', 'Variable': 'hi'}], 'Receive': [{'Key': 'query', 'Variable': '#query'},"
                    + "{'Key': 'body.msg', 'Variable': '#msg'}, {'Key': 'cookie', 'Variable': '#cookie'}]}"));
            JsonService service = new JsonService(doc);
            // First call: the space in the name arrives as '+', body.msg walks into the echoed
            // body object, and the cookie is empty because the target has set none yet.
            assertNotNull(service.executeService(objStructData));
            assertEquals("name=Kim+Lee", doc.getAtomByVarName("query").getValue());
            assertEquals("hi", doc.getAtomByVarName("msg").getValue());
            assertEquals("", doc.getAtomByVarName("cookie").getValue());

            // Second call on the same service and request, made after the target answered
            // Set-Cookie.
            service.executeService(objStructData);
            assertEquals("sid=7", doc.getAtomByVarName("cookie").getValue());
        } finally {
            server.stop();
            target.stop(0);
        }
    }
}
