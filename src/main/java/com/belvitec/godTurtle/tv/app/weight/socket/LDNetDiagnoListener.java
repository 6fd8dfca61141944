package com.belvitec.godTurtle.tv.app.weight.socket;

/**
 * Receives the log of a network diagnosis run by LDNetDiagnoService.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
