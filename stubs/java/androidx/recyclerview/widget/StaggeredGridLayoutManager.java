// Stand-in for androidx StaggeredGridLayoutManager (not served by Maven Central): laid out as one vertical column.
package androidx.recyclerview.widget;

import android.widget.LinearLayout;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
    }

    @Override
    LinearLayout.LayoutParams newRowParams(int width, int height) {
        return new LayoutParams(width, height);
    }

    /** Row params under this manager; full span has no effect in a single column. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setFullSpan(boolean fullSpan) {
        }
    }
}
