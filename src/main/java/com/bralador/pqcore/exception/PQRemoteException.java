/*
 * A checked exception that carries only a message, which getMessage returns.
 */
package com.bralador.pqcore.exception;

/**
 * PQRemoteException.
 */
public class PQRemoteException extends Exception {
    /** Creates the exception with its message. */
    public PQRemoteException(String strMessage) {
        super(strMessage);
    }
}
