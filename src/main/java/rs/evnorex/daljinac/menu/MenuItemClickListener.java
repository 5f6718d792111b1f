/*
 * Handles the popup menu's items. Profile and settings start activities, and about and terms go to
 * showInfoDialog. Logout resets the saved login flag, ends the server session in the background
 * and opens a login screen.
 */
package rs.evnorex.daljinac.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.activities.LoginActivity;
import rs.evnorex.daljinac.activities.MyProfileActivity;
import rs.evnorex.daljinac.activities.SettingsDaljinac;
import rs.evnorex.daljinac.activities.TVLoginActivity;
import rs.evnorex.daljinac.fragments.tv.TVLoginFragment;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final MenuController owner;

    MenuItemClickListener(MenuController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        Intent intent;

        switch (item.getItemId()) {
            case R.id.action_profile:
                intent = new Intent(owner.context, MyProfileActivity.class);
                owner.context.startActivity(intent);
                break;
            case R.id.action_settings:
                intent = new Intent(owner.context, SettingsDaljinac.class);
                owner.context.startActivity(intent);
                break;
            case R.id.action_about:
                owner.showInfoDialog(0);
                break;
            case R.id.action_terms:
                owner.showInfoDialog(1);
                break;

            case R.id.action_logout:

                // Start next activity
                if (TVLoginFragment.active) {
                    // TVLoginFragment.active picks the TV login screen instead of the regular one.
                    intent = new Intent(owner.context, TVLoginActivity.class);
                } else {
                    intent = new Intent(owner.context, LoginActivity.class);
                }
                // NEW_TASK with CLEAR_TASK replaces the current task, so back cannot return to
                // screens of the ended session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                SharedPreferences.Editor editor = owner.prefs.edit();
                editor.putBoolean("skipLogin", false);
                // commit writes synchronously, unlike apply, so skipLogin is stored as false
                // before the login screen starts.
                editor.commit();

                // AsyncTask.execute runs the request off the UI thread, so the login screen opens
                // without waiting for the server.
                AsyncTask.execute(new LogoutTask(this));

                owner.context.startActivity(intent);

                break;
        }

        // Returns false for every item, including those it handled.
        return false;
    }
}
