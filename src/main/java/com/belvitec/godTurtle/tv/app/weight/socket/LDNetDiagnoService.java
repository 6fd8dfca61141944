package com.belvitec.godTurtle.tv.app.weight.socket;

/**
 * Network diagnosis. The app never starts one, so there is nothing running to stop;
 * HomeFragment holds a null reference and only calls stopNetDialogsis on teardown.
 */
public class LDNetDiagnoService {

    public void stopNetDialogsis() {
    }
}
