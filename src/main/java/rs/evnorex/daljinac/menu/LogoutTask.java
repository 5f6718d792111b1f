/*
 * Background job that asks the server to end the session held by the menu controller.
 */
package rs.evnorex.daljinac.menu;

import java.io.IOException;

import rs.evnorex.daljinac.api.ServerApi;
import rs.evnorex.daljinac.config.AppConfig;

class LogoutTask implements Runnable {

    final MenuItemClickListener owner;

    LogoutTask(MenuItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A failed request is swallowed, so the local logout goes on regardless.
        try {
            ServerApi.sendPing(AppConfig.clientApiUrl + "/user/logout/session_id/" + owner.owner.sessionId);
        } catch (IOException e) {

        }
    }
}
