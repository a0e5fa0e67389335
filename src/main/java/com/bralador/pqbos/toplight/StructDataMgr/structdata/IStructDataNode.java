package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import java.util.ArrayList;

/**
 * A node of a struct data object: a key, the variable it reads or fills, and its children.
 */
public interface IStructDataNode {
    /** @return the JSON key. */
    String getKey();

    /** @return the variable, "#name" for an atom's value, else a literal. */
    String getVariable();

    /** @return 0 value, 1 array of the atom's rows, 2 object, 3 array of objects per row. */
    int getValueType();

    /** @return the children, or null for none. */
    ArrayList getValueList();
}
