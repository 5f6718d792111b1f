package rs.evnorex.daljinac.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import rs.evnorex.daljinac.R;

public class PrivacyDialogFragment extends android.support.v4.app.k
{

   TextView okButton;
   TextView linkView;
   CheckBox agreeCheckBox;

   @Override
   public void a(Bundle savedInstanceState)
   {
      super.a(savedInstanceState);

      a(1, R.style.DialogPrivacyTheme);
   }

   @Override
   public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {

      return inflater.inflate(R.layout.dialog_layout, container, false);
   }

   @Override
   public void a(View view, Bundle savedInstanceState)
   {
      super.a(view, savedInstanceState);
      okButton = (TextView)view.findViewById(R.id.buttonOk);
      agreeCheckBox = (CheckBox)view.findViewById(R.id.checkbox);
      linkView = (TextView)view.findViewById(R.id.link);
      linkView.setOnFocusChangeListener(new LinkFocusListener(this));
      linkView.setOnClickListener(new TermsClickListener(this));
      okButton.setOnClickListener(new ConfirmClickListener(this));
      okButton.setOnFocusChangeListener(new ButtonFocusListener(this));
   }

   DismissListener dismissListener;
   interface DismissListener
   {
      void onConfirmed();
   }
}
