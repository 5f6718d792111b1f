/*
 * Lists three app options (external player, playlist type, mobile internet) in a ListView, each
 * backed by a boolean in default preferences. setupItems reads the three booleans into SettingItem
 * objects in the static items list and builds the adapter on it; SettingsItemClickListener flips
 * an item, commits the matching key through the shared editor and refreshes the list. Row 1 is
 * drawn with a different layout that shows a text label from preferences instead of a checkbox.
 * The static list is emptied and nulled in onDestroy and recreated by the next setupItems.
 */
package rs.evnorex.daljinac.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.app.DaljinacApp;
import rs.evnorex.daljinac.model.SettingItem;

public class SettingsDaljinac extends AppCompatActivity
{

   /**
    * Static so SettingsItemClickListener can read items by position; it holds the same SettingItem
    * objects the adapter shows.
    */
   static ArrayList<SettingItem> items = new ArrayList();

   /**
    * Created in setupItems and used by SettingsItemClickListener for every commit, so clicks rely
    * on setupItems having run.
    */
   SharedPreferences.Editor editor;
   private SharedPreferences prefs;
   private ListView listView;
   private Tracker tracker;
   private Context context;
   private FrameLayout rootLayout;
   /**
    * Null until setupItems runs; the click listener checks it before acting.
    */
   SettingsAdapter adapter = null;


   @Override
   protected void onCreate(Bundle paramBundle)
   {
      super.onCreate(paramBundle);
      this.context = this;
      this.tracker = ((DaljinacApp)getApplication()).getTracker();

      setContentView(R.layout.settings_daljinac);

      this.rootLayout = ((FrameLayout)findViewById(R.id.settings_relative_layout));

      this.listView = ((ListView)findViewById(R.id.listview_settings));
      this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
      // Without preferences no items, adapter or editor are set up and the list stays empty.
      if (this.prefs != null)
      {
         setupItems();
      }
      if ((this.context != null) && (this.tracker != null))
      {
         try
         {
            this.tracker.setScreenName("daljinac/Settings");
            this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
         }
         catch (Exception localException)
         {
         }
      }
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();

      this.listView = null;

      if (adapter != null) {
         adapter = null;

      }
      // Clears the static list too, so the next onCreate starts from an empty list instead of
      // appending three more items to the old ones.
      if (items != null) {
         items.clear();
         items = null;
      }
      if (this.rootLayout != null) {
         this.rootLayout = null;
      }

      if (editor != null) {
         editor = null;
      }
      if (tracker != null) {
         tracker = null;
      }
      context = null;
   }

   /**
    * The order of the add calls fixes the row positions: 0 external player, 1 playlist type, 2
    * mobile internet; getView and the click listener both rely on these indexes. Missing keys read
    * as false.
    */
   private void setupItems()
   {
      this.editor = this.prefs.edit();
      boolean skipDefaultPlayer = this.prefs.getBoolean("customPlayer", false);
      boolean playlistType = this.prefs.getBoolean("playListType", false);
      boolean mobileNet = this.prefs.getBoolean("mobileNet", false);

      if (items == null)
         items = new ArrayList();


      SettingItem playerItem = new SettingItem(getResources().getString(R.string.external_player), getResources().getString(R.string.external_player_desc), skipDefaultPlayer);
      items.add(playerItem);



      SettingItem playlistTypeItem = new SettingItem(getResources().getString(R.string.player_list), getResources().getString(R.string.player_list_desc), playlistType);
      items.add(playlistTypeItem);


      SettingItem mobileNetItem = new SettingItem(getResources().getString(R.string.mobile_inet), getResources().getString(R.string.mobile_inet_desc), mobileNet);
      items.add(mobileNetItem);


      // The ArrayAdapter holds this list, so getItemAtPosition returns the same objects as
      // SettingsDaljinac.items.
      adapter = new SettingsAdapter(this, R.layout.settings_daljinac_single, items);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new SettingsItemClickListener(this));

   }


   class SettingsAdapter extends ArrayAdapter<SettingItem>
   {
      /**
       * Copy of the item references taken at construction; getView reads from it, so items added
       * to the static list later are not shown.
       */
      private ArrayList<SettingItem> items = new ArrayList();

      public SettingsAdapter(Context context, int resource, ArrayList<SettingItem> settingItems)
      {
         super(context, resource, settingItems);
         items.addAll(settingItems);
      }

      @Override
      public int getCount()
      {
         // Always three rows, matching the three items setupItems adds.
         return 3;
      }

      @Override
      public boolean isEnabled(int position)
      {
         return true;
      }

      @Override
      public int getViewTypeCount()
      {
         return 2;
      }

      // row 1 has its own layout and view type, so a reused view always matches its row
      @Override
      public int getItemViewType(int position)
      {
         return position == 1 ? 1 : 0;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         // A reused convertView is only ever of the same view type, so its ViewHolder has checkBox
         // for rows 0 and 2 and fontView for row 1, matching the branch taken below.
         ViewHolder viewHolder;
         if (convertView == null)
         {
            LayoutInflater inflater = (LayoutInflater)SettingsDaljinac.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (position != 1)
            {
               convertView = inflater.inflate(R.layout.settings_daljinac_single, null);
               viewHolder = new ViewHolder();
               viewHolder.descriptionView = ((TextView)convertView.findViewById(R.id.settings_description));
               viewHolder.checkBox = ((CheckBox)convertView.findViewById(R.id.settings_checkbox));
               viewHolder.titleView = ((TextView)convertView.findViewById(R.id.settings_title));
               viewHolder.dividerView = convertView.findViewById(R.id.settings_divider);
            }
            else
            {
               convertView = inflater.inflate(R.layout.settings_daljinac_item, null);
               viewHolder = new ViewHolder();
               viewHolder.descriptionView = ((TextView)convertView.findViewById(R.id.settings_description));
               viewHolder.fontView = ((TextView)convertView.findViewById(R.id.settings_font));
               viewHolder.titleView = ((TextView)convertView.findViewById(R.id.settings_title));
               viewHolder.dividerView = convertView.findViewById(R.id.settings_divider);
            }
            convertView.setTag(viewHolder);
         }
         else
         {
            viewHolder = (ViewHolder)convertView.getTag();
         }

         SettingItem settingItem = this.items.get(position);
         viewHolder.titleView.setText(settingItem.getTitle());
         if (position == 1)
         {
            // Row 1's label comes from the stored preference, not the item's checked state: false
            // shows "Vertikalni", true "Horizontalni".
            boolean horizontal = SettingsDaljinac.this.prefs.getBoolean("playListType", false);
            viewHolder.fontView.setText(playlistLabel(horizontal));
            viewHolder.descriptionView.setText(settingItem.getDescription());

            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
         }
         else
         {
            viewHolder.descriptionView.setText(settingItem.getDescription());
            viewHolder.checkBox.setChecked(settingItem.isChecked());
            viewHolder.checkBox.setTag(settingItem);
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
         }

         return convertView;
      }

      private String playlistLabel(boolean horizontal)
      {
         if (!horizontal)
            return "Vertikalni";
         return "Horizontalni";
      }

      /**
       * Only delegates; the click listener calls it after changing an item so that getView rebinds
       * every row.
       */
      @Override
      public void notifyDataSetChanged()
      {
         super.notifyDataSetChanged();
      }

      private class ViewHolder
      {
         CheckBox checkBox;
         TextView descriptionView;
         View dividerView;
         TextView fontView;
         TextView titleView;

         private ViewHolder()
         {
         }
      }
   }
}
