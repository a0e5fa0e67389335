package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.LocAddrAttrib;
import com.bralador.pqbos.topsmartatom.Address.NaverAddress;

import java.util.Locale;

/**
 * 위치 주소 컨트롤: looks up its atom's value and shows the address field of its display type.
 */
public class LocAddrofAtom extends TextView {
    private final Atom m_objAtom;
    private final NaverAddress m_objAddress;

    /** Creates the control of a location address atom. */
    public LocAddrofAtom(Context context, Atom objAtom) {
        super(context);
        m_objAtom = objAtom;
        m_objAddress = new NaverAddress(Locale.getDefault(), this);
    }

    /** @return the atom. */
    public Atom getAtom() { return m_objAtom; }

    /** @return the atom's settings. */
    public LocAddrAttrib getAttrib() { return (LocAddrAttrib) m_objAtom.getAttrib(); }

    /** @return the control's address lookup. */
    public NaverAddress getAddress() { return m_objAddress; }

    /**
     * Shows an address field.
     *
     * @param nDisplayType 0 addr, 1 road addr, 2 legal code, 3 admin code, 4 zip code.
     */
    public void displayValue(int nDisplayType) {
        switch (nDisplayType) {
            case 1: setText(m_objAddress.getAddressRoadAddr()); break;
            case 2: setText(m_objAddress.getAddressLegalCode()); break;
            case 3: setText(m_objAddress.getAddressAdmCode()); break;
            case 4: setText(m_objAddress.getPostalCode()); break;
            default: setText(m_objAddress.getAddressAddr()); break;
        }
    }
}
