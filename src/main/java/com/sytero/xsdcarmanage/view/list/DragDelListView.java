/*
 * Lets a horizontal drag slide a row of this list left to reveal that row's menu; every row must
 * be a SwipeItemLayout. onTouchEvent handles each gesture in three steps. On down it finds the row
 * under the finger and decides whether this gesture may swipe. On move it passes the drag distance
 * to the row's setOffset, and on up it makes the row animate open or closed. canSwipe,
 * lastPosition and previousItem carry state from one gesture to the next, so touching another row
 * while one is open only closes the open row.
 */
package com.sytero.xsdcarmanage.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragDelListView extends ListView {
    /**
     * 触摸时按下的点
     **/
    private float downX;
    private float downY;
    /**
     * Set again on each down; true when this gesture is allowed to slide the touched row.
     */
    private boolean isSwiping = false;
    /**
     * False after a release left a row open; the next down on a different row then closes that row
     * instead of swiping.
     */
    private boolean canSwipe = true;
    private SwipeItemLayout currentItem;
    private SwipeItemLayout previousItem;
    /**
     * Adapter position of the previous down, -1 before the first touch.
     */
    private int lastPosition = -1;
    private int touchPosition;
    private Context context;

    public DragDelListView(Context context) {
        super(context);
        setContext(context);
    }

    public DragDelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public DragDelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    /**
     * Converts dp to pixels using the screen density, e.g. 2 dp is 4 px at density 2.0; here it
     * only scales the move-direction test.
     */
    private int dpToPx(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
        return px;
    }

    private void setContext(Context context) {
        this.context = context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            //手指按下
            case MotionEvent.ACTION_DOWN:
                // pointToPosition gives -1 when no row is under the finger; the child index is
                // then out of range, getChildAt returns null, and the null checks below skip the
                // row.
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                int i = touchPosition - getFirstVisiblePosition();
                // The cast throws if a visible child is not a SwipeItemLayout.
                currentItem = (SwipeItemLayout) getChildAt(i);
                //判断用户需不需要左滑
                downX = ev.getX();
                downY = ev.getY();
                // Swiping is allowed on the row touched last or when no row is held open; touching
                // a different row while one is open closes it and leaves this gesture to the list.
                if (lastPosition == touchPosition || canSwipe) {
                    isSwiping = true;
                    if (currentItem != null) {
                        // The row keeps its own down x, so move and up measure the drag against
                        // it.
                        currentItem.downX = (int) downX;
                    }

                } else {
                    isSwiping = false;
                    if (previousItem != null) {
                        previousItem.smoothClose();
                    }
                    canSwipe = true;
                }
                lastPosition = touchPosition;
                previousItem = currentItem;
                break;

            // A move whose horizontal distance is below the vertical distance times 2 dp in pixels
            // falls through to normal scrolling; at density 2.0 the factor is 4, so 30 px across
            // and 10 px down is still ignored.
            case MotionEvent.ACTION_MOVE:
                //纵向移动为主时不处理左滑
                if (Math.abs(downX - ev.getX()) < Math.abs(downY - ev.getY()) * dpToPx(2)) {

                } else if (isSwiping && currentItem != null) {
                    int deltaX = (int) (currentItem.downX - ev.getX());
                    int offset;
                    //开启事件与关闭事件进行区分
                    int status = currentItem.status;
                    // An open row starts from the full menu width; with a 200 px menu, a 50 px
                    // move to the right gives deltaX -50 and offset 150, so the row partly closes.
                    if (status == 1) {//已经开启
                        offset = deltaX + currentItem.menuView.getWidth();
                    } else {
                        offset = deltaX;
                    }
                    currentItem.setOffset(offset);
                    // The list still receives the move before the event is marked as a cancel and
                    // consumed here.
                    super.onTouchEvent(ev);
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    return true;
                }
                break;
            //抬起事件
            case MotionEvent.ACTION_UP:
                //未左滑的点击照常选中该行
                if (isSwiping && currentItem != null && (currentItem.status == 1 || Math.abs(currentItem.downX - ev.getX()) >= ViewConfiguration.get(context).getScaledTouchSlop())) {
                    // The release counts as a swipe when the row was open or the finger moved
                    // sideways at least the touch slop; the row opens when the drag exceeds half
                    // the menu width, e.g. more than 100 px for a 200 px menu.
                    float x = currentItem.downX - ev.getX();
                    //大于菜单宽度的一半则开启，否则关闭
                    if (x > currentItem.menuView.getWidth() / 2) {
                        currentItem.smoothOpen();
                        // An open row blocks swiping on other rows until the next down closes it.
                        canSwipe = false;
                    } else {
                        currentItem.smoothClose();
                        canSwipe = true;
                    }
                    // Passing the release to the list as a cancel keeps it from treating the
                    // gesture as a row click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

}
