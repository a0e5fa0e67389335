package com.bralador.pqcore.define;

/**
 * 스크립트 이벤트 종류.
 */
public class EVS_TYPE {
    /** An ad loaded, showed or closed. */
    public static final int EVS_A_ADMOB_SUCESSED = 60;
    /** An ad failed to load. */
    public static final int EVS_A_ADMOB_FAILED = 61;
}
