package com.belvitec.godTurtle.tv.app.weight.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.belvitec.godTurtle.tv.app.weight.pagelayout.Interface.IDynamicSore;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list as pages of 8 items side by side, each page as wide as this view. Each page is
 * inflated from the grid layout and filled by the IDynamicSore. Focus moving right or left past a
 * page's grid, or a swipe, scrolls to the neighbouring page.
 */
public class DynamicSoreView extends HorizontalScrollView {

    private static final int PAGE_SIZE = 8;
    private static final int NUM_COLUMNS = 4;

    private final LinearLayout pages;
    private IDynamicSore iDynamicSore;
    private int gridLayoutId;

    public DynamicSoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setiDynamicSore(IDynamicSore iDynamicSore) {
        this.iDynamicSore = iDynamicSore;
    }

    public DynamicSoreView setGridView(@LayoutRes int layoutId) {
        this.gridLayoutId = layoutId;
        return this;
    }

    /**
     * Rebuilds the pages from datas, 8 items a page; an empty list leaves no page.
     */
    public void init(List<?> datas) {
        pages.removeAllViews();
        scrollTo(0, 0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int start = 0, page = 0; start < datas.size(); start += PAGE_SIZE, page++) {
            View view = inflater.inflate(gridLayoutId, pages, false);
            pages.addView(view);
            List<Object> pageList = new ArrayList<>(datas.subList(start, Math.min(start + PAGE_SIZE, datas.size())));
            iDynamicSore.setGridView(view, page, pageList);
        }
    }

    public void setNumColumns(GridView gridView) {
        gridView.setNumColumns(NUM_COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pageWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).getLayoutParams().width = pageWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
