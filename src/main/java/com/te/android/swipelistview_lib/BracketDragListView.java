/*
 * A ListView that is its own drag-and-drop target for a tournament bracket. On each drag location
 * event it refreshes layout bounds and the swap flag from the adapter. It records the row under
 * the pointer and auto-scrolls the list: on tablets by fixed steps near the top or bottom edge,
 * otherwise by row near the first or last visible rows. On tablets a drop hit-tests bracket slot
 * views in the row under the pointer and asks a SingleListAdapter to swap a player into the
 * matched slot. The bounds and the tablet flag are set only during location events, so a drop
 * relies on at least one location event before it.
 */
package com.te.android.swipelistview_lib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.te.android.R;
import com.te.android.tournament.adapter.DoubleListAdapter;
import com.te.android.tournament.adapter.SingleListAdapter;
import com.te.android.utils.Utils;

public class BracketDragListView<T> extends ListView implements View.OnDragListener {

    private int mCurrentPosition;
    /**
     * True when the last change of row under the pointer went to a smaller position, that is, the
     * drag moved up.
     */
    private boolean mUp = false;
    private int mBeforeBeforePosition;
    /**
     * Last valid row position under the pointer; mBeforeBeforePosition keeps the one before it.
     */
    private int mBeforeCurrentPosition;
    private OnDragListener mOnDragListener;
    /**
     * Set once isSwapEnabled sees a tablet and never cleared. It switches scrolling to edge-step
     * mode and enables drop handling.
     */
    private boolean isTablet = false;

    /**
     * Direction for the tablet step scroll: true scrolls up, false scrolls down.
     */
    private boolean swipe = false;
    private int x1;
    private int y1;
    /**
     * Edge bounds and parent height, copied from the SingleListAdapter views in isSwapEnabled.
     * bottom is the measured height minus 30 px.
     */
    int top, bottom;
    int totalHeight;
    private int prevPosition;

    public BracketDragListView(Context context) {
        this(context, null);
    }

