package com.obsatix.im.util;

public interface TranslateListener {
    /**
     * Called with the source text and its translation.
     */
    public void onTranslateFinish(String originalText ,String translatedText);
}
