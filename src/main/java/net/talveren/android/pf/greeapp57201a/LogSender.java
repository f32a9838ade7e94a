/*
 * Uploads log records stored on the device and drops them locally once the server accepts them.
 * Each record is split into a trimmed date string and four big-endian ints. The records are packed
 * into a JSON array under the user's id and sent in one request. A static flag stops a second run
 * from starting while one is sending, and nothing runs without a user id.
 */
package net.talveren.android.pf.greeapp57201a;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* package */final class LogSender extends RequestTask {
	/**
	 * Shared by all instances; it is true only during the network exchange.
	 */
	private static boolean isRunning = false;

	/**
	 * Reads the first four bytes as an int in ByteBuffer's default big-endian order; for example
	 * {0,0,1,2} gives 258.
	 */
	private static int bytesToInt(final byte[] src) {
		ByteBuffer buffer = ByteBuffer.wrap(src);

		return buffer.asIntBuffer().get();
	}

	@Override
	final void execute() {
		String userId;
		JSONArray logAry;

		userId = GreeSdkUty.GetUserId();

		if (isRunning == true || userId == null)
			return;

		logAry = new JSONArray();

		// 保存済みログの読み出し（1レコード36バイト、最大16件）
		{
			UserDataFile udf = new UserDataFile();
			// Room for at most 16 records; the returned num is used as the count of records
			// filled.
			byte[] in = new byte[udf.recordSize * 16];
			int num = UserDataFile.readUserData(in);

			if (num != 0) {
				for (int i = 0; i < num; i++) {
					byte[] buf = new byte[udf.recordSize];
					System.arraycopy(in, i * udf.recordSize, buf, 0,
							udf.recordSize);

					// Each record holds the date text in bytes 0 to 18, skips byte 19, and then
					// has four 4-byte ints at offsets 20, 24, 28 and 32.
					byte[] buf_dates = new byte[19];
					byte[] buf_d1 = new byte[4];
					byte[] buf_d2 = new byte[4];
					byte[] buf_d3 = new byte[4];
					byte[] buf_d4 = new byte[4];

					// バッファから吐き出し
					System.arraycopy(buf, 0, buf_dates, 0,
							buf_dates.length);
					System.arraycopy(buf, 20, buf_d1, 0,
							buf_d1.length);
					System.arraycopy(buf, 24, buf_d2, 0,
							buf_d2.length);
					System.arraycopy(buf, 28, buf_d3, 0,
							buf_d3.length);
					System.arraycopy(buf, 32, buf_d4, 0,
							buf_d4.length);

					// int型に変換
					{
						String dates = null;

						try {
							// If the SJIS charset is unavailable, dates stays null.
							dates = new String(buf_dates, "SJIS");
							dates = dates.trim();
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						HashMap<String, Object> req = new HashMap<String, Object>();
						req.put("dates", dates);
						req.put("d1", bytesToInt(buf_d1));
						req.put("d2", bytesToInt(buf_d2));
						req.put("d3", bytesToInt(buf_d3));
						req.put("d4", bytesToInt(buf_d4));
						logAry.put((new JSONObject(req)));
					}
				}

				// Set only once at least one record exists, so an empty store never blocks a later
				// run.
				isRunning = true;

				{
					String requestString;
					JSONObject json;

					// json化して通信開始
					HashMap<String, Object> req = new HashMap<String, Object>();
					req.put("user_id", userId);
					req.put("log", logAry);

					json = (new JSONObject(req));
					requestString = json.toString();

					HttpIf httpif = new HttpIf();

					byte[] strb = httpif.httpGet("http://203.0.113.10/act/LogWrite.php?json=",
							requestString, 2, 1);

					if (strb != null) {
						String responseString;
						JSONObject obj;
						try {
							responseString = new String(strb);
							obj = new JSONObject(responseString);

							if (obj.getString("status").equalsIgnoreCase("OK") == true) {
								// Records are trimmed by the count that was sent; a missing,
								// rejected or unparsable reply leaves them stored for a later run.
								UserDataFile.trimUserData(num);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				isRunning = false;
			}
		}
	}
}
