/*
 * Maps a fixed set of HTTP status codes from the 2xx to 5xx ranges to Japanese descriptions. Each
 * description starts with "HTTP NG :" and ends with " - " and the code, so 404 gives a message
 * ending in " - 404". The class holds no state and has a single static method that takes the
 * numeric code.
 */
package net.talveren.android.pf.greeapp57201a;

final class HttpErrorLogger {
	static void logHttpError(int code) {
		// the message is built but not output
		String message;
		// Codes outside the listed cases, such as 200, 301 or 502, match no case, and with no
		// default branch message stays unassigned. Cases from 410 onward add an extra " - " after
		// the prefix.
		switch (code) {
		case 203:
			message = "HTTP NG : 不当な情報です。 - " + code;
			break;
		case 204:
			message = "HTTP NG : コンテンツがありません。 - " + code;
			break;
		case 205:
			message = "HTTP NG : コンテンツをリセットします。 - " + code;
			break;
		case 300:
			message = "HTTP NG : 複数選択されています。 - " + code;
			break;
		case 302:
			message = "HTTP NG : 一時的に切り替えます。 - " + code;
			break;
		case 303:
			message = "HTTP NG : ほかを参照してください。 - " + code;
			break;
		case 304:
			message = "HTTP NG : 修正されませんでした。 - " + code;
			break;
		case 305:
			message = "HTTP NG : プロキシを使用してください。 - " + code;
			break;
		case 400:
			message = "HTTP NG :  不当な要求です。 - " + code;
			break;
		case 401:
			message = "HTTP NG :  認証されませんでした。 - " + code;
			break;
		case 402:
			message = "HTTP NG :  支払いが必要です。 - " + code;
			break;
		case 403:
			message = "HTTP NG :  禁止されています。 - " + code;
			break;
		case 404:
			message = "HTTP NG :  見つかりませんでした。 - " + code;
			break;
		case 405:
			message = "HTTP NG :  メソッドは許可されません。 - " + code;
			break;
		case 406:
			message = "HTTP NG :  許容されません。 - " + code;
			break;
		case 407:
			message = "HTTP NG :  プロキシの認証が必要です。 - " + code;
			break;
		case 408:
			message = "HTTP NG :  要求が時間切れです。 - " + code;
			break;
		case 409:
			message = "HTTP NG :  重複しています。 - " + code;
			break;
		case 410:
			message = "HTTP NG :   -  存在しません。 - " + code;
			break;
		case 411:
			message = "HTTP NG :   - 長さが必要です。 - " + code;
			break;
		case 412:
			message = "HTTP NG :   - 前提条件が正しくありません。 - " + code;
			break;
		case 413:
			message = "HTTP NG :   - 要求エンティティが長すぎます。 - " + code;
			break;
		case 414:
			message = "HTTP NG :   - 要求 URL が長すぎます。 - " + code;
			break;
		case 415:
			message = "HTTP NG :   - サポートされないメディア型です。 - " + code;
			break;
		case 500:
			message = "HTTP NG :   - 内部サーバエラーです。 - " + code;
			break;
		case 501:
			message = "HTTP NG :   - 実装されていません。 - " + code;
			break;
		case 503:
			message = "HTTP NG :   - サービスが利用できません。- " + code;
			break;
		case 504:
			message = "HTTP NG :   - ゲートウェイが時間切れです。 - " + code;
			break;
		case 505:
			message = "HTTP NG :   -  バージョンがサポートされていません。 - " + code;
			break;
		}

	}
}
