/*
 * Extracts a four-digit PIN from incoming SMS and hands it to a PinCodeListener. The caller
 * registers this receiver with the filter from getFilter. onReceive then decodes each PDU, checks
 * its sender against a sender list, skips a known prefix found by getPrefix, and passes on the
 * next four characters when they are all digits. The sender list comes from the smsSenderIds
 * config value when present, otherwise from a bundled string array.
 */
package net.talveren.asdk.core.auth.pincode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.util.AppConfig;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Built on the first getFilter call and reused afterwards, so repeated registrations share one
     * filter.
     */
    private IntentFilter filter;

    private PinCodeListener listener;

    public SmsReceiver(PinCodeListener listener) {
        this.listener = listener;
    }

    public final IntentFilter getFilter() {
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        }
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                Object[] pdus = (Object[]) bundle.get("pdus");
                String sender = null;

                // Each PDU is handled on its own, so several matching PDUs notify the listener
                // once per PDU.
                for (Object pdu : pdus) {

                    String code = null;

                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);

                    sender = message.getOriginatingAddress();

                    boolean isExists = false;

                    String smsSendersStr = AppConfig.getString("smsSenderIds");
                    String[] smsSenders = null;

                    if (smsSendersStr != null) {
                        // Quotes and brackets are stripped before splitting on commas, so
                        // ["A","B"] yields A and B. Spaces are kept, so each entry must equal the
                        // sender exactly.
                        smsSenders = smsSendersStr.replace("\"", "").replace("[", "").replace("]", "").split(",");
                    } else {
                        /* From default */
                        smsSenders = context.getResources().getStringArray(ResourceIds.getArrayId("gree_sms_sender_id_array"));
                    }

                    if (null != smsSenders) {
                        for (String smsSender : smsSenders) {
                            if (smsSender.equals(sender)) {
                                isExists = true;
                                break;
                            }
                        }
                    }

                    if (isExists) {
                        /* prefixes come from resource */
                        String messageBody = getCleanMessageBody(message);
                        if (messageBody != null) {
                            String prefix = getPrefix(context, messageBody);
                            int startPos = 0;
                            if (prefix != null) {
                                startPos = prefix.length();
                            }
                            // Example: with prefix "PIN " (length 4) and body "PIN 1234 ok", the
                            // code is "1234". With no prefix the first four characters are taken,
                            // and a body shorter than the start plus four gives no code.
                            if (startPos + 4 <= messageBody.length()) {
                                code = messageBody.substring(startPos, startPos + 4);
                            } else {
                                code = null;
                            }
                        }

                        // Four characters that are not all digits, such as "12a4", are rejected.
                        if (code != null && !code.matches("\\d*")) {
                            code = null;
                        }
                    }

                    if (code != null && listener != null) {
                        listener.onCodeReceived(code);
                    }
                }
            }
        }
    }

    /**
     * Returns the first resource filter the body starts with, so when filters overlap the earlier
     * array entry wins. Returns null when none matches.
     */
    private String getPrefix(Context context, String messageBody) {
        String prefix = null;
        String[] smsFilters = context.getResources().getStringArray(ResourceIds.getArrayId("gree_sms_filter_array"));
        for (String filter : smsFilters) {
            if (messageBody.startsWith(filter)) {
                prefix = filter;
                break;
            }
        }
        return prefix;
    }

    private String getCleanMessageBody(SmsMessage message) {
        if (message == null) {
            return null;
        }
        String messageBody = message.getMessageBody();
        return messageBody;
    }

    /**
     * PIN コードを通知するリスナー。
     */
    public interface PinCodeListener {

        /**
         * 受信した PIN コードを伝達する。
         * 
         * @param code
         *            PIN コード
         */
        void onCodeReceived(String code);
    }
}
