/*
 * Click handler that makes the owning login fragment show dialog 0, which showDialog builds as the
 * about dialog.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.view.View;

class AboutClickListener implements View.OnClickListener {

    final TVLoginFragment fragment;

    AboutClickListener(TVLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showDialog(0);
    }
}
