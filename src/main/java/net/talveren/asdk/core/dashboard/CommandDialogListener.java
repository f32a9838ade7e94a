package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;

import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONObject;

final class CommandDialogListener implements DialogInterface.OnClickListener {
    final boolean callbackEnabled;
    final CommandInterface commandInterface;
    final String callbackName;
	final PreviewLoader owner;
	final boolean value;

CommandDialogListener(PreviewLoader preview, boolean status, boolean isCallbackEnabled, CommandInterface ci, String cn) {
	this.owner = preview;
	this.value = status;
	this.callbackEnabled = isCallbackEnabled;
	this.commandInterface = ci;
	this.callbackName = cn;
}

@Override
	public void onClick(DialogInterface dialog,
			int which) {
		// Dialog item order: take picture, choose picture, then a third item that only fires the
		// callback.
		switch (which) {
		case 0:
			this.owner.takePicture(this.value);
			break;
		case 1:
			this.owner.choosePicture(this.value);
			break;
		case 2:
			// Callback receives an empty JSON object and is skipped entirely when callbacks are
			// disabled.
			if (this.callbackEnabled)
				commandInterface.executeCallback(this.callbackName,
						new JSONObject());
			break;
		default:
			break;
		}
	}
}
