// Stand-in for the support library's dialog fragment on the framework's DialogFragment: it is shown
// through the support fragment manager and transaction.
package android.support.v4.app;

public class DialogFragment extends Fragment {

    /**
     * Returns nothing, unlike the support library's method, which returns the commit id.
     */
    public void show(FragmentTransaction transaction, String tag) {
        show(transaction.transaction, tag);
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
