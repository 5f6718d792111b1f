/*
 * Click handler that makes the owning login fragment show dialog 1, which showDialog builds as
 * TermsDialogFragment.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.view.View;

class TacClickListener implements View.OnClickListener {

    final TVLoginFragment fragment;

    TacClickListener(TVLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showDialog(1);
    }
}