    public BracketDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BracketDragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registers through super because this class's own setOnDragListener ignores its argument.
        super.setOnDragListener(this);
    }

    int oldPosition;

    /**
     * Runs on every drag location event and, besides answering, refreshes isTablet, top, bottom
     * and totalHeight as a side effect. It returns false with no adapter or with an adapter of
     * neither known type, so no scrolling happens then.
     */
    private boolean isSwapEnabled() {
        if (Utils.isTablet()) {
            isTablet = true;
        }
        ListAdapter listeAdapter;
        if ((listeAdapter = getAdapter()) == null) return false;
        boolean singleListAdapter = listeAdapter instanceof SingleListAdapter;
        if (singleListAdapter) {
            top = ((SingleListAdapter) listeAdapter).getView().getTop();
            // Example: a view measured at 800 px gives bottom 770, so the tablet scroll-down zone
            // in onDrag starts at y 700.
            bottom = ((SingleListAdapter) listeAdapter).getView().getMeasuredHeight() - 30;
            totalHeight = ((SingleListAdapter) listeAdapter).getParentView().getMeasuredHeight();
        }

        if (singleListAdapter) {
            return ((SingleListAdapter) listeAdapter).isSwapEnabled();

        } else if (listeAdapter instanceof DoubleListAdapter) {
            return ((DoubleListAdapter) listeAdapter).isSwapEnabled();
        }

        return false;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                return true;

            case DragEvent.ACTION_DRAG_LOCATION:
                if (!isSwapEnabled()) {
                    return true;
                }
                // pointToPosition gives -1 over no row. The check below keeps -1 out of the stored
                // positions, but it is still passed to moveListViewUpOrDown.
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (mBeforeCurrentPosition != position && position >= 0) {
                    // position differs from the stored one here, so mUp is true only for a
                    // strictly smaller row.
                    mUp = (position - mBeforeCurrentPosition) <= 0;
                    mBeforeBeforePosition = mBeforeCurrentPosition;
                    mBeforeCurrentPosition = position;
                }
                if (isTablet) {
                    if (oldPosition == 0) {
                        oldPosition = (int) event.getY();
                    }
                    int y = (int) event.getY();
                    // With top 0 and bottom 770, y at or below 40 scrolls up one step and y at or
                    // above 700 scrolls down. Between them the list stays still.
                    if (y <= (top + 40)) {
                        swipe = true;
                        moveListViewUpOrDown(position);
                    } else if (y >= (bottom - 70)) {
                        swipe = false;
                        moveListViewUpOrDown(position);
                    }
                    oldPosition = (int) event.getY();
                } else {
                    moveListViewUpOrDown(position);
                }
                // The listener is told after every location event that passes the swap check,
                // whether or not a scroll happened.
                if (mOnDragListener != null) {
                    mOnDragListener.onDragViewMoving(mCurrentPosition);
                }
                return true;

            case DragEvent.ACTION_DROP:
                // Drops are handled only on tablets; on phones the event is consumed with no swap.
                if (!isTablet) {
                    return true;
                }
                int droploc = pointToPosition((int) event.getX(), (int) event.getY());
                x1 = (int) event.getX();
                // The drop y is shifted by the parent height before it is compared with global
                // rectangles in isPointInsideView.
                y1 = (int) event.getY() + totalHeight;
                // getChildAt takes an index relative to the first visible row, hence the
                // subtraction. If no child is found, the row above is tried, then getChildAt is
                // called with values counting down from getLastVisiblePosition until one is
                // non-null.
                View view = getChildAt(droploc - getFirstVisiblePosition());
                if (view == null) {
                    view = getChildAt(droploc - 1 - getFirstVisiblePosition());
                }
                if (view == null) {
                    int lastPos = getLastVisiblePosition();
                    while (lastPos >= 0) {
                        view = getChildAt(lastPos);
                        if (view != null)
                            break;
                        --lastPos;
                    }
                }
                if (view == null)
                    return true;
                ListAdapter singleListAdapter;
                if ((singleListAdapter = getAdapter()) == null) return false;
                boolean swipeListAdpater = singleListAdapter instanceof SingleListAdapter;
                if (swipeListAdpater) {
                    if (swipeListAdpater) {
                        // Slots are tested in this fixed order and the first hit wins. Because
                        // isPointInsideView has no left bound on x, a point that falls in several
                        // slots' extended areas goes to the earliest one. Each match passes the
                        // slot number and the drop row to swapPlayer.
                        if (isPointInsideView(x1, y1, view.findViewById(R.id.bracket1))) {
                            ((SingleListAdapter) singleListAdapter).swapPlayer(1, droploc);
                            android.util.Log.d("Drop Success 1", "TRUE 1");
                        } else if (isPointInsideView(x1, y1, view.findViewById(R.id.bracket))) {
                            ((SingleListAdapter) singleListAdapter).swapPlayer(0, droploc);
                            android.util.Log.d("Drop Success 0", "TRUE 0");
                        } else if (isPointInsideView(x1, y1, view.findViewById(R.id.bracket3))) {
                            ((SingleListAdapter) singleListAdapter).swapPlayer(3, droploc);
                            android.util.Log.d("Drop Success 3", "TRUE 3");
                        } else if (isPointInsideView(x1, y1, view.findViewById(R.id.bracket2))) {
                            ((SingleListAdapter) singleListAdapter).swapPlayer(2, droploc);
                            android.util.Log.d("Drop Success 2", "TRUE 2");
                        } else if (isPointInsideView(x1, y1, view.findViewById(R.id.bracket8))) {
                            ((SingleListAdapter) singleListAdapter).swapPlayer(8, droploc);
                            android.util.Log.d("Drop Success 8", "TRUE 8");
                        } else if (isPointInsideView(x1, y1, view.findViewById(R.id.bracket7))) {
                            ((SingleListAdapter) singleListAdapter).swapPlayer(7, droploc);
                            android.util.Log.d("Drop Success 7", "TRUE 7");
                        } else if (isPointInsideView(x1, y1, view.findViewById(R.id.bracket10))) {
                            ((SingleListAdapter) singleListAdapter).swapPlayer(10, droploc);
                            android.util.Log.d("Drop Success 10", "TRUE 10");
                        } else if (isPointInsideView(x1, y1, view.findViewById(R.id.bracket9))) {
                            ((SingleListAdapter) singleListAdapter).swapPlayer(9, droploc);
                            android.util.Log.d("Drop Success 9", "TRUE 9");
                        } else {

                            android.util.Log.d("Drop FAIL", "FAIL");
                        }
                    }
                }
                // The listener hears of the drop whether or not a slot matched.
                if (mOnDragListener != null) {
                    mOnDragListener.onDragViewDown(mCurrentPosition);
                }
                return true;

            case DragEvent.ACTION_DRAG_ENDED:
                return true;

            default:
                return false;
        }
    }

    /**
     * Hit test against the view's global visible rectangle. y is moved down 50 px and must then
     * lie strictly between top and bottom, while x only has to be left of the right edge. Example:
     * y 100 becomes 150, which is inside a rectangle spanning 120 to 200 when x is below its right
     * edge.
     */
    public static boolean isPointInsideView(int x, int y, View view) {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        int viewX = location[0];
        int viewY = location[1];

        y = y + 50;

        Rect areaRect = new Rect();
        view.getGlobalVisibleRect(areaRect);

        if ((y > areaRect.top && y < areaRect.bottom) && x < areaRect.right) {
            return true;
        } else return false;
    }

    /**
     * On tablets each call scrolls 70 px over 100 ms in the swipe direction and asks a
     * SingleListAdapter to refresh. On phones the list scrolls one row past the pointer when it is
     * on the first two or last two visible rows, unless the list already shows its first or last
     * item.
     */
    private void moveListViewUpOrDown(int position) {
        int firstVisibleItemPosition = getFirstVisiblePosition();
        int lastVisibleItemPosition = getLastVisiblePosition();
        if (isTablet) {
            if (swipe) {
                smoothScrollBy(-70, 100);
            } else {
                smoothScrollBy(70, 100);
            }
            ListAdapter listeAdapter;
            if ((listeAdapter = getAdapter()) instanceof SingleListAdapter) {
                ((SingleListAdapter) listeAdapter).refreshList();
            }
            prevPosition = position;
        } else {
            // Example: with rows 5 to 12 visible and the pointer on row 6, the list scrolls to row
            // 5; with the pointer on row 11, it scrolls to row 12.
            if ((position == firstVisibleItemPosition || position == (firstVisibleItemPosition + 1))
                    && firstVisibleItemPosition != 0) {
                smoothScrollToPosition(position - 1);
            }
            if ((position == lastVisibleItemPosition || position == (lastVisibleItemPosition - 1))
                    && lastVisibleItemPosition != (getCount() - 1)) {
                smoothScrollToPosition(position + 1);
            }
        }
    }

    /**
     * Long click or drag  over
     */
    public interface OnDragListener {
        /**
         * Start of a drag
         *
         * @param previousPos previous position
         */
        void onDragViewStart(int previousPos);

        /**
         * handle drag position changing
         *
         * @param position current position
         */
        void onDragViewMoving(int position);

        /**
         * drag over
         *
         * @param newPos position
         */
        void onDragViewDown(int newPos);

    }

    /**
     * Discards any listener passed in, so drag events keep reaching this view's onDrag.
     */
    @Override
    @Deprecated
    public void setOnDragListener(View.OnDragListener onDragListener) {

    }

}
