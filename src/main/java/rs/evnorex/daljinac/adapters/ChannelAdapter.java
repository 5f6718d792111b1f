/*
 * Binds a snapshot of a ChannelList's channels to RecyclerView items and tracks two positions
 * separately. selectedPosition is set by taps, clearSelection and moveSelection, and drives each
 * item's activated highlight on rebind. focusedPosition and focusedView follow the last item that
 * gained focus, so requestItemFocus can return there. The item list starts empty, so prepare or
 * loadItems must run before anything shows; after release, taps are ignored and loadItems must not
 * be called, since the list is null.
 */
package rs.evnorex.daljinac.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.listeners.ViewEventListener;
import rs.evnorex.daljinac.model.Channel;
import rs.evnorex.daljinac.model.ChannelList;

/**
 * The channel grid: each item shows the channel's logo, through the image loader the activity set
 * up, and its name. A tap tells the listener onItemSelected, a focus change onFocusChanged. The
 * selected item (the tapped or playing channel) is highlighted.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {

    private ChannelList channelList;
    private ViewEventListener listener;
    private Context context;
    /** Items are rows with the logo beside the name, as in the preview and the player's list. */
    private final boolean listMode;
    /** The player's horizontal strip, whose items stay cells with the logo above the name. */
    private final boolean horizontal;
    /**
     * A copy made by loadItems, so later changes to the ChannelList appear only after the next
     * loadItems.
     */
    private List<Channel> items = new ArrayList<>(0);
    /**
     * -1 means nothing is highlighted, because no bound position matches it.
     */
    private int selectedPosition = -1;
    /**
     * Reset to 0 by clearFocus, so after that getFocusedPosition reports the first item.
     */
    private int focusedPosition = 0;
    /**
     * The item view that last gained focus; losing focus does not clear it, so requestItemFocus
     * returns to it.
     */
    private View focusedView;
    /**
     * The RecyclerView passed to onCreateViewHolder; requestItemFocus uses it to find the first
     * child shown. It is null until the first item is created.
     */
    private ViewGroup parent;

    public ChannelAdapter(ChannelList channelList, ViewEventListener listener, Context context,
                          boolean listMode) {
        // Without the horizontal flag, listMode alone decides the item orientation.
        this(channelList, listener, context, listMode, false);
    }

    public ChannelAdapter(ChannelList channelList, ViewEventListener listener, Context context,
                          boolean listMode, boolean horizontal) {
        this.channelList = channelList;
        this.listener = listener;
        this.context = context;
        this.listMode = listMode;
        this.horizontal = horizontal;
    }

    public void prepare() {
        loadItems();
    }

    /** Takes the channels of the list and shows them. */
    public void loadItems() {
        items = new ArrayList<>(channelList.getChannels());
        // Rebinds every item, so the highlight is recomputed against selectedPosition for the new
        // list.
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    /** Drops the highlight left by a tap or an earlier move and puts the selection on position. */
    public void clearSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** Moves the selection by delta, e.g. 1 for channel up, and scrolls it into view. */
    public void moveSelection(GridLayoutManager layoutManager, int delta) {
        // The caller keeps the result in range. A position outside 0..getItemCount()-1 matches no
        // item, so nothing is highlighted; for example, 0 with delta -1 gives -1.
        selectedPosition += delta;
        layoutManager.scrollToPosition(selectedPosition);
        notifyDataSetChanged();
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void clearFocus() {
        // The view may still hold focus, so it is asked to drop it before the reference is
        // forgotten.
        if (focusedView != null)
            focusedView.clearFocus();
        focusedView = null;
        focusedPosition = 0;
    }

    /** Moves focus into the grid: to the item that had it last, or else the first one shown. */
    public void requestItemFocus() {
        View item = focusedView;
        // getChildAt(0) is the first attached child, which is the first item on screen and not
        // necessarily position 0.
        if (item == null && parent != null)
            item = parent.getChildAt(0);
        if (item != null)
            item.requestFocus();
    }

    public void release() {
        listener = null;
        context = null;
        channelList = null;
        focusedView = null;
        parent = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for requestItemFocus; every holder is created in the same RecyclerView.
        this.parent = parent;
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
        ((LinearLayout) view).setOrientation(listMode && !horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        Channel channel = items.get(position);
        // Stored so the holder's click and focus handlers report the position this view was last
        // bound to.
        holder.position = position;
        holder.name.setText(channel.getName());
        // The placeholder is set first so a recycled view does not keep the previous channel's
        // logo while the new one loads, or when there is no logo URL at all.
        holder.logo.setImageResource(R.drawable.dicon);
        if (channel.getLogoUrl() != null)
            ImageLoader.getInstance().displayImage(channel.getLogoUrl(), holder.logo);
        // Set both ways on every bind, so recycled views do not keep an old highlight.
        holder.itemView.setActivated(position == selectedPosition);
    }

    class ChannelHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener {

        final ImageView logo;
        final TextView name;
        int position;

        ChannelHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.channel_logo);
            name = (TextView) itemView.findViewById(R.id.channel_name);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            // After release the listener is null, and a tap does nothing, not even move the
            // highlight.
            if (listener == null)
                return;
            selectedPosition = position;
            // Rebinds all items so the previously selected one loses its highlight.
            notifyDataSetChanged();
            listener.onItemSelected(position);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus leaves focusedView and focusedPosition unchanged, so they keep the last
            // focused item.
            if (hasFocus) {
                focusedPosition = position;
                focusedView = view;
            }
            // The listener hears both gaining and losing focus.
            if (listener != null)
                listener.onFocusChanged(view, hasFocus);
        }
    }
}
