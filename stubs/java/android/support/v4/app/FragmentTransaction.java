// Stand-in for the support library's fragment transaction on the framework's own.
package android.support.v4.app;

/**
 * Offers no commit, unlike the support library's transaction.
 */
public final class FragmentTransaction {

    final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String backStackName) {
        transaction.addToBackStack(backStackName);
        return this;
    }
}
