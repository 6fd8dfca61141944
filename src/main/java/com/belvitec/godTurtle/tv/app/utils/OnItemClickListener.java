package com.belvitec.godTurtle.tv.app.utils;

/**
 * A tapped row of MobileAdapter, reported by its package name.
 */
public interface OnItemClickListener {
    void itemClick(String data);
}
