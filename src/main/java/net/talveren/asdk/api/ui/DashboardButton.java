package net.talveren.asdk.api.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ダッシュボード機能を呼び出すボタン
 */
public class DashboardButton extends ImageButton {
  /**
   * コンストラクタ
   * 
   * @param context
   *          コンテキスト
   */
  public DashboardButton(Context context) {
    super(context);
    initialize();
  }

  /**
   * コンストラクタ
   * 
   * @param context
   *          コンテキスト
   * @param attrs
   *          アトリビュート
   */
  public DashboardButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  /**
   * コンストラクタ
   * 
   * @param context
   *          コンテキスト
   * @param attrs
   *          アトリビュート
   * @param defStyle
   *          Style指定
   */
  public DashboardButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * All three constructors end here, so the click handler is attached however the view is created,
   * whether from code or inflated from XML.
   */
  private void initialize() {
    // Replacing this listener through setOnClickListener removes the dashboard launch and the
    // offline toast.
    setOnClickListener(new DashboardButtonClickListener(this));
  }

}
