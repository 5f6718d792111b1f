/*
 * Click handler that opens ChannelActivity from the login fragment, passing a Bundle whose boolean
 * "listOfChannels" is true.
 */
package rs.evnorex.daljinac.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import rs.evnorex.daljinac.activities.ChannelActivity;

class ChannelListClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    ChannelListClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The Intent is built from the fragment's context, so the fragment must still be attached
        // when the click arrives.
        Intent intent = new Intent(fragment.getContext(), ChannelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("listOfChannels", true);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
