package rs.evnorex.daljinac.activities;

import android.view.View;
import android.widget.TextView;

import rs.evnorex.daljinac.R;

class LinkFocusListener implements View.OnFocusChangeListener
{
   final PrivacyDialogFragment activity;

   LinkFocusListener(PrivacyDialogFragment activity)
   {
      this.activity = activity;
   }

   @Override
   public void onFocusChange(View paramView, boolean paramBoolean)
   {
      TextView linkLabel = activity.linkView;
      int linkBackground;
      if(paramBoolean) {
         linkBackground = R.drawable.drawable_link_background_selected;
     }else{
         linkBackground = R.drawable.drawable_link_background;
       }
      linkLabel.setBackgroundResource(linkBackground);
   }
}
