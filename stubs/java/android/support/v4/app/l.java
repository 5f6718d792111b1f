// Stand-in for the support library's fragment under the short name the app uses.
package android.support.v4.app;

public class l extends Fragment {
}
