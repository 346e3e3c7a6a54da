/*
 * Tests ServiceReceiver. After sendMobile, an SMS_RECEIVED intent carrying a hand-built PDU is
 * delivered to each receiver the package manager resolves. A message from WebService.SMS_SENDER
 * puts its code into Fragment_Mobile's static code field, which moves on to Fragment_user and
 * disables the receiver. A message from any other number leaves the field empty and the fragment
 * unchanged.
 */
package ir.fenrelor.work.iran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import ir.fenrelor.work.iran.Fragement.Fragment_Mobile;
import ir.fenrelor.work.iran.Fragement.Fragment_user;
import ir.fenrelor.work.iran.ServiceReceiver.ServiceReceiver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import webservice.WebService;

/** ServiceReceiver reads the sign-up code from an SMS_RECEIVED into Fragment_Mobile's code field. */
public class SmsCodeTest extends SignupFlow {

    /** A 3GPP SMS-DELIVER PDU (no SMSC, UCS-2 text) from this number. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes; "09123456789" gives 11.
        pdu.write(from.length());
        pdu.write(0x81);
        // Each pair of digits is written with its two digits swapped, with an F appended when the
        // count is odd. For example, "09123456789" becomes "09123456789F", and its first pair
        // yields 0x90.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[]{0x52, 0x21, 0x51, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The length byte counts body bytes, two per character in UTF-16BE; for example, "ab"
        // gives 4.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /**
     * Delivers the SMS as the system does to manifest receivers: to each enabled receiver the
     * package manager resolves for it (Robolectric registers none from the binary manifest).
     */
    private void receiveSms(String from, String text) throws Exception {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        sms.putExtra("format", "3gpp");
        // Each resolved receiver class is instantiated by name and its onReceive is called
        // directly with the application context.
        for (ResolveInfo receiver : main.getPackageManager().queryBroadcastReceivers(sms, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(main.getApplicationContext(), sms);
        }
        // Idling runs whatever onReceive posted to the main thread before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int receiverState() {
        return main.getPackageManager().getComponentEnabledSetting(new ComponentName(main, ServiceReceiver.class));
    }

    @Test
    public void smsFromTheSenderFillsTheCode() throws Exception {
        sendMobile("09123456789");
        // The receiver is enabled while a code is awaited, and after a matched code it ends up
        // disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        String code = ws.codeFor("09123456789");
        receiveSms(WebService.SMS_SENDER, "کد تایید شما: " + code);
        assertEquals(code, Fragment_Mobile.edt_code.getText().toString());
        await(() -> shown() instanceof Fragment_user);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void smsFromAnotherNumberChangesNothing() throws Exception {
        sendMobile("09123456789");
        receiveSms("09350001122", "کد تایید شما: " + ws.codeFor("09123456789"));
        assertEquals("", Fragment_Mobile.edt_code.getText().toString());
        assertTrue(shown() instanceof Fragment_Mobile);
    }
}
