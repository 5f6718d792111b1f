// Stand-in for the support library's RecyclerView on the framework's GridView: it shows the adapter's
// items in a scrolling grid of the layout manager's span count (one row when the orientation is
// horizontal), gives each item the decoration's offsets as padding and scrolls to a position.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

public class RecyclerView extends GridView {

    private GridLayoutManager layoutManager;
    private ItemDecoration decoration;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty body: the hint has no effect here, whereas the support RecyclerView uses it to skip
     * relayouts.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        applyLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        applyLayout();
    }

    void applyLayout() {
        if (layoutManager == null)
            return;
        boolean oneRow = layoutManager.orientation == GridLayoutManager.HORIZONTAL && getAdapter() != null;
        setNumColumns(oneRow ? Math.max(1, getAdapter().getCount()) : layoutManager.spanCount);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        // Replaces any earlier decoration, whereas the support RecyclerView keeps every one that
        // is added.
        this.decoration = decoration;
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> extends BaseAdapter {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        @Override
        public final int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final View getView(int position, View convertView, ViewGroup parent) {
            VH holder;
            if (convertView == null) {
                // The view type is always 0, whereas the support adapter passes
                // getItemViewType(position).
                holder = onCreateViewHolder(parent, 0);
                holder.itemView.setTag(holder);
            } else {
                holder = (VH) convertView.getTag();
            }
            onBindViewHolder(holder, position);
            RecyclerView recyclerView = (RecyclerView) parent;
            if (recyclerView.decoration != null) {
                Rect offsets = new Rect();
                recyclerView.decoration.getItemOffsets(offsets, holder.itemView, recyclerView, new State());
                // The offsets overwrite the item's own padding, whereas the support library places
                // them outside the item view.
                holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
            }
            return holder.itemView;
        }
    }
}
