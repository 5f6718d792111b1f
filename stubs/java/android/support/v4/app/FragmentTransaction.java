// Stand-in for the support library's fragment transaction on the framework's own.
package android.support.v4.app;

public class FragmentTransaction {

    final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public FragmentTransaction a(String backStackName) {
        transaction.addToBackStack(backStackName);
        return this;
    }
}
