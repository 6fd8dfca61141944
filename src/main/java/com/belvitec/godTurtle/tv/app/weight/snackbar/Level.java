package com.belvitec.godTurtle.tv.app.weight.snackbar;

/**
 * Banner style: its background colour.
 */
public enum Level {
    GOLINKSHOW(0xE6333333);

    final int color;

    Level(int color) {
        this.color = color;
    }
}
