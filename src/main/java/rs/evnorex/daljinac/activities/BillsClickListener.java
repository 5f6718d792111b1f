/*
 * Opens the in-app web view on the bills page when the profile screen's bills control is tapped,
 * passing the page address as the url extra.
 */
package rs.evnorex.daljinac.activities;

import android.content.Intent;
import android.view.View;

class BillsClickListener implements View.OnClickListener
{
   final MyProfileActivity activity;

   BillsClickListener(MyProfileActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View paramView)
   {
      Intent localIntent = new Intent(activity, WebViewActivity.class);
      localIntent.putExtra("url", "http://remote-tv.example/racuni");
      activity.startActivity(localIntent);
   }
}
