/*
 * Lays out children against the window's visible frame rather than the layout's own top edge.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

/**
 * 子Viewの位置をステータスバーの高さに合わせて調整し、アニメーション実行中の子Viewはそのままにするレイアウト。
 */
public class DashboardRelativeLayout extends RelativeLayout 
{
  private Rect visibleFrame = new Rect();

  public DashboardRelativeLayout(Context context) 
  {
    super(context);
  }

  public DashboardRelativeLayout(Context context, AttributeSet attrs) 
  {
    super(context, attrs);
  }

  public DashboardRelativeLayout(Context context, AttributeSet attrs, int defStyle) 
  {
    super(context, attrs, defStyle);
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b)
  {
    int childCount = getChildCount();

    // The context must be an Activity; any other context fails this cast with ClassCastException
    // on the first layout pass.
    Activity activity = (Activity) getContext();
    Window window = activity.getWindow();
    
    /*
     * 現在のステータスバーの高さを取得する。
     */
    getWindowVisibleDisplayFrame(visibleFrame); 
    int currentTop = visibleFrame.top;
    
    /*
     * ステータスバーを含めない差し引き分をレイアウトから調整する
     */
    int diffHeight = currentTop - window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
    
    for (int i = 0; i < childCount; i++) 
    {
      View view = getChildAt(i);
      if (view.getVisibility() == View.GONE)
        continue;
      
      // onLayoutが呼ばれても、AnimationがまだEndSetされていないなら何もしない
      // ただしNo Animationのものはもちろん普通に処理をする
      boolean isNoAnimation = view.getAnimation() == null;
      // A child whose animation has started but not ended keeps its current bounds, so the layout
      // pass does not move it in the middle of the animation.
      if (!isNoAnimation && (!view.getAnimation().hasEnded() && view.getAnimation().hasStarted()))
        continue;
      
      // Every visible child keeps its left edge, is shifted up by diffHeight and stretched to the
      // parent's right and bottom.
      view.layout(view.getLeft(), t-diffHeight, r, b);
    }
  }
}
