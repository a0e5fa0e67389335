package com.bralador.pqbos.model;

/**
 * 모델 이벤트 종류.
 */
public class ModelEventType {
    /** The session ended: the user has to log in again. */
    public static final int LOGIN_AGAIN = 1;
}
