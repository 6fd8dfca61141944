package com.belvitec.godTurtle.tv.app.weight.imagebrowser.listeners;

/**
 * Told the zero-based index of the image the browser moved to.
 */
public interface OnPageChangeListener {
    void onPageSelected(int position);
}
