/*
 * Builds a text input dialog that sits at the bottom of the screen at full width, with an OK
 * button. It opens the soft keyboard 200 ms after showing the dialog and hides it 200 ms after the
 * dialog closes. Results go to a DialogLister: ok gets the entered text, and cancel runs on every
 * dismissal.
 */
package com.vellano.tao.manager;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.vellano.tao.util.InputTools;
import com.gogo.taojia.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogHelper {
	
	@SuppressLint("NewApi")
	public static Dialog showInputTextDialog(final Context context,final DialogLister lister) {
		// Shows the same dialog with an empty starting text.
		return showInputTextDialog(context, "", lister);
	}
	@SuppressLint({ "NewApi", "WrongViewCast" })
	public static Dialog showInputTextDialog(final Context context,String info,final DialogLister lister) {
		final Dialog dialog = new Dialog(context,R.style.dialog);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_textinput, null);
		View ok=layout.findViewById(R.id.btnok);
		final EditText edtext;
		edtext=(EditText)layout.findViewById(R.id.edittext);
		edtext.requestFocus();
		edtext.setText(info);
		// Puts the cursor after any prefilled text.
		edtext.setSelection(edtext.getText().length());

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=edtext.getText().toString();
				// Empty input leaves the dialog open and does nothing.
				if(!str.equals("")){
					InputTools.HideKeyboard(edtext);
					lister.ok(str);
					// Dismissing here also fires the dismiss listener, so a successful entry calls
					// lister.ok(str) and then lister.cancel().
					dialog.dismiss();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Each dismissal uses its own one-shot Timer, which hides the keyboard 200 ms
				// later and then cancels itself.
				final Timer timer=new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						InputTools.HideKeyboard(edtext);
						timer.cancel();
					}
				},200);
				// Runs for every dismissal, whether from OK, back or a touch outside, since the
				// dialog is cancelable.
				lister.cancel();
			}
			
		});
		dialog.setContentView(layout,new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(true);
		dialog.show();
		
		// Clearing these flags lets the dialog window take focus and the soft keyboard attach to
		// the EditText.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = dialog.getWindow();
		final Timer timer=new Timer();
		// The keyboard is requested 200 ms after showing, on a separate one-shot timer that
		// cancels itself.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				InputTools.ShowKeyboard(edtext);
				timer.cancel();
			}
		},200);
		window.setGravity(Gravity.BOTTOM);
        WindowManager manager = window.getWindowManager();
	    Display d = manager.getDefaultDisplay(); 
	    android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); 
	    // Makes the dialog as wide as the default display.
	    p.width = d.getWidth(); 
	    dialog.getWindow().setAttributes(p);
		return dialog;
	}
	public interface FileProgressLister{
		public void ok();
		public void cancel();
		public void dismiss();
	}
	
	public interface DialogLister{
		/**
		 * Receives the entered text, which is never empty.
		 */
		public void ok(String str);
		public void cancel();
	}
}
