/*
 * Reads the post field and hands its text to a new PostFeedTask, which sets the posted flag and
 * shows the result toast; each click starts one task.
 */
package jp.elritec.facebook;

import android.view.View;
import android.widget.TextView;

final class PostClickListener implements View.OnClickListener {
	final FacebookActivity activity;
	PostClickListener(FacebookActivity activity) {
		this.activity = activity;
	}
	/**
	 * 投稿ボタンクリック
	 * @param v クリックされたView
	 */
	@Override
	public final void onClick(View v) {
		//テキストビューの文字を投稿する
		TextView textView = (TextView)activity.findViewById(R.id.post_text_view);
		//getText()の戻りは文字クラスのようですがString同士の比較は出来ません。
		//ですからtoStringします。
		String postText = textView.getText().toString();
		//スレッドを投稿する
		activity.new PostFeedTask().execute(postText);
	}
}
