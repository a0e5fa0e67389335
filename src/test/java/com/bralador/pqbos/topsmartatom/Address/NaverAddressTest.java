package com.bralador.pqbos.topsmartatom.Address;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bralador.geocode.GeocodeServer;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NaverAddressTest {
    private static final String[] GANGNAM = {"대한민국 서울특별시 강남구 역삼동 858", "대한민국 서울특별시 강남구 강남대로396",
            "대한민국 서울특별시 강남구 역삼동", "대한민국 서울특별시 강남구 역삼1동", "06232"};
    private HttpServer m_server;

    @Before
    public void startServer() throws Exception {
        m_server = GeocodeServer.start(0, "id", "secret");
    }

    @After
    public void stopServer() {
        m_server.stop(0);
    }

    private JSONObject form(JSONArray arAtoms) throws Exception {
        return new JSONObject().put("Environment", new JSONObject().put("NaverGeocodeClientID", "id")
                        .put("NaverGeocodeClientSecret", "secret")
                        .put("NaverGeocodeAddress", "http://127.0.0.1:" + m_server.getAddress().getPort()))
                .put("Views", new JSONArray().put(new JSONObject().put("Atoms", arAtoms)));
    }

    /** Opens a form with one control per value and display type (0 to 4) and waits until all show an address. */
    private LocAddrofAtom[][] show(String... arValues) throws Exception {
        JSONArray arAtoms = new JSONArray();
        for (int i = 0; i < arValues.length; i++)
            for (int t = 0; t < 5; t++)
                arAtoms.put(new JSONObject().put("Type", "LocAddrAtom").put("VarName", "a" + i + t).put("Value", arValues[i])
                        .put("DisplayType", t).put("Rect", new JSONArray("[0, 0, 300, 40]")));
        File file = File.createTempFile("form", ".json");
        file.deleteOnExit();
        FileOutputStream os = new FileOutputStream(file);
        os.write(form(arAtoms).toString().getBytes("UTF-8"));
        os.close();
        MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class,
                new Intent().putExtra(MapModelActivity.EXTRA_FORM_PATH, file.getPath())).setup().get();
        LocAddrofAtom[][] arViews = new LocAddrofAtom[arValues.length][5];
        for (int n = 0; n < 500; n++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            int nEmpty = 0;
            for (int i = 0; i < arValues.length; i++)
                for (int t = 0; t < 5; t++) {
                    arViews[i][t] = (LocAddrofAtom) activity.getModelView().findViewWithTag("a" + i + t);
                    nEmpty += arViews[i][t].getText().length() == 0 ? 1 : 0;
                }
            if (nEmpty == 0)
                break;
        }
        return arViews;
    }

    private static String[] texts(LocAddrofAtom[] arViews) {
        String[] arTexts = new String[arViews.length];
        for (int i = 0; i < arViews.length; i++)
            arTexts[i] = arViews[i].getText().toString();
        return arTexts;
    }

    @Test
    public void coordinatesShowTheirAddresses() throws Exception {
        LocAddrofAtom[][] arViews = show("127.0276,37.4979", "126.9780, 37.5665");
        assertArrayEquals(GANGNAM, texts(arViews[0]));
        assertArrayEquals(new String[] {"대한민국 서울특별시 중구 태평로1가 31", "대한민국 서울특별시 중구 세종대로110",
                "대한민국 서울특별시 중구 태평로1가", "대한민국 서울특별시 중구 소공동", "04524"}, texts(arViews[1]));
    }

    @Test
    public void addressTextGivesCoordinatesThenAddress() throws Exception {
        LocAddrofAtom[][] arViews = show("강남대로 396");
        assertEquals(127.0276, arViews[0][0].getAddress().getLongitude(), 1e-9);
        assertEquals(37.4979, arViews[0][0].getAddress().getLatitude(), 1e-9);
        assertArrayEquals(GANGNAM, texts(arViews[0]));
    }

    @Test
    public void unknownPlaceLeavesFields() throws Exception {
        LightJDoc objDoc = new LightJDoc(RuntimeEnvironment.getApplication(), form(new JSONArray()));
        NaverAddress objAddress = new NaverAddress(Locale.KOREA, objDoc);
        objAddress.setAddress(0.0, 0.0);
        assertNull(objAddress.getAddressAddr());
        assertNull(objAddress.getAddressRoadAddr());
        assertNull(objAddress.getPostalCode());

        objAddress = new NaverAddress(Locale.KOREA, objDoc);
        objAddress.setAddress("없는로 1");
        assertEquals(-1, objAddress.getLongitude(), 0);
        assertEquals("", objAddress.getAddressAddr());
        assertEquals("", objAddress.getPostalCode());
    }

    @Test
    public void formWithoutKeysGetsNoAddress() throws Exception {
        JSONObject objForm = form(new JSONArray());
        objForm.getJSONObject("Environment").remove("NaverGeocodeClientID");
        NaverAddress objAddress = new NaverAddress(Locale.KOREA, new LightJDoc(RuntimeEnvironment.getApplication(), objForm));
        objAddress.setAddress(127.0276, 37.4979);
        assertEquals("", objAddress.getAddressAddr());
    }
}
