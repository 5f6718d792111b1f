/*
 * Passes 2 to the TV login fragment's showDialog when the register control is tapped.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final TVLoginFragment fragment;

    RegisterClickListener(TVLoginFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        this.fragment.showDialog(2);
    }
}
