// Stand-in for the support library's dialog fragment under the short name the app uses, on the
// framework's DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class k extends l {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void a(int style, int theme) {
        setStyle(style, theme);
    }

    public void a() {
        dismiss();
    }

    public void b(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void a(FragmentTransaction transaction, String tag) {
        show(transaction.transaction, tag);
    }

    public void a(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
