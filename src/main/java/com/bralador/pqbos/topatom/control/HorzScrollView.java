/*
 * A horizontal scroll view that adds only a context-only constructor to the platform class.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * 가로 스크롤 뷰.
 */
public class HorzScrollView extends HorizontalScrollView {
    /** Creates the view. */
    public HorzScrollView(Context context) {
        super(context);
    }
}
