// Stand-in for the support library's dialog fragment under its full name.
package android.support.v4.app;

public class DialogFragment extends k {
}
