/*
 * Toggles a setting when its row is tapped: it flips the item's checked state, stores the new
 * value under the row's preference key through the activity's editor, and redraws the list.
 */
package rs.evnorex.daljinac.activities;

import android.view.View;
import android.widget.AdapterView;

import rs.evnorex.daljinac.model.SettingItem;

class SettingsItemClickListener implements AdapterView.OnItemClickListener
{
   final SettingsDaljinac activity;

   SettingsItemClickListener(SettingsDaljinac activity)
   {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
   {
      if ((activity.adapter != null) && (activity.adapter.getCount() > 0))
      {
         // Both lookups reach the same SettingItem, because the adapter was built on the static
         // list; the old state is read before it is flipped.
         SettingItem clickedItem = (SettingItem)adapterView.getItemAtPosition(position);
         SettingItem storedItem = SettingsDaljinac.items.get(position);
         boolean wasChecked = storedItem.isChecked();
         clickedItem.setChecked(!wasChecked);
         // Example: tapping row 0 while customPlayer is false stores true and checks the box, and
         // tapping it again stores false. Case 2 falls into an empty default, which does nothing.
         switch (position)
         {

            case 0:
               if (!wasChecked)
                  activity.editor.putBoolean("customPlayer", true);
               else
                  activity.editor.putBoolean("customPlayer", false);
               activity.editor.commit();
               break;

            case 1:
               if (!wasChecked)
                  activity.editor.putBoolean("playListType", true);
               else
                  activity.editor.putBoolean("playListType", false);
               activity.editor.commit();
               break;

            case 2:
               if (!wasChecked)
                  activity.editor.putBoolean("mobileNet", true);
               else
                  activity.editor.putBoolean("mobileNet", false);
               activity.editor.commit();
            default:
         }

         if (activity.adapter != null)
            activity.adapter.notifyDataSetChanged();
      }
   }
}
