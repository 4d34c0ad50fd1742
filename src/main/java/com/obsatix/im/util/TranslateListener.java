package com.obsatix.im.util;

public interface TranslateListener {
    /**
     * Called with the translation and its source text.
     */
    public void onTranslateFinish(String translatedText ,String originalText);
}
