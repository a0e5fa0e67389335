package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;

/**
 * 이미지 보기 화면: an activity that asks for its own permissions.
 */
public class ImageViewActivity extends Activity {
}
