// Stands in for the form script engine, which is not rebuilt here: it logs each event it is given.
package com.bralador.pqbos.script;

import android.util.Log;

import java.util.Arrays;

/**
 * The form's script: takes each event of an atom's script and logs it.
 */
public class ScriptAction {
    /**
     * Takes an event for the script of an atom.
     *
     * @param nScrIndex the atom's script index.
     * @param nEvent    the event.
     * @param arParams  the event's parameters, or null.
     * @param bSync     true to run it at once.
     */
    public void executeEvent(int nScrIndex, int nEvent, String[] arParams, boolean bSync) {
        Log.i("ScriptAction", "event " + nEvent + " atom " + nScrIndex + " params " + Arrays.toString(arParams));
    }
}
