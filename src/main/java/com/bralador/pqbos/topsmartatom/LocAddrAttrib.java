/*
 * Reads which address field a location address atom shows.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.Attrib;

import org.json.JSONObject;

/**
 * 위치 주소 속성.
 */
public class LocAddrAttrib extends Attrib {
    /** Creates the attrib. */
    public LocAddrAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return the address field shown: 0 addr, 1 road addr, 2 legal code, 3 admin code, 4 zip code. */
    public int getDisplayType() {
        // A missing key gives 0, the plain address, which the control also shows for any value
        // outside 1 to 4.
        return getInt("DisplayType", 0);
    }
}
