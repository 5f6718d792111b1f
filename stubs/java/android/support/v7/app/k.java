// Stand-in for the support library's alert dialog builder under the short names the app uses, on the
// framework's AlertDialog.Builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class k {

    private k() {
    }

    public static class a_2 {

        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_2 a(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        public a_2 a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public a_2 b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public a_2 b(View view) {
            builder.setView(view);
            return this;
        }

        public Dialog b() {
            return builder.create();
        }
    }
}
