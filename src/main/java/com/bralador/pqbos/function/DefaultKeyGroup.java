/*
 * A table's name paired with the list of atoms that key its rows.
 */
package com.bralador.pqbos.function;

import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * 기본 키 그룹: the atoms that key a table's rows.
 */
public class DefaultKeyGroup {
    /**
     * No setter is shown, so it stays null unless set elsewhere.
     */
    private String m_strTableName;
    /**
     * The list is created with the group and the same instance is always returned.
     */
    private final CObArray m_oaDefaultKeyAtom = new CObArray();

    /** @return the table. */
    public String getTableName() {
        return m_strTableName;
    }

    /** @return the key atoms. */
    public CObArray getDefaultKeyAtom() {
        return m_oaDefaultKeyAtom;
    }
}
