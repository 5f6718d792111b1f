/*
 * Opens the terms page in WebViewActivity when the privacy dialog's link is clicked, passing the
 * address under the "url" extra that WebViewActivity reads.
 */
package rs.evnorex.daljinac.activities;

import android.content.Intent;
import android.view.View;

class TermsClickListener implements View.OnClickListener
{
   final PrivacyDialogFragment dialog;

   TermsClickListener(PrivacyDialogFragment dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view)
   {
      Intent intent = new Intent(dialog.getActivity(), WebViewActivity.class);
      intent.putExtra("url", "http://remote-tv.example/uslovi-koriscenja");
      dialog.getActivity().startActivity(intent);
   }
}
