/*
 * Shows its atom's value as an address. setValue clears the text and starts a thread that passes
 * the lookup either two coordinates or the text. displayValue then reads the chosen field from the
 * lookup and posts it to the view's UI thread, so the view stays blank until a result is
 * displayed.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.LocAddrAttrib;
import com.bralador.pqbos.topsmartatom.Address.NaverAddress;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.Locale;

/**
 * 위치 주소 컨트롤: looks up its atom's value and shows the address field of its display type.
 */
public class LocAddrofAtom extends TextView implements TouchControl {
    private final Atom m_objAtom;
    private final NaverAddress m_objAddress;
    private String m_strValue = "";

    /** Creates the control of a location address atom. */
    public LocAddrofAtom(Context context, Atom objAtom) {
        super(context);
        m_objAtom = objAtom;
        // The lookup object is created before setValue runs, because the thread that setValue
        // starts uses it.
        m_objAddress = new NaverAddress(Locale.getDefault(), this);
        setValue(objAtom.getValue());
    }

    /** @return the value looked up: "longitude,latitude" or an address text. */
    @Override
    public String getValue() {
        return m_strValue;
    }

    /**
     * Looks a value up and shows its address.
     *
     * @param strValue "longitude,latitude" or an address text; empty shows nothing.
     */
    @Override
    public void setValue(final String strValue) {
        // The value is kept as given, not as the address found, so getValue returns what was asked
        // for, and null is kept as an empty string.
        m_strValue = strValue == null ? "" : strValue;
        setText("");
        // A blank but non-empty string still starts a lookup and is treated as address text.
        if (!StringLib.isEmpty(strValue))
            new Thread() {
                @Override
                public void run() {
                    // The lookup does its network I/O on the calling thread.
                    String[] arCoords = strValue.split(",");
                    if (strValue.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*"))
                        m_objAddress.setAddress(TypeX.toDouble(arCoords[0]), TypeX.toDouble(arCoords[1]));
                    else
                        m_objAddress.setAddress(strValue);
                }
            }.start();
    }

    /** @return the atom. */
    public Atom getAtom() {
        return m_objAtom;
    }

    /** @return the atom's settings. */
    public LocAddrAttrib getAttrib() {
        return (LocAddrAttrib) m_objAtom.getAttrib();
    }

    /**
     * Shows an address field; the lookup calls it from its own thread.
     *
     * @param nDisplayType 0 addr, 1 road addr, 2 legal code, 3 admin code, 4 zip code.
     */
    public void displayValue(int nDisplayType) {
        final String strText;
        switch (nDisplayType) {
            case 1: strText = m_objAddress.getAddressRoadAddr(); break;
            case 2: strText = m_objAddress.getAddressLegalCode(); break;
            case 3: strText = m_objAddress.getAddressAdmCode(); break;
            case 4: strText = m_objAddress.getPostalCode(); break;
            default: strText = m_objAddress.getAddressAddr(); break;
        }
        // The field is read on the calling thread, but the text is set through post, which runs
        // the update on the view's UI thread, where a view must be changed.
        post(new Runnable() {
            @Override
            public void run() {
                setText(strText);
            }
        });
    }
}
