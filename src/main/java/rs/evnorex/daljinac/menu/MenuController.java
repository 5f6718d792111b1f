/*
 * Opens the app's popup menu on a click and shows the about and terms dialogs it links to. The
 * popup is built on the first click, with MenuItemClickListener handling its items, and reused
 * afterwards. menuShowing and dismissRequested are shared with PopupDismissListener, which may
 * show the popup again when it closes. release drops the stored references.
 */
package rs.evnorex.daljinac.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.fragments.AboutDialogFragment;
import rs.evnorex.daljinac.fragments.TermsDialogFragment;

public class MenuController implements View.OnClickListener {

    SharedPreferences prefs;

    boolean menuShowing;
    boolean dismissRequested;
    Context context;
    PopupMenu popupMenu;
    String sessionId;

    public MenuController(Context context, String sessionId) {

        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.sessionId = sessionId;
    }

    @Override
    public void onClick(View v) {
        // On the first click menuShowing ends false because it is reset while the popup is built;
        // on later clicks it stays true, which lets a requested dismissal reopen the menu.
        menuShowing = true;
        if (popupMenu == null) {
            menuShowing = false;
            popupMenu = new MenuPopup(this, context, v);
            popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
            popupMenu.inflate(R.menu.menu_daljinac);
        }
        popupMenu.show();
        // A new dismiss listener is attached on every click, replacing the previous one.
        popupMenu.setOnDismissListener(new PopupDismissListener(this));

    }

    /**
     * which 0 opens the about dialog under tag "about", and 1 the terms dialog under tag "tac".
     * Other values do nothing. context must be an AppCompatActivity or the cast throws ClassCastException.
     */
    final void showInfoDialog(int which) {

        // Removing any dialog already under the same tag keeps one copy, addToBackStack lets back
        // close it, and DialogFragment.show commits the transaction.
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

        switch(which) {
            case 0:
                Fragment prev = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("about");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                AboutDialogFragment.newInstance().show(ft, "about");
                break;
            case 1:
                prev = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("tac");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                TermsDialogFragment.newInstance().show(ft, "tac");
                break;
        }
    }

    public void requestDismiss()
    {
        dismissRequested = true;
    }

    public void release()
    {
        if ( prefs != null )
            prefs = null;

        if ( popupMenu != null )
            popupMenu = null;

        if ( context != null )
            context = null;
    }
}
