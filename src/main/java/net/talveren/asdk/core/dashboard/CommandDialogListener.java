/*
 * Dispatches a three-item dialog choice. Item 0 takes a picture and item 1 chooses an existing
 * one, both on the owning loader with the stored preview flag. Item 2 fires the named callback
 * with an empty JSON object.
 */
package net.talveren.asdk.core.dashboard;

import android.content.DialogInterface;

import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONObject;

final class CommandDialogListener implements DialogInterface.OnClickListener {
    final boolean callbackEnabled;
    final CommandInterface commandInterface;
    final String callbackName;
	final PreviewLoader owner;
	final boolean preview;

CommandDialogListener(PreviewLoader owner, boolean preview, boolean isCallbackEnabled, CommandInterface commandInterface, String callbackName) {
	this.owner = owner;
	this.preview = preview;
	this.callbackEnabled = isCallbackEnabled;
	this.commandInterface = commandInterface;
	this.callbackName = callbackName;
}

@Override
	public void onClick(DialogInterface dialog,
			int which) {
		switch (which) {
		case 0:
			this.owner.takePicture(this.preview);
			break;
		case 1:
			this.owner.choosePicture(this.preview);
			break;
		case 2:
			// Item 2 does nothing unless callbacks were enabled when this listener was built;
			// indexes outside 0 to 2 are ignored.
			if (this.callbackEnabled)
				commandInterface.executeCallback(this.callbackName,
						new JSONObject());
			break;
		default:
			break;
		}
	}
}
