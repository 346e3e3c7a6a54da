/*
 * Handles the SMS_RECEIVED broadcast. It rebuilds the message body from its PDUs and accepts the
 * message only from the number stored under SENDER in Setting. It then writes the result of
 * TextToNumber.TextToString on the body into the static Fragment_Mobile.edt_code field. The code
 * lands only while that static field holds a view.
 */
package ir.fenrelor.work.iran.ServiceReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.Class.TextToNumber;
import ir.fenrelor.work.iran.Fragement.Fragment_Mobile;

/**
 * Reads an incoming SMS. When it comes from the SENDER number join.php gave, the code in its text
 * (TextToNumber.TextToString) goes into Fragment_Mobile's code field, which checks it as if typed.
 * Disabled in the manifest; Fragment_Mobile enables it while it waits for the code.
 */
public class ServiceReceiver extends BroadcastReceiver {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SMS_RECEIVED.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        // Broadcasts without a pdus array are ignored rather than failing on the cast below.
        if (extras == null || !(extras.get("pdus") instanceof Object[])) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        // format may be absent; createMessage then falls back to the single-argument parser.
        String format = extras.getString("format");
        String address = null;
        StringBuilder body = new StringBuilder();
        // A long SMS comes in several parts; their texts are joined in order.
        for (Object pdu : pdus) {
            SmsMessage message = createMessage((byte[]) pdu, format);
            if (message == null) {
                continue;
            }
            if (address == null) {
                // The sender is taken from the first part that parses; the addresses of later
                // parts are not checked.
                address = message.getOriginatingAddress();
            }
            if (message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        String sender = new Setting().Prefs_String_Read_code(context, "SENDER");
        // Exact equality or PhoneNumberUtils.compare is enough, so a stored sender written in a
        // different but equivalent form can still match.
        if (address == null || !(address.equals(sender) || PhoneNumberUtils.compare(address, sender))) {
            return;
        }
        String code = new TextToNumber().TextToString(body.toString());
        // When the static field is null, the code is dropped, not kept for later.
        if (Fragment_Mobile.edt_code != null) {
            Fragment_Mobile.edt_code.setText(code);
        }
    }

    @SuppressWarnings("deprecation")
    private static SmsMessage createMessage(byte[] pdu, String format) {
        // The overload that takes a format exists from API 23. Below that, or with no format, the
        // deprecated single-argument form is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && format != null) {
            return SmsMessage.createFromPdu(pdu, format);
        }
        return SmsMessage.createFromPdu(pdu);
    }
}
