// Stand-in for androidx ItemTouchHelper (not served by Maven Central): long-press drag and fling swipe on RecyclerView rows.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * DOWN on a row remembers it. Holding still for the long-press timeout selects it for DRAG; then
 * each MOVE over another row asks Callback.onMove. Without a drag, an UP after a quick horizontal
 * move (faster than the minimum fling velocity, or further than half the row width) swipes the
 * row. Plain taps are left to the rows.
 */
public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private final Runnable longPress = this::onLongPress;
    private RecyclerView recyclerView;
    private int touchSlop;
    private int minFlingVelocity;
    private int downPosition = RecyclerView.NO_POSITION;
    private float downX;
    private float downY;
    private long downTime;
    private boolean movedBeyondSlop;
    private boolean dragging;
    private int dragPosition = RecyclerView.NO_POSITION;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView == rv) return;
        if (recyclerView != null) {
            recyclerView.removeCallbacks(longPress);
            recyclerView.setTouchHelper(null);
        }
        recyclerView = rv;
        dragging = false;
        downPosition = RecyclerView.NO_POSITION;
        if (rv != null) {
            ViewConfiguration vc = ViewConfiguration.get(rv.getContext());
            touchSlop = vc.getScaledTouchSlop();
            minFlingVelocity = vc.getScaledMinimumFlingVelocity();
            rv.setTouchHelper(this);
        }
    }

    /** Called by the RecyclerView for every touch event; true when this helper takes it. */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recyclerView.removeCallbacks(longPress);
                dragging = false;
                movedBeyondSlop = false;
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                downPosition = recyclerView.positionAtY(downY);
                if (downPosition != RecyclerView.NO_POSITION) {
                    recyclerView.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragTo(ev.getY());
                    return true;
                }
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    movedBeyondSlop = true;
                    recyclerView.removeCallbacks(longPress);
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.removeCallbacks(longPress);
                if (dragging) {
                    endDrag();
                    return true;
                }
                return ev.getActionMasked() == MotionEvent.ACTION_UP && trySwipe(ev);
            default:
                return dragging;
        }
    }

    private void onLongPress() {
        if (recyclerView == null || movedBeyondSlop || dragging || !callback.isLongPressDragEnabled()) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(downPosition);
        if (holder == null) return;
        int dragFlags = Callback.dragFlags(callback.getMovementFlags(recyclerView, holder));
        if ((dragFlags & (UP | DOWN)) == 0) return;
        dragging = true;
        dragPosition = downPosition;
        callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
    }

    private void dragTo(float y) {
        int target = recyclerView.positionAtY(y);
        if (target == RecyclerView.NO_POSITION || target == dragPosition) return;
        RecyclerView.ViewHolder dragged = recyclerView.findViewHolderForAdapterPosition(dragPosition);
        RecyclerView.ViewHolder over = recyclerView.findViewHolderForAdapterPosition(target);
        if (dragged == null || over == null) return;
        int dragFlags = Callback.dragFlags(callback.getMovementFlags(recyclerView, dragged));
        if ((dragFlags & (target < dragPosition ? UP : DOWN)) == 0) return;
        // androidx moves the dragged row with the finger and calls onMoved after onMove returns
        // true; this stub calls only onMove, as soon as the finger is over another row.
        if (callback.onMove(recyclerView, dragged, over)) {
            dragPosition = target; // the adapter's notifyItemMoved rebuilt the rows
        }
    }

    private void endDrag() {
        dragging = false;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(dragPosition);
        if (holder != null) callback.clearView(recyclerView, holder);
        callback.onSelectedChanged(null, ACTION_STATE_IDLE);
        dragPosition = RecyclerView.NO_POSITION;
    }

    private boolean trySwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (downPosition == RecyclerView.NO_POSITION || Math.abs(dx) <= touchSlop
                || Math.abs(dx) <= Math.abs(dy) || !callback.isItemViewSwipeEnabled()) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(downPosition);
        if (holder == null) return false;
        long elapsed = Math.max(1, ev.getEventTime() - downTime);
        // androidx reads the release speed from a VelocityTracker and animates the row away before
        // onSwiped; this stub uses the average speed of the whole gesture and calls onSwiped at
        // once.
        float speed = Math.abs(dx) * 1000f / elapsed;
        if (speed <= minFlingVelocity && Math.abs(dx) <= holder.itemView.getWidth() / 2f) return false;

        int direction = dx < 0 ? LEFT : RIGHT;
        if ((Callback.swipeFlags(callback.getMovementFlags(recyclerView, holder)) & direction) == 0) return false;
        callback.onSelectedChanged(holder, ACTION_STATE_SWIPE);
        callback.onSwiped(holder, direction);
        callback.clearView(recyclerView, holder);
        callback.onSelectedChanged(null, ACTION_STATE_IDLE);
        return true;
    }

    public abstract static class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            // androidx also puts the drag and swipe flags together in the lowest byte, for the
            // idle state; this stub fills only the swipe and drag bytes.
            return ((swipeFlags & 0xFF) << 8) | ((dragFlags & 0xFF) << 16);
        }

        static int swipeFlags(int movementFlags) {
            return (movementFlags >> 8) & 0xFF;
        }

        static int dragFlags(int movementFlags) {
            return (movementFlags >> 16) & 0xFF;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}
