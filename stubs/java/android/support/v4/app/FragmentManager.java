// Stand-in for the support library's fragment manager on the framework's own.
package android.support.v4.app;

/**
 * Final and built from a public constructor, unlike the support library's abstract manager.
 */
public final class FragmentManager {

    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
