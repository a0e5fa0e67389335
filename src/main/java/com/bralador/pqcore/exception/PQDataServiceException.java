/*
 * A checked exception that carries only a message, which getMessage returns.
 */
package com.bralador.pqcore.exception;

/**
 * PQDataServiceException.
 */
public class PQDataServiceException extends Exception {
    /** Creates the exception with its message. */
    public PQDataServiceException(String strMessage) {
        super(strMessage);
    }
}
