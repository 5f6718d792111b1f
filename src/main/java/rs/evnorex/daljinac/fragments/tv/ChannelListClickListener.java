/*
 * Click handler that opens ChannelActivity from the login fragment's context without logging in
 * and without session extras.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import rs.evnorex.daljinac.activities.ChannelActivity;

class ChannelListClickListener implements View.OnClickListener {

    final TVLoginFragment fragment;

    ChannelListClickListener(TVLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getContext(), ChannelActivity.class);
        Bundle bundle = new Bundle();
        // True here marks a browse-only launch, while SessionTask's post-login launch sends false
        // together with sessionID and sessionToken.
        bundle.putBoolean("listOfChannels", true);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
