package com.bralador.pqbos.library;

/**
 * 그래픽 도구: the scale from form units to screen pixels.
 */
public class GraphicLib {
    /** Horizontal scale. */
    public static float s_fScale = 1.0f;
    /** Vertical scale. */
    public static float s_fScaleY = 1.0f;
}
