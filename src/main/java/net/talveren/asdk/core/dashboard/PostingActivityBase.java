/*
 * Builds a posting screen from the launch intent's extras and keeps the post button's enabled
 * state in step with the inputs: each text or title change, stored picture or picked spot calls
 * refreshState, which asks canPost. Subclasses give the layout name and each slot's tap behaviour,
 * and onCreate calls setUpSlot before filling that slot. Results of started activities come back
 * to onActivityResult, which stores a picked spot or hands a gallery or camera picture to the
 * PreviewLoader. A post goes through submit, which may first show the location confirmation
 * dialog.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.util.ContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the posting screens share: the text (and on the form a title), pictures in slots 1 to 5, a
 * spot picked on the page's spot view (extra "spotView", shown in ModalActivity), and the result
 * the dashboard reads: "text", "title", "spotId", "spotName", "callbackId" and "params" (what the
 * spot view returned), the pictures' paths saved as DashboardPreferences "image0" to "image4".
 * The post button stays off until the text is there and within "limit", and the title and a
 * picture when they are required.
 */
public abstract class PostingActivityBase extends Activity {
    /**
     * Dialog ids for showDialog and onCreateDialog; the permission and confirmation dialogs are
     * private, opened only from openSpotPicker and submit.
     */
    static final int DIALOG_SPOT = 0;
    static final int DIALOG_LOCATION_SETTINGS = 1;
    private static final int DIALOG_LOCATION_PERMISSION = 2;
    private static final int DIALOG_LOCATION_CONFIRM = 3;
    /**
     * onActivityResult checks this code before the picture codes read from resources, so a result
     * with code 1 is always taken as a spot.
     */
    private static final int REQUEST_SPOT = 1;

    Intent launchIntent;
    /**
     * The "params" string the spot view returned; null until a spot is picked.
     */
    String params;
    EditText textInput;
    EditText titleInput;
    EmojiPaletteView emojiPalette;
    PreviewLoader imagePicker;
    int imageSlot = 1;
    /**
     * Picture paths, slot n at index n - 1; any non-null entry counts as a picture for canPost.
     */
    final String[] images = new String[5];
    /**
     * Null until a spot is picked, and submit reads null as no spot.
     */
    String spotId;
    String spotName;
    TextView spotView;
    View spotButton;
    View postButton;
    /**
     * Largest text length allowed; 0 or less, also when the extra is absent, means no limit.
     */
    private int limit;
    private boolean useSpot;

    protected abstract String getLayoutName();

