package com.bralador.pqcore.topapp.cmapx;

import java.util.HashMap;

/**
 * 문자열 대 문자열 맵.
 */
public class CMapStringToString extends HashMap<String, String> {
}
