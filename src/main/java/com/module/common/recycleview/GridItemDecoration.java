/*
 * Adds spacing around grid items: an item whose adapter position is a multiple of lineCount gets
 * no left gap, the others get space on the left, and every item gets a bottom gap of bottom when
 * that is positive, else space.
 */
package com.module.common.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int space = 0;
    private int lineCount = 1;
    private int eachW;
    private int bottom = 0;

    public GridItemDecoration(int space,int lineCount){
        this.space = space;
        this.lineCount = lineCount;
    }

    public GridItemDecoration(int space,int bottom, int lineCount){
        this.space = space;
        this.lineCount = lineCount;
        this.bottom = bottom;
        this.eachW =  (lineCount - 1) * space / lineCount;
    }

    /**
     * 设置item内间距
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 每行第一个（第一列）左边距为0
        if (parent.getChildAdapterPosition(view) % lineCount == 0) {
            // With lineCount 3 and space 10, positions 0, 3 and 6 get left 0 and the rest left 10;
            // a lineCount of 0 throws ArithmeticException on the modulo.
            outRect.left = 0;
        }else{
            // A view with no adapter position gives -1, and -1 % 3 is -1, so it lands here and
            // gets the left gap.
            outRect.left = space;
        }
        if (bottom > 0) {
            outRect.bottom = bottom;
        } else {
            outRect.bottom = space;
        }
    }
}
