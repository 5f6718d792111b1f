package rs.evnorex.daljinac.activities;

import android.content.Intent;
import android.view.View;

class TermsClickListener implements View.OnClickListener
{
   final PrivacyDialogFragment activity;

   TermsClickListener(PrivacyDialogFragment activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View paramView)
   {
      Intent localIntent = new Intent(activity.getActivity(), WebViewActivity.class);
      localIntent.putExtra("url", "http://remote-tv.example/uslovi-koriscenja");
      activity.getActivity().startActivity(localIntent);
   }
}
