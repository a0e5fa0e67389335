/*
 * A checked exception that carries only its message, which getMessage returns.
 */
package com.bralador.pqcore.exception;

/**
 * PQSessionTimeOutException.
 */
public class PQSessionTimeOutException extends Exception {
    /** Creates the exception with its message. */
    public PQSessionTimeOutException(String strMessage) {
        super(strMessage);
    }
}
