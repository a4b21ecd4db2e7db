// Stand-in for androidx RecyclerView (not served by Maven Central): a lazily bound vertical list on a framework ScrollView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * One vertical column of rows inside a ScrollView. Rows are created and bound in order, only as
 * far as needed to reach past scrollY + height; every adapter notification rebuilds the rows.
 */
public class RecyclerView extends ScrollView {
    public static final int NO_POSITION = -1;

    private LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private final Runnable fillTask = this::fill;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private ItemTouchHelper touchHelper;
    private boolean filling;
    private boolean helperOwnsGesture;

    public RecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        super.addView(rows, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        rebuild();
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) adapter.recyclerView = null;
        adapter = newAdapter;
        if (adapter != null) adapter.recyclerView = this;
        rebuild();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        rebuild();
    }

    /** Rows are rebuilt on every change here, so the hint changes nothing. */
    public void setHasFixedSize(boolean fixed) {
    }

    /** Position of the row that view is (or lies in), NO_POSITION when it is not a bound row. */
    public int getChildAdapterPosition(View view) {
        View v = view;
        while (v != null && v.getParent() != rows) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        return v == null ? NO_POSITION : rows.indexOfChild(v);
    }

    /** The holder bound at position, or null when that row is not made. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    void setTouchHelper(ItemTouchHelper helper) {
        touchHelper = helper;
    }

    /** Removes every row and binds again from position 0 as far as needed, keeping scrollY. */
    void rebuild() {
        if (filling) { // a notification from inside a bind: rebuild once the bind is over
            post(this::rebuild);
            return;
        }
        for (ViewHolder h : holders) h.position = NO_POSITION;
        holders.clear();
        rows.removeAllViews();
        fill();
    }

    private void postFill() {
        removeCallbacks(fillTask);
        post(fillTask);
    }

    /**
     * Binds the next rows until the last bound row reaches past scrollY + height, so there is
     * always a little to scroll into while items remain.
     */
    private void fill() {
        if (adapter == null || layoutManager == null || getHeight() == 0 || filling) return;
        int limit = getScrollY() + getHeight();
        int bottom = rows.getPaddingTop();
        for (int i = 0; i < rows.getChildCount(); i++) bottom += extent(rows.getChildAt(i));
        boolean added = false;
        filling = true;
        try {
            while (holders.size() < adapter.getItemCount() && bottom <= limit) {
                bottom += addRow(holders.size());
                added = true;
            }
        } finally {
            filling = false;
        }
        if (added) requestLayout();
    }

    /** Makes, adds, binds, decorates and measures the row at position; returns its height with margins. */
    private int addRow(int position) {
        ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(position));
        View view = holder.itemView;
        holder.position = position;
        holders.add(holder);
        rows.addView(view, layoutManager.generateRowParams(view.getLayoutParams()));
        adapter.bindRow(holder, position);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int sideSpace = rows.getPaddingLeft() + rows.getPaddingRight();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            Rect offsets = new Rect();
            for (ItemDecoration decor : decorations) {
                Rect r = new Rect();
                decor.getItemOffsets(r, view, this, state);
                offsets.left += r.left;
                offsets.top += r.top;
                offsets.right += r.right;
                offsets.bottom += r.bottom;
            }
            mlp.setMargins(mlp.leftMargin + offsets.left, mlp.topMargin + offsets.top,
                    mlp.rightMargin + offsets.right, mlp.bottomMargin + offsets.bottom);
            view.setLayoutParams(mlp);
            sideSpace += mlp.leftMargin + mlp.rightMargin;
        }
        int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        int widthSpec = getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), sideSpace, lp.width);
        int heightSpec = lp.height >= 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return extent(view);
    }

    private static int extent(View row) {
        if (row.getVisibility() == GONE) return 0;
        int h = row.getMeasuredHeight();
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            h += ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
        }
        return h;
    }

    /** Position of the bound row covering y (in this view's coordinates), or NO_POSITION. */
    int positionAtY(float y) {
        int contentY = (int) y + getScrollY();
        int top = rows.getPaddingTop();
        for (int i = 0; i < rows.getChildCount(); i++) {
            int bottom = top + extent(rows.getChildAt(i));
            if (contentY >= top && contentY < bottom) return i;
            top = bottom;
        }
        return NO_POSITION;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        postFill();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        postFill();
    }

    /**
     * The attached ItemTouchHelper sees every event first. Once it takes a gesture (drag or
     * swipe), the rows and the scrolling get a CANCEL and the rest of the gesture is its own.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchHelper == null) return super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) helperOwnsGesture = false;
        if (touchHelper.onTouchEvent(ev)) {
            if (!helperOwnsGesture) {
                helperOwnsGesture = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return helperOwnsGesture || super.dispatchTouchEvent(ev);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        @SuppressWarnings("unchecked")
        final void bindRow(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.rebuild();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** The position this holder is bound to now, NO_POSITION once its row is gone. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    /** Gives each row its layout params; every manager here lays out one vertical column. */
    public abstract static class LayoutManager {
        LinearLayout.LayoutParams newRowParams(int width, int height) {
            return new LinearLayout.LayoutParams(width, height);
        }

        /** Row params of this manager's type, keeping the inflated size and margins. */
        LinearLayout.LayoutParams generateRowParams(ViewGroup.LayoutParams fromXml) {
            if (fromXml == null) {
                return newRowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            LinearLayout.LayoutParams lp = newRowParams(fromXml.width, fromXml.height);
            if (fromXml instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) fromXml;
                lp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
                if (m.isMarginRelative()) {
                    lp.setMarginStart(m.getMarginStart());
                    lp.setMarginEnd(m.getMarginEnd());
                }
            }
            if (fromXml instanceof LinearLayout.LayoutParams) {
                lp.gravity = ((LinearLayout.LayoutParams) fromXml).gravity;
            }
            return lp;
        }
    }
}
