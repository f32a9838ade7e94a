/*
 * Shows a full-screen preview of an image with OK and Cancel buttons. onCreate binds the views and
 * reads the image Uri from the launching intent's "uri" extra; the OK button is hidden when there
 * is no intent or no such extra. onStart reads the file's EXIF orientation and shows the bitmap
 * that PreviewLoader.BitmapTask builds from the Uri and that orientation.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;

import net.talveren.asdk.core.ResourceIds;

public class ImagePreviewActivity extends Activity {
	private ImageView previewView;
	/**
	 * Package-visible and set only from the "uri" extra in onCreate; onStart shows an image only
	 * when it is non-null.
	 */
	Uri imageUri;
	
	public ImagePreviewActivity() {
		previewView = null;
		imageUri = null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.getLayoutId("gree_image_preview"));
		previewView = (ImageView)findViewById(ResourceIds.getViewId("gree_image_preview"));
		ImageButton okButton = (ImageButton)findViewById(ResourceIds.getViewId("gree_button_ok"));
		okButton.setOnClickListener(new ConfirmClickListener(this));
		ImageButton cancelButton = (ImageButton)findViewById(ResourceIds.getViewId("gree_button_cancel"));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		Intent intent = getIntent();
		
		if(intent == null) {
			okButton.setVisibility(View.GONE);
		}
		else if(intent.hasExtra("uri")){
			imageUri = intent.getParcelableExtra("uri");
		}
		else{
			okButton.setVisibility(View.GONE);
		}
	}

	protected void onStart(){
		super.onStart();
			
		if(imageUri != null){
			// Orientation stays 0 when the file cannot be read, has no orientation tag or holds a
			// non-numeric value, because both exceptions are caught with no other action.
			int orientation = 0;

		    try {
		        // ExifInterface is given the Uri's path, so this reads a filesystem path and suits
		        // file Uris rather than content Uris.
		        ExifInterface ei = new ExifInterface(imageUri.getPath());
		        String orientationData = ei.getAttribute(ExifInterface.TAG_ORIENTATION);

		        if (orientationData != null) {
		            orientation =Integer.parseInt(orientationData);
		        }
		    } catch (IOException e) {
		    } catch (NumberFormatException nfe) {
		    }
			
			PreviewLoader loader = new PreviewLoader(this);
			PreviewLoader.BitmapTask task = loader.new BitmapTask(imageUri,orientation);
			// Each onStart builds the bitmap again, so returning to the activity loads and decodes
			// the image once more.
			previewView.setImageBitmap(task.bitmap);
		}
	}
}
