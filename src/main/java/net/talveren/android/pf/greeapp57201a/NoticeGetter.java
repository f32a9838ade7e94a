/*
 * Fetches the app's notice list and version information for the current user, registers the
 * returned key with HttpIf, and reports through two callbacks in a fixed order. NvResult1 comes
 * first with the header values and the notice count. NvResult2 then runs once per notice and a
 * final time with index equal to the count and null texts; when there are no notices, that final
 * call is the only NvResult2 call. Failures skip both callbacks and go to onError: -1 for a non-OK
 * status, -2 for bad JSON, -3 for no reply.
 */
package net.talveren.android.pf.greeapp57201a;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class NoticeGetter extends RequestTask {
	
	abstract void onError(int sts);
	
	protected abstract int NvResult1(int retCd, int appVer, int noticeNum, byte[] CkAkStr, byte[] PayId, int nextVerTime, byte[] nextVerInfo, byte[] ServerTime, int context);
	protected abstract int NvResult2(int index, int noticeNum, int noticeNo, int noticeType, byte[] NoticeId, byte[] NoticeInfo, int context);
	
	protected int tag;

	NoticeGetter(int tag) {
		this.tag = tag;
	}
	
	@Override
	final void execute() {
		final String url = "http://203.0.113.10/act/Notice.php?json=";
		String userId = GreeSdkUty.GetUserId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		String param = new JSONObject(params).toString();
		HttpIf httpIf = new HttpIf();
		byte[] reply = httpIf.httpGet(url, param, 2,
				0);
		if (reply != null) {
			try {
				String replyString = new String(reply);
				JSONObject jsonObj = new JSONObject(replyString);
				if (jsonObj.getString("status").equalsIgnoreCase("OK")) {
					// app_ver is divided by 1000 with integer division, so 12345 becomes 12.
					int app_ver = jsonObj.getInt("app_ver") / 1000;
					String privat_key = jsonObj.getString("privat_key");
					String paymentid = jsonObj.getString("paymentid");
					
					String date = "0000-00-00";
					String time = "00:00:00";
					
					// isNull is true for a missing key as well as for a JSON null, so either case
					// keeps the all-zero default; the two parts are then joined with a space into
					// ServerTime.
					if( !jsonObj.isNull("date") ){ date = jsonObj.getString("date"); }
					if( !jsonObj.isNull("time") ){ time = jsonObj.getString("time"); }
					
					String ServerTime	 = date +" "+ time;
					
					String app_ver_ltime = jsonObj.getString("app_ver_ltime");
					String app_ver_next = jsonObj.getString("app_ver_next");
					String app_ver_ntime = jsonObj.getString("app_ver_ntime");
					String app_ver_time = jsonObj.getString("app_ver_time");
					int app_ver_mnt = Integer.parseInt(jsonObj.getString("app_ver_mnt"));
					
                    byte[] nextInfo1;
                    byte[] nextInfo2;
                    byte[] nextInfo3;
                    byte[] nextInfo4;

					byte nextData[][] = new byte[4][];
                    // Encodes as Shift_JIS; if any of the four fails, all four are redone with the
                    // platform default charset.
                    try {
	                    nextInfo1 = app_ver_ltime.getBytes("sjis");
	                    nextInfo2 = app_ver_next.getBytes("sjis");
	                    nextInfo3 = app_ver_ntime.getBytes("sjis");
                        nextInfo4 = app_ver_time.getBytes("sjis");
                    } catch (Exception e) {
                        nextInfo1 = app_ver_ltime.getBytes();
                        nextInfo2 = app_ver_next.getBytes();
                        nextInfo3 = app_ver_ntime.getBytes();
                        nextInfo4 = app_ver_time.getBytes();
                    }
                    
                    nextData[0] = nextInfo1;
                    nextData[1] = nextInfo2;
                    nextData[2] = nextInfo3;
                    nextData[3] = nextInfo4;
					
                    // バイトデータ加工
                    int nextDataSize = 0;
                    for(int loop = 0; loop < 4; ++loop) {
                        nextDataSize += nextData[loop].length;
                    }
                    // 先頭1バイトはサイズ保存用、次の1バイトはメッセージ数保存用
                    nextDataSize += 6;
                    // Byte 0 holds the total size, byte 1 the string count 4, and then each string
                    // follows as one length byte and its bytes; the 6 extra bytes are those two
                    // header bytes plus the four length bytes. Lengths 3, 5, 2 and 4 give 14 + 6 =
                    // 20 bytes.
                    byte []nextByteData = new byte[nextDataSize];

                    // Casting to byte keeps only the low 8 bits, so a total of 200 is stored as
                    // -56; the per-string lengths are cast the same way.
                    nextByteData[0] = (byte) nextDataSize;
                    nextByteData[1] = 4;
                    
                    int offset = 2;
                    // offset sits on the length slot, each pre-increment moves onto the next data
                    // byte, and the trailing increment lands on the next length slot; for a first
                    // string of length 3, the length goes at 2, the bytes at 3 to 5, and the next
                    // length at 6.
                    for(int loop = 0; loop < 4; ++loop) {
                        nextByteData[offset] = (byte)nextData[loop].length;
                        for(int loop2 = 0; loop2 < nextData[loop].length; ++loop2) {
                            ++offset;
                            nextByteData[offset] = nextData[loop][loop2];
                        }
                        ++offset;
                    }
                    
					// The keys are set before either callback runs, on both the notice and the
					// no-notice paths.
					HttpIf.setKeys(privat_key, GreeSdkUty.GetUserId());
					if (jsonObj.isNull("notice")) {
						// お知らせ無し
						byte PrivateKeyB[] = privat_key.getBytes();
                        byte PaymentId[] = paymentid.getBytes();
                        byte ServerTimeB[] = ServerTime.getBytes();
						NvResult1(1, app_ver, 0, PrivateKeyB, PaymentId, app_ver_mnt, nextByteData, ServerTimeB, tag);
						NvResult2(0, 0, 0, 0, null, null, tag);
					} else {
						JSONArray nolice_array = jsonObj
								.getJSONArray("notice");
						int nolice_num = nolice_array.length();
                		byte CkAkStr[] = privat_key.getBytes();
                		byte PayId[] = paymentid.getBytes();
                		byte ServerTimeB[] = ServerTime.getBytes();
						NvResult1(1, app_ver, nolice_num, CkAkStr, PayId, app_ver_mnt, nextByteData, ServerTimeB, tag);
						
						if (nolice_num > 0) {
							for (int loop = 0; loop < nolice_num; ++loop) {
								JSONObject json_object = nolice_array
										.getJSONObject(loop);
                                int id = Integer.parseInt(json_object.getString("id"));
                                int flag = Integer.parseInt(json_object.getString("flag"));
								String message1 = json_object.getString("mes1");
								String message2 = json_object.getString("mes2t");
                                try {
                                    // Texts are sent as Shift_JIS bytes; if encoding fails, both
                                    // are sent with the default charset instead.
                                    NvResult2(loop, nolice_num, id, flag, message1.getBytes("sjis"), message2.getBytes("sjis"), tag);
                                } catch (Exception e) {
                                    NvResult2(loop, nolice_num, id, flag, message1.getBytes(), message2.getBytes(), tag);
                                }
							}
						}
						NvResult2(nolice_num, nolice_num, 0, 0, null, null, tag);
					}
				} else {
					onError(-1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onError(-2);
			}
		} else {
			onError(-3);
		}
	}

}
