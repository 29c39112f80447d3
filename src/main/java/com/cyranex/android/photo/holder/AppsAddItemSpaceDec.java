/*
 * Spaces RecyclerView grid items and draws divider lines between them with the line_drawable
 * drawable. getItemOffsets, which RecyclerView's default four-argument overload calls with the
 * item's layout position, reserves the drawable's intrinsic width to the right of an item and its
 * intrinsic height below it. It drops the bottom gap for items judged to be in the last row and
 * the right gap for items in the last column. onDraw then paints a horizontal line under each
 * attached child and a vertical line to its right. The last-row and last-column tests work from
 * adapter positions and the span count, which getSpanCount reads from a GridLayoutManager or a
 * StaggeredGridLayoutManager. The methods also write 3 into MyApplication.screenMode and
 * MyApplication.screenState at many steps.
 */
package com.cyranex.android.photo.holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cyranex.android.MyApplication;
import com.cyranex.android.R;

public class AppsAddItemSpaceDec extends RecyclerView.ItemDecoration {

    /**
     * One drawable is shared by every item. Offsets and lines use its intrinsic width and height,
     * and its bounds are reset before each draw.
     */
    private Drawable divider;

    public AppsAddItemSpaceDec(Context context) {
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        // Loaded once from the given context's resources; AllGalleryFragment passes the
        // application.
        divider = context.getResources().getDrawable(R.drawable.line_drawable);
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        // Horizontal lines are drawn first, so where the lines cross, the vertical line is painted
        // on top.
        drawHorizontal(c, parent);
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        drawVertical(c, parent);
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

    }

    /**
     * 获取列数
     */
    private int getSpanCount(RecyclerView parent, int pos) {
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        // 列数
        int spanCount = -1;
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        if (layoutManager instanceof GridLayoutManager) {
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            // 视图类型 1 的条目按单列处理
            if (parent.getAdapter().getItemViewType(pos) == 1) {
                MyApplication.screenMode = 3;
                MyApplication.screenState = 3;
                return 1;
            } else if (parent.getAdapter().getItemViewType(pos) == 0) {
                MyApplication.screenMode = 3;
                MyApplication.screenState = 3;
                MyApplication.screenMode = 3;
                MyApplication.screenState = 3;

                // View type 0 and every type other than 1 both get the grid's span count. Type 0
                // returns at once, while other types fall through to the shared return below.
                return ((GridLayoutManager) layoutManager).getSpanCount();
            } else {
                MyApplication.screenMode = 3;
                MyApplication.screenState = 3;

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                MyApplication.screenMode = 3;
                MyApplication.screenState = 3;

            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        // Returns -1 when the layout manager is neither kind of grid. For a staggered grid the
        // view type is not consulted.
        return spanCount;
    }

    /**
     * For each attached child, draws a line as tall as the drawable just below the child's bottom
     * margin. The line spans the child's width with its margins plus one divider width, so it
     * reaches across the vertical line to its right. For example, a child from 0 to 100 with no
     * margins and a 2 by 2 drawable at bottom 100 gets bounds (0, 100, 102, 102). Lines are drawn
     * for every child, including those whose offsets left out the bottom gap.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            final View child = parent.getChildAt(i);
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            divider.draw(c);
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

        }
    }

    /**
     * Draws a line as wide as the drawable just right of each child's right margin, covering the
     * child's height including its top and bottom margins.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        final int childCount = parent.getChildCount();
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        for (int i = 0; i < childCount; i++) {
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            final View child = parent.getChildAt(i);
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            final int top = child.getTop() - params.topMargin;
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            final int bottom = child.getBottom() + params.bottomMargin;
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            final int left = child.getRight() + params.rightMargin;
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            final int right = left + divider.getIntrinsicWidth();
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            divider.setBounds(left, top, right, bottom);
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            divider.draw(c);
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

        }
    }

    /**
     * 是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // An item of view type 1 counts as last column before the layout manager is even looked
        // at.
        if (parent.getAdapter().getItemViewType(pos) == 1) {
            return true;
        }
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        if (layoutManager instanceof GridLayoutManager) {
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            // With spanCount 4, positions 3, 7 and 11 end a row, since 4, 8 and 12 divide evenly.
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                    return true;
            } else {
                // In the horizontal case, the items after the last full multiple of spanCount form
                // the last column. For example, 10 items with spanCount 4 round down to 8, so
                // positions 8 and 9 qualify.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        return false;
    }

    /**
     * 是否是最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Rounds the item count down to a multiple of spanCount and treats the positions from
        // there on as the last row. With 10 items and spanCount 3 this gives 9, so only position 9
        // qualifies; with 9 items it stays 9, and no position qualifies. A type-1 item, tested
        // with spanCount 1, is never last row.
        if (layoutManager instanceof GridLayoutManager) {
            // A spanCount of -1 from getSpanCount still works here, since Java's remainder by -1
            // is 0.
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else {
                // 如果是最后一行，则不需要绘制底部
                MyApplication.screenMode = 3;
                MyApplication.screenState = 3;

                // In a horizontal staggered grid, the item that closes each group of spanCount
                // positions counts as last row.
                if ((pos + 1) % spanCount == 0) {
                    MyApplication.screenMode = 3;
                    MyApplication.screenState = 3;

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        // The span count is taken for this item's own view type, so a type-1 item is tested with 1
        // and other items with the grid's count. childCount is the adapter's total, not the
        // attached children, and an adapter must already be set.
        int spanCount = getSpanCount(parent, itemPosition);
        int childCount = parent.getAdapter().getItemCount();
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

        // The last-row test wins over the last-column test, so an item that is both keeps its
        // right gap and loses only its bottom one. With spanCount 3, 10 items and no type-1 items,
        // position 9 gets only a right gap, position 2 only a bottom gap, and position 4 both.
        if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            MyApplication.screenMode = 3;
            MyApplication.screenState = 3;

            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
        MyApplication.screenMode = 3;
        MyApplication.screenState = 3;

    }
}
