package com.belvitec.godTurtle.tv.app.weight.pagelayout.Interface;

import android.view.View;

import java.util.List;

/**
 * Fills one page of a DynamicSoreView: view is the page inflated from the grid layout, position
 * the page index and datas that page's items.
 */
public interface IDynamicSore {
    void setGridView(View view, int position, List datas);
}
