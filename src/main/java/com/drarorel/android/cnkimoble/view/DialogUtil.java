package com.drarorel.android.cnkimoble.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.drarorel.android.cnkimobile.R;

/**
 * Dialogs shared by the account screens.
 */
public class DialogUtil {

	/**
	 * The dialog telling that the institution is now related: its title and text, the text
	 * leading on (onMoreClick) and an OK button (onOkClick, may be null) that closes it.
	 */
	public static Dialog getRelateSuccDialog(Activity activity, final View.OnClickListener onMoreClick,
			final View.OnClickListener onOkClick) {
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.relate_succ_title)
				.setMessage(R.string.relate_succ_content)
				.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (onOkClick != null) {
							onOkClick.onClick(null);
						}
						d.dismiss();
					}
				})
				.create();
		if (onMoreClick != null) {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface d) {
					View message = dialog.findViewById(android.R.id.message);
					if (message != null) {
						message.setOnClickListener(onMoreClick);
					}
				}
			});
		}
		return dialog;
	}
}
