/*
 * Names fixed width/height pairs so a caller sizes a view with one enum constant.
 */
package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 레이아웃 도구.
 */
public class LayoutUtils {
    /**
     * Layout parameters by name.
     */
    public enum Layout {
        /** Wraps the content in both directions. */
        WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        private final int m_nWidth, m_nHeight;

        Layout(int nWidth, int nHeight) {
            m_nWidth = nWidth;
            m_nHeight = nHeight;
        }

        /** Gives the view these layout parameters. */
        public void applyViewGroupParams(View view) {
            // Replaces the view's params with a plain ViewGroup.LayoutParams that carries only
            // width and height, so margins set earlier are not kept.
            view.setLayoutParams(new ViewGroup.LayoutParams(m_nWidth, m_nHeight));
        }
    }
}
