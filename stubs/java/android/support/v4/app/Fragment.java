// Stand-in for the support library's fragment on the framework's own fragments. The base is the
// framework's DialogFragment, which decides by the container: a fragment placed by a <fragment> tag
// shows inline, and a DialogFragment shown with show(…, tag) shows as a dialog.
package android.support.v4.app;

/**
 * Every fragment here is a framework DialogFragment, unlike the support library's Fragment.
 */
public class Fragment extends android.app.DialogFragment {
}
