/*
 * Item decoration that only spaces RecyclerView items and never draws anything: it reads the
 * LinearLayoutManager's orientation and sets insets to match.
 */
package com.belvitec.godTurtle.tv.app.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CardViewtemDecortion  extends RecyclerView.ItemDecoration {
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Vertical lists get 10 px above each item and 5 px on both sides; horizontal lists get 5
        // px on the left only. The offsets are raw pixels, not dp.
        int orientation = getOrientation(parent);
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = 10;
            outRect.left = 5;
            outRect.right = 5;
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = 5;
        }
    }


    /**
     * Any LinearLayoutManager subclass, such as GridLayoutManager, passes; other layout managers
     * throw, and the exception surfaces when item offsets are computed.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
