/*
 * Tells which language the device's default locale uses, through a single eagerly created manager.
 */
package com.bralador.pqandroid.environment;

import java.util.Locale;

/**
 * 로케일 관리자: the app's language.
 */
public class LocaleManager {
    private static final LocaleManager s_objInstance = new LocaleManager();

    /** @return the manager. */
    public static LocaleManager getInstance() {
        return s_objInstance;
    }

    /** @return true when the app's language is Korean. */
    public boolean isKorean() {
        // Compares only the language code, so a Korean locale for any country counts.
        return Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    /** @return true when the app's language is Japanese. */
    public boolean isJapaness() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
