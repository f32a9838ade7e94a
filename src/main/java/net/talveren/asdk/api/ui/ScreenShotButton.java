package net.talveren.asdk.api.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * スクリーンショット機能を呼び出すボタン
 * 
 */
public class ScreenShotButton extends ImageButton {

  /**
   * constructor
   * 
   * @param context
   *          current context
   */
  public ScreenShotButton(Context context) {
    super(context);
    initialize();
  }

  /**
   * constructor
   * 
   * @param context
   *          current context
   * @param attrs
   *          attributes
   */
  public ScreenShotButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  /**
   * constructor
   * 
   * @param context
   *          current context
   * @param attrs
   *          attributes
   * @param defStyle
   *          style attributes
   */
  public ScreenShotButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * Shared by all constructors so the screenshot handler is attached whether built in code or
   * inflated from XML.
   */
  private void initialize() {
    setOnClickListener(new ScreenShotClickListener(this));
  }

  /**
   * ScreenShotButtonクラスからスクリーンショットを取得するために、 スクリーンショット機能を呼び出したい時に実装すべきインターフェースです。 ボタンが押されたタイミングでの
   * Bitmap を返すようにしてください。
   */
  public interface BitmapProvider {
    /**
     * スクリーンショットの Bitmap をScreenShotButtonに提供します。
     * 
     * @return ScreenShotButtonがスクリーンショット取得機能に渡す Bitmap
     */
    public Bitmap provideBitmap();

  }

  /** {@link net.talveren.asdk.api.ui.ScreenShotButton.BitmapProvider} */
  BitmapProvider bitmapProvider = null;

  /** {@link net.talveren.asdk.api.ui.ScreenShotDialog} */
  ScreenShotDialog dialog;
}
