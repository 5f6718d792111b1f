package rs.evnorex.daljinac.fragments.tv;

import android.view.View;

class LoginFragmentClickListener implements View.OnClickListener {
    final TVLoginFragment fragment;

    LoginFragmentClickListener(TVLoginFragment f) { this.fragment = f; }

    @Override
    public void onClick(View v) {
        this.fragment.showDialog(2);
    }
}
