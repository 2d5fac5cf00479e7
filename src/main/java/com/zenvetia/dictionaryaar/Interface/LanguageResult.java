/*
 * Callback that switches the recognition language, chosen by a string key.
 */
package com.zenvetia.dictionaryaar.Interface;

public interface LanguageResult {
    void switchRecogLanguage(String aKey);
}