    /** Makes the view of a picture slot (1 to 5) do what a tap on it does on this screen. */
    protected abstract void setUpSlot(int slot, ImageView view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getLayoutId(getLayoutName()));
        this.launchIntent = getIntent();
        this.limit = this.launchIntent.getIntExtra("limit", 0);
        this.useSpot = this.launchIntent.getBooleanExtra("useSpot", false);
        // One watcher serves both text and title, so any edit re-checks canPost.
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                refreshState();
            }
        };
        ((TextView) findView("gree_posting_header")).setText(this.launchIntent.getStringExtra("title"));
        this.textInput = (EditText) findView("gree_posting_text");
        this.textInput.setHint(this.launchIntent.getStringExtra("placeholder"));
        // The value is set before the watcher is added, so setup fires no refreshState; the call
        // at the end of onCreate sets the first state.
        this.textInput.setText(this.launchIntent.getStringExtra("value"));
        this.textInput.setSingleLine(this.launchIntent.getBooleanExtra("singleline", false));
        this.textInput.addTextChangedListener(watcher);
        this.textInput.setOnTouchListener(new EditTextTouchListener(this));
        this.titleInput = (EditText) findView("gree_posting_title");
        // Layouts without a title field give null here, and canPost then ignores "titleRequired".
        if (this.titleInput != null) {
            ((TextView) findView("gree_posting_title_label")).setText(this.launchIntent.getStringExtra("titlelabel"));
            this.titleInput.setHint(this.launchIntent.getStringExtra("titleplaceholder"));
            this.titleInput.setText(this.launchIntent.getStringExtra("titlevalue"));
            this.titleInput.addTextChangedListener(watcher);
        }
        this.postButton = findView("gree_posting_post");
        if (this.launchIntent.hasExtra("button")) {
            ((Button) this.postButton).setText(this.launchIntent.getStringExtra("button"));
        }
        this.postButton.setOnClickListener(new PostingSubmitClickListener(this));
        // Cancel goes through onBackPressed, so it also asks before discarding.
        findView("gree_posting_cancel").setOnClickListener(v -> onBackPressed());
        this.emojiPalette = (EmojiPaletteView) findView("gree_emoji_palette");
        // The palette starts hidden whatever "useEmoji" says; only the button's visibility follows
        // the extra.
        this.emojiPalette.setVisibility(View.GONE);
        View emojiButton = findView("gree_posting_emoji");
        emojiButton.setOnClickListener(new EmojiToggleClickListener(this));
        emojiButton.setVisibility(this.launchIntent.getBooleanExtra("useEmoji", false) ? View.VISIBLE : View.GONE);
        this.imagePicker = new PreviewLoader(this);
        this.imagePicker.setCallback(new ImageLoadedCallback(this));
        View imageButton = findView("gree_imageButton");
        imageButton.setOnClickListener(new ImageSourceClickListener(this));
        imageButton.setVisibility(this.launchIntent.getBooleanExtra("usePhoto", false) ? View.VISIBLE : View.GONE);
        // Slot n reads extra "image" + (n - 1), so slot 1 reads "image0". A slot without a view
        // gets no setUpSlot and keeps a null path.
        for (int slot = 1; slot <= this.images.length; slot++) {
            ImageView view = (ImageView) findView("gree_posting_image" + slot);
            if (view != null) {
                setUpSlot(slot, view);
                this.images[slot - 1] = this.launchIntent.getStringExtra("image" + (slot - 1));
                // The path is stored before decoding; only a bitmap that decodes is shown.
                Bitmap bitmap = this.images[slot - 1] == null ? null : BitmapFactory.decodeFile(this.images[slot - 1]);
                if (bitmap != null) {
                    showImage(bitmap, slot);
                }
            }
        }
        this.spotView = (TextView) findView("gree_posting_spot_name");
        this.spotButton = findView("gree_posting_spot");
        this.spotButton.setOnClickListener(new SpotPickClickListener(this));
        this.spotButton.setVisibility(this.useSpot ? View.VISIBLE : View.GONE);
        // Sets the button's first state from the values filled in above.
        refreshState();
    }

    private View findView(String name) {
        return findViewById(ResourceIds.getViewId(name));
    }

    @Override
    public void onBackPressed() {
        // OK goes to CancelDialogClickListener; Cancel has no listener and only closes the dialog.
        new AlertDialog.Builder(this).setMessage(ResourceIds.getStringId("gree_posting_discard_message")).setPositiveButton(android.R.string.ok, new CancelDialogClickListener(this)).setNegativeButton(android.R.string.cancel, null).show();
    }

    final void refreshState() {
        this.postButton.setEnabled(canPost());
    }

    final boolean canPost() {
        int length = this.textInput.getText().length();
        boolean hasImage = false;
        for (String image : this.images) {
            hasImage |= image != null;
        }
        // Example: with limit 140, a 150-character text fails and a 140-character text passes;
        // with limit 0 any non-empty text passes. Empty text always fails.
        return length > 0 && (this.limit <= 0 || length <= this.limit)
                && (this.titleInput == null || !this.launchIntent.getBooleanExtra("titleRequired", false) || this.titleInput.getText().length() > 0)
                && (hasImage || !this.launchIntent.getBooleanExtra("photoRequired", false));
    }

    final void setImage(Bitmap bitmap, String path, int slot) {
        // A null bitmap leaves the slot's path and view as they were.
        if (bitmap != null) {
            this.images[slot - 1] = path;
            showImage(bitmap, slot);
            refreshState();
        }
    }

    private void showImage(Bitmap bitmap, int slot) {
        ImageView view = (ImageView) findView("gree_posting_image" + slot);
        view.setImageBitmap(bitmap);
        view.setVisibility(View.VISIBLE);
        // Any shown picture hides the image button.
        findView("gree_imageButton").setVisibility(View.GONE);
    }

    // Without a spot, a post on a spot screen first offers to turn location on.
    final void submit() {
        // The confirmation appears only on a spot screen with no spot, no enabled location
        // provider, and no stored "location_provider_confirm_no_more"; otherwise the post goes
        // ahead at once.
        if (this.useSpot && this.spotId == null && !isLocationAvailable() && !DashboardPreferences.getBoolean(this, "location_provider_confirm_no_more")) {
            showDialog(DIALOG_LOCATION_CONFIRM);
        } else {
            // The post runs through PostClickListener as if the post button were clicked.
            new PostClickListener(this).onClick(this.postButton);
        }
    }

    /**
     * Posts without a spot once location settings are passed over.
     */
    final void onLocationSettingsSkipped() {
        new PostClickListener(this).onClick(this.postButton);
    }

    // The post is made: the keyboard goes with the screen.
    void onPostResult(Intent result) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.textInput.getWindowToken(), 0);
    }

    final boolean isLocationAvailable() {
        // getProviders(true) lists only enabled providers, so an empty list means location is off.
        return !((LocationManager) getSystemService(LOCATION_SERVICE)).getProviders(true).isEmpty();
    }

    // The spot view, once the user has agreed to share the location.
    final void openSpotPicker() {
        // Without the stored "location_permission" flag the permission dialog shows and no spot
        // view opens.
        if (!DashboardPreferences.getBoolean(this, "location_permission")) {
            showDialog(DIALOG_LOCATION_PERMISSION);
            return;
        }
        try {
            Intent intent = new Intent(this, ModalActivity.class);
            // When the "spotView" extra is absent, org.json's put with null leaves the object as
            // {}.
            intent.putExtra("params", new JSONObject().put("view", this.launchIntent.getStringExtra("spotView")).toString());
            intent.putExtra("base_url", ContextProvider.getBaseUrl());
            startActivityForResult(intent, REQUEST_SPOT);
        } catch (JSONException e) {
            // The checked JSON exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped here, so data is read below only for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SPOT) {
            this.spotId = data.getStringExtra("spot_id");
            this.spotName = data.getStringExtra("spot_name");
            this.params = data.getStringExtra("params");
            this.spotView.setText(this.spotName);
            this.spotView.setVisibility(View.VISIBLE);
            // The spot button's background changes to mark that a spot is chosen.
            this.spotButton.setBackgroundResource(ResourceIds.getDrawableId("gree_btn_post_spot_selected_selector"));
            refreshState();
        } else if (requestCode == getResources().getInteger(ResourceIds.getIntegerId("gree_request_code_get_image"))) {
            this.imagePicker.load(data.getData());
        } else if (requestCode == getResources().getInteger(ResourceIds.getIntegerId("gree_request_code_capture_image"))) {
            // The camera writes to the capture address, so data is not read.
            this.imagePicker.load(this.imagePicker.getCaptureUri());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Android calls this once per id and reuses the dialog on later showDialog calls.
        switch (id) {
            case DIALOG_SPOT:
                // SpotDialogClickListener gets the tapped position in this order: change, remove,
                // cancel.
                String[] items = {getString(ResourceIds.getStringId("gree_posting_spot_change")), getString(ResourceIds.getStringId("gree_posting_spot_remove")), getString(android.R.string.cancel)};
                return builder.setItems(items, new SpotDialogClickListener(this)).create();
            case DIALOG_LOCATION_SETTINGS:
                LocationSettingsDialogListener settings = new LocationSettingsDialogListener(this);
                // One listener serves both buttons and tells them apart by the button passed to
                // it.
                return builder.setMessage(ResourceIds.getStringId("gree_posting_location_settings_message")).setPositiveButton(android.R.string.ok, settings).setNegativeButton(android.R.string.cancel, settings).create();
            case DIALOG_LOCATION_PERMISSION:
                LocationPermissionDialogListener permission = new LocationPermissionDialogListener(this);
                return builder.setMessage(ResourceIds.getStringId("gree_posting_location_permission_message")).setPositiveButton(android.R.string.ok, permission).setNegativeButton(android.R.string.cancel, permission).create();
            case DIALOG_LOCATION_CONFIRM:
                View view = getLayoutInflater().inflate(ResourceIds.getLayoutId("gree_location_confirm"), null);
                // The inflated layout goes to the listener as well as the dialog.
                LocationConfirmDialogListener confirm = new LocationConfirmDialogListener(this, view);
                return builder.setView(view).setPositiveButton(ResourceIds.getStringId("gree_posting_location_settings"), confirm).setNegativeButton(ResourceIds.getStringId("gree_posting_location_skip"), confirm).create();
            default:
                // Unknown ids are left to the default.
                return super.onCreateDialog(id);
        }
    }
}
