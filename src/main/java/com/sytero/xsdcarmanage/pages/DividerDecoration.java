/*
 * Draws a solid line of fixed thickness after each RecyclerView item. getItemOffsets reserves that
 * many pixels below each item, or to its right when the orientation is not vertical. onDraw then
 * paints a rectangle into that gap for each attached child, reusing one Rect and one Paint for
 * every child. The public factory only creates the vertical orientation.
 */
package com.sytero.xsdcarmanage.pages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    //分割线的尺寸
    private int dividerSize = 1;
    //布局的方向
    private int orientation;
    //分割线的矩形
    private Rect bounds = new Rect(0, 0, 0, 0);
    //画笔
    private Paint paint = new Paint();

    /**
     * A size of zero or less keeps the default of 1 pixel; the color is applied to the shared
     * paint once here.
     */
    private DividerDecoration(Context context, int orientation, @ColorInt int color, int size) {
        this.orientation = orientation;
        //重置分割线尺寸
        if (size > 0) {
            dividerSize = size;
        }
        paint.setColor(color);
    }

    /**
     * 创建纵向列表的分割线
     */
    public static DividerDecoration create(Context context, @ColorInt int color, int size) {
        return new DividerDecoration(context, RecyclerView.VERTICAL, color, size);
    }


    /**
     * 纵向绘制Decoration
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        // The line spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top;
        int bottom;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //获取每一个View
            View view = parent.getChildAt(i);
            //根据Item的LayoutParams获取Margin值
            RecyclerView.LayoutParams layoutparams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Starts just past the item's bottom margin. For a child whose bottom is 200, with a
            // bottom margin of 4 and a size of 1, the line covers y 204 to 205.
            top = view.getBottom() + layoutparams.bottomMargin;
            bottom = top + dividerSize;
            //在Item的margin下方绘制分割线
            bounds.set(left, top, right, bottom);
            canvas.drawRect(bounds, paint);
        }
    }

    /**
     * 横向绘制Decoration
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int left;
        int right;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //获取每一个View
            View view = parent.getChildAt(i);
            //根据Item的LayoutParams获取Margin值
            RecyclerView.LayoutParams layoutparams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Same rule sideways: a child whose right edge is 300, with a right margin of 2 and a
            // size of 1, gets a line from x 302 to 303.
            left = view.getRight() + layoutparams.rightMargin;
            right = left + dividerSize;
            bounds.set(left, top, right, bottom);
            canvas.drawRect(bounds, paint);
        }
    }


    /**
     * 设置Item的偏移量
     * 增加Item的底部（横向时为右侧），为Decoration留出绘制的位置
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == RecyclerView.VERTICAL) {
            // Adds the divider thickness below every item, which is the gap drawVertical paints
            // into.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // onDraw paints beneath the item views, so the line only shows where the offsets above
        // leave a gap.
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
