package rs.evnorex.daljinac.menu;

import android.support.v7.widget.PopupMenu;

class PopupDismissListener implements PopupMenu.OnDismissListener {

    final MenuController owner;

    PopupDismissListener(MenuController owner) {
        this.owner = owner;
    }
    @Override
    public void onDismiss(PopupMenu menu) {
        // show() runs again only if dismissal was requested while menuShowing is set. menuShowing is
        // cleared in every case.
        if ( owner.menuShowing && owner.dismissRequested )
            owner.popupMenu.show();
        owner.menuShowing = false;
    }
}
