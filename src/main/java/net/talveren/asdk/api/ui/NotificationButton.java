package net.talveren.asdk.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A button that opens the platform's notifications (the game's timeline) on the dashboard.
 */
public class NotificationButton extends ImageButton {
  public NotificationButton(Context context) {
    super(context);
    initialize();
  }

  public NotificationButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  /**
   * Both constructors end here, so a button inflated from XML also gets its click listener.
   */
  private void initialize() {
    setOnClickListener(new NotificationButtonClickListener(this));
  }
}
