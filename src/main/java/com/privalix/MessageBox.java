package com.privalix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Two-button AlertDialog wrapper that passes Yes/No to an optional listener.
 */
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
		// -1 and -2 are the positive and negative button codes of DialogInterface. Any other
		// button only leaves the dialog open.
		if (which == -1){
			dialog.cancel();
			if (listener != null)
				listener.accede();
		}
		else if (which == -2) {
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
	 * The listener may stay null; then both buttons only close the dialog.
	 */
	public void setListener(IMessageBoxListener listener) {
		this.listener = listener;
	}
}
