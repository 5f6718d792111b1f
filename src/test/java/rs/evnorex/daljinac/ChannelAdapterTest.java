/*
 * Drives ChannelAdapter directly under Robolectric with a four-item ChannelList and a listener
 * that records every selected position in a shared list. Items are built through getView against a
 * bare RecyclerView, and the highlight is read from each freshly built view's activated state, so
 * the adapter itself must keep selection and reapply it. Every test relies on setUp having called
 * loadItems before any view is requested.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.evnorex.daljinac.adapters.ChannelAdapter;
import rs.evnorex.daljinac.listeners.ViewEventListener;
import rs.evnorex.daljinac.model.Channel;
import rs.evnorex.daljinac.model.ChannelList;

/** The grid's selection, focus and release rules. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    /**
     * Positions passed to onItemSelected, in order; an empty list after a tap means the listener
     * was never called.
     */
    private final List<Integer> selected = new ArrayList<>();
    private ChannelAdapter adapter;
    private RecyclerView grid;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        ChannelList list = new ChannelList();
        for (String name : new String[] {"A", "B", "C", "D"}) {
            Channel channel = new Channel();
            channel.setName(name);
            list.addChannel(channel);
        }
        // onFocusChanged is left empty because focus is checked through getFocusedPosition
        // instead.
        adapter = new ChannelAdapter(list, new ViewEventListener() {
            public void onItemSelected(int position) {
                selected.add(position);
            }

            public void onFocusChanged(View view, boolean hasFocus) {
            }
        }, context, false);
        // Views are requested only after this call, and the tests assume items exist from here on.
        adapter.loadItems();
        grid = new RecyclerView(context, null);
    }

    /**
     * Each call builds a new view (null convertView), so any state read from it is what the
     * adapter applies, not something left on an earlier view.
     */
    private View item(int position) {
        return adapter.getView(position, null, grid);
    }

    private boolean highlighted(int position) {
        return item(position).isActivated();
    }

    @Test
    public void tapSelectsAndChannelKeysMoveTheSelection() {
        item(1).performClick();
        assertEquals(List.of(1), selected);
        assertTrue(highlighted(1));

        // The highlight on position 1 is cleared first; moveSelection with a two-column layout and
        // a step of 1 then moves it to 1 + 1 = 2.
        adapter.clearSelection(1);
        adapter.moveSelection(new GridLayoutManager(RuntimeEnvironment.getApplication(), 2), 1);
        assertFalse(highlighted(1));
        assertTrue(highlighted(2));
    }

    @Test
    public void focusIsRememberedUntilCleared() {
        View third = item(2);
        third.setFocusableInTouchMode(true);
        // The adapter's own focus listener is called by hand, since the bare RecyclerView is not
        // in a window and cannot take real focus.
        third.getOnFocusChangeListener().onFocusChange(third, true);
        assertEquals(2, adapter.getFocusedPosition());

        adapter.clearFocus();
        // After clearFocus the position reads 0, the same value as the first item, so 0 alone does
        // not mean nothing is focused.
        assertEquals(0, adapter.getFocusedPosition());
    }

    @Test
    public void releasedAdapterTellsNothing() {
        // The view is built before release so its click handler exists; after release the click
        // must not reach the recorded list.
        View first = item(0);
        adapter.release();
        first.performClick();
        assertEquals(List.of(), selected);
    }
}
