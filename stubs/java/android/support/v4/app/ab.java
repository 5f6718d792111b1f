// Stand-in for the support library's fragment transaction under the short name the app uses.
package android.support.v4.app;

public final class ab extends FragmentTransaction {

    ab(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
