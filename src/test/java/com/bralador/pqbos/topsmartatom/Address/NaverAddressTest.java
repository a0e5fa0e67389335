/*
 * The address atom and its class are checked against a local GeocodeServer, whose client id and
 * secret the form's Environment repeats along with the server's address. The display tests open
 * five LocAddrAtom controls, one per DisplayType 0 to 4, set the same value on each, and wait
 * until all of them show text. Each control is expected to show its part of one address, whether
 * the value is a coordinate pair or address text. Other tests build the address object directly
 * and expect an unknown place or a missing key to leave its fields empty.
 */
package com.bralador.pqbos.topsmartatom.Address;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.bralador.geocode.GeocodeServer;
import com.bralador.pqbos.topatom.control.ScrollForm;
import com.bralador.pqbos.toplight.LightJDoc;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NaverAddressTest {
    /**
     * The expected text of DisplayType 0 to 4, in that order, for both the coordinate pair and the
     * address text used below.
     */
    private static final String[] GANGNAM = {"대한민국 서울특별시 강남구 역삼동 858", "대한민국 서울특별시 강남구 강남대로396",
            "대한민국 서울특별시 강남구 역삼동", "대한민국 서울특별시 강남구 역삼1동", "06232"};
    private HttpServer m_server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; the id and secret must match those the form sends.
        m_server = GeocodeServer.start(0, "id", "secret");
    }

    @After
    public void stopServer() {
        m_server.stop(0);
    }

    private JSONObject form(JSONArray arAtoms) throws Exception {
        // The Environment keys give the address code its credentials and point it at the local
        // server instead of a remote one.
        return new JSONObject().put("Environment", new JSONObject().put("NaverGeocodeClientID", "id")
                        .put("NaverGeocodeClientSecret", "secret")
                        .put("NaverGeocodeAddress", "http://127.0.0.1:" + m_server.getAddress().getPort()))
                .put("Views", new JSONArray().put(new JSONObject().put("Atoms", arAtoms)));
    }

    /** Opens a form of a control per display type (0 to 4), sets their value and returns what they show. */
    private String[] show(String strValue) throws Exception {
        JSONArray arAtoms = new JSONArray();
        for (int t = 0; t < 5; t++)
            arAtoms.put(new JSONObject().put("Type", "LocAddrAtom").put("VarName", "a" + t).put("DisplayType", t)
                    .put("Rect", new JSONArray("[0, 0, 300, 40]")));
        LightJDoc objDoc = ScrollForm.openForm(form(arAtoms).toString()).getDocument();
        String[] arTexts = new String[5];
        for (int t = 0; t < 5; t++)
            objDoc.getAtomByVarName("a" + t).setValue(strValue);
        // The lookups finish later, so pump polls until no control shows empty text; arTexts is
        // refilled on every poll, so the result is the last read.
        ScrollForm.pump(() -> {
            for (int t = 0; t < 5; t++)
                arTexts[t] = ((TextView) objDoc.getAtomByVarName("a" + t).getAtomView()).getText().toString();
            return !Arrays.asList(arTexts).contains("");
        });
        return arTexts;
    }

    @Test
    public void coordinatesSetOnTheFormShowTheirAddress() throws Exception {
        assertArrayEquals(GANGNAM, show("127.0276,37.4979"));
    }

    @Test
    public void addressTextGivesCoordinatesThenAddress() throws Exception {
        // Text is turned into coordinates and those back into an address, so it ends with the same
        // five strings as the coordinate pair.
        assertArrayEquals(GANGNAM, show("강남대로 396"));
    }

    @Test
    public void unknownPlaceLeavesFields() throws Exception {
        // Built without views: the document only carries the Environment keys for the address
        // object to read.
        LightJDoc objDoc = new LightJDoc(RuntimeEnvironment.getApplication(), form(new JSONArray()));
        NaverAddress objAddress = new NaverAddress(Locale.KOREA, objDoc);
        // A coordinate pair with no place behind it leaves all three fields null, while failed
        // address text below gives a longitude of -1 and empty strings.
        objAddress.setAddress(0.0, 0.0);
        assertNull(objAddress.getAddressAddr());
        assertNull(objAddress.getAddressRoadAddr());
        assertNull(objAddress.getPostalCode());

        // A fresh object, so nothing set by the coordinate lookup carries into the text lookup.
        objAddress = new NaverAddress(Locale.KOREA, objDoc);
        objAddress.setAddress("없는로 1");
        assertEquals(-1, objAddress.getLongitude(), 0);
        assertEquals("", objAddress.getAddressAddr());
        assertEquals("", objAddress.getPostalCode());
    }

    @Test
    public void formWithoutKeysGetsNoAddress() throws Exception {
        JSONObject objForm = form(new JSONArray());
        // Removing only the client id is enough for the lookup to give an empty address.
        objForm.getJSONObject("Environment").remove("NaverGeocodeClientID");
        NaverAddress objAddress = new NaverAddress(Locale.KOREA, new LightJDoc(RuntimeEnvironment.getApplication(), objForm));
        objAddress.setAddress(127.0276, 37.4979);
        assertEquals("", objAddress.getAddressAddr());
    }
}
