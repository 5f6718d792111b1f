/*
 * PopupMenu that also keeps a reference to the MenuController that created it.
 */
package rs.evnorex.daljinac.menu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

class MenuPopup extends PopupMenu {

    final MenuController owner;

    MenuPopup(MenuController owner, Context context, View anchor) {
        super(context, anchor);
        this.owner = owner;
    }
}
