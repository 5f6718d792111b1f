package rs.evnorex.daljinac.activities;

import android.view.View;
import android.widget.TextView;

import rs.evnorex.daljinac.R;

class ButtonFocusListener implements View.OnFocusChangeListener
{
   final PrivacyDialogFragment activity;

   ButtonFocusListener(PrivacyDialogFragment activity)
   {
      this.activity = activity;
   }

   @Override
   public void onFocusChange(View paramView, boolean paramBoolean)
   {
      TextView button = activity.okButton;
      int backgroundResource;
      if(paramBoolean) {
         backgroundResource = R.drawable.drawable_link_background_selected;
      } else {
         backgroundResource = R.drawable.drawable_link_background;
      }
      button.setBackgroundResource(backgroundResource);
   }
}
