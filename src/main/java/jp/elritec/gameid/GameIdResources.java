/*
 * Gathers the layout and view IDs used by GameIDActivity and its click listeners as constants, so
 * those classes refer to them from one place.
 */
package jp.elritec.gameid;

/**
 * リソース（リソースのID）をクラス変数で取得しておく為だけのクラス
 */
public final class GameIdResources {
	public static final class Layout {
		public static final int mainLayout = R.layout.gameid_dialog;			
	}
	
	public static final class Id {
		public static final int background = R.id.gameid_dialog_background;
		public static final int idInput = R.id.idInput;
		public static final int submitButton = R.id.entryGameID;
		public static final int cancelButton = R.id.cancelGameID;
	}
}
