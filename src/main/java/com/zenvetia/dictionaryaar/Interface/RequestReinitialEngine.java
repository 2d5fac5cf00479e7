/*
 * Callback asking its implementer to reinitialize an engine, taking no arguments.
 */
package com.zenvetia.dictionaryaar.Interface;

public  interface RequestReinitialEngine {
    void reInitialEngine();
}
