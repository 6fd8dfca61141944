package com.belvitec.godTurtle.tv.app.weight.snackbar;

/**
 * How long a banner stays on screen.
 */
public enum Duration {
    LONG(3500);

    final long millis;

    Duration(long millis) {
        this.millis = millis;
    }
}
