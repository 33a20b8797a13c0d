/*
 * Builds a two-button confirm dialog from the given title, text and button labels, and reports the
 * choice to an optional listener. The object itself handles both buttons: after closing the
 * dialog, positive calls accede and negative calls cancel. setListener has to be called before a
 * button is pressed for the choice to be reported.
 */
package com.privalix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageBox implements DialogInterface.OnClickListener {

	public interface IMessageBoxListener {
		void accede();
		void cancel();
	}
	
	private AlertDialog.Builder builder;

	public MessageBox(Context context,String title,String content,String btnName1, String btnName2) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);	
		builder.setPositiveButton(btnName1, this);
		builder.setNegativeButton(btnName2, this);
	}

	private IMessageBoxListener listener;
	
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive and negative buttons close the dialog and reach the listener.
		if (which == DialogInterface.BUTTON_POSITIVE){
			dialog.cancel();
			if (listener != null)
				listener.accede();
		}
		else if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.cancel();
			if (listener != null)
				listener.cancel();
		}
	
	}

	public void show() {
		builder.create();
		builder.show();
	}
	
	/**
	 * May be null; the buttons then only close the dialog.
	 */
	public void setListener(IMessageBoxListener listener) {
		this.listener = listener;
	}
}
