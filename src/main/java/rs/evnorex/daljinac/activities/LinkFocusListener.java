/*
 * Gives the privacy dialog's terms link the selected background while it has focus and the normal
 * one otherwise, using the same drawables as the OK button; it acts on the dialog's linkView, the
 * view it is registered on.
 */
package rs.evnorex.daljinac.activities;

import android.view.View;
import android.widget.TextView;

import rs.evnorex.daljinac.R;

class LinkFocusListener implements View.OnFocusChangeListener
{
   final PrivacyDialogFragment dialog;

   LinkFocusListener(PrivacyDialogFragment dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus)
   {
      TextView linkLabel = dialog.linkView;
      int linkBackground;
      if(hasFocus) {
         linkBackground = R.drawable.drawable_link_background_selected;
     }else{
         linkBackground = R.drawable.drawable_link_background;
       }
      linkLabel.setBackgroundResource(linkBackground);
   }
}
