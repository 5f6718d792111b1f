/*
 * Shows the privacy-terms dialog without a title, using the DialogPrivacyTheme style. Once the
 * layout exists it looks up the OK button, checkbox and terms link and wires focus and click
 * listeners that read those fields back, so the lookups come before any listener can fire.
 */
package rs.evnorex.daljinac.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import rs.evnorex.daljinac.R;

public class PrivacyDialogFragment extends DialogFragment
{

   TextView okButton;
   TextView linkView;
   CheckBox agreeCheckBox;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setStyle(STYLE_NO_TITLE, R.style.DialogPrivacyTheme);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {

      return inflater.inflate(R.layout.dialog_layout, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      okButton = (TextView)view.findViewById(R.id.buttonOk);
      agreeCheckBox = (CheckBox)view.findViewById(R.id.checkbox);
      linkView = (TextView)view.findViewById(R.id.link);
      linkView.setOnFocusChangeListener(new LinkFocusListener(this));
      linkView.setOnClickListener(new TermsClickListener(this));
      okButton.setOnClickListener(new ConfirmClickListener(this));
      okButton.setOnFocusChangeListener(new ButtonFocusListener(this));
   }

   /**
    * Set from outside before showing and may stay null, which ConfirmClickListener checks;
    * onConfirmed is called only after the OK button has dismissed the dialog.
    */
   DismissListener dismissListener;
   interface DismissListener
   {
      void onConfirmed();
   }
}
