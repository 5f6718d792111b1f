// Stand-in for the support library's action bar under the short name the app uses, on the framework's.
package android.support.v7.app;

import android.app.ActionBar;

public final class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void a(int iconId) {
        actionBar.setIcon(iconId);
    }

    public void a(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    public void b(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void c(boolean useLogo) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
    }
}
