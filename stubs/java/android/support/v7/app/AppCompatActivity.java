// Stand-in for the support library's activity, on the framework's Activity: its fragment manager,
// its action bar and a Toolbar set as the action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    /**
     * When the activity has no action bar this wraps null, so the first call on it throws; the
     * support library returns null instead.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The menu key goes to the views and the activity as any other key: the Toolbar's action bar doesn't take it first. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_MENU)
            return super.dispatchKeyEvent(event);
        onUserInteraction();
        return getWindow().superDispatchKeyEvent(event)
                || event.dispatch(this, getWindow().getDecorView().getKeyDispatcherState(), this);
    }
}
