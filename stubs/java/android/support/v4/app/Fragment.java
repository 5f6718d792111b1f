// Stand-in for the support library's fragment on the framework's own fragments. The base is the
// framework's DialogFragment, which decides by the container: a fragment placed by a <fragment> tag
// shows inline, and a k shown with a(…, tag) shows as a dialog. Each short-named step is the one the
// framework calls, and its default reaches the framework's own step.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.DialogFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    public void a(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        p();
    }

    public void p() {
        super.onDestroyView();
    }

    public final Context h() {
        return getContext();
    }

    public final android.support.v7.app.l i() {
        return (android.support.v7.app.l) getActivity();
    }

    public final Resources j() {
        return getResources();
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    public final String a(int resId) {
        return getString(resId);
    }
}
