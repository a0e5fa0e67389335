package com.bralador.pqbos.toplight.StructDataMgr.structdata;

/**
 * The resources a struct data object's settings are read with.
 */
public class ResR {
}
