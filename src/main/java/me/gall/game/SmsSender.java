/*
 * Sends text messages through the Generic Connection Framework. The three helpers each format a
 * payload and send it to one fixed number.
 */
package me.gall.game;

import javax.microedition.io.Connector;
import com.app.base.mail.MailPart;
import com.app.base.mail.MimeSession;

import java.io.IOException;

public class SmsSender {

    public static boolean sendSms(String num, String text) {
        MimeSession mime = null;
        MailPart part = null;
        try {
            mime = (MimeSession) Connector.open("sms://" + num);
            part = (MailPart) mime.getPartByType("text");
            part.setBody(text);
            mime.sendMessage(part);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The session is closed whether or not the send succeeded; a failed close is only
            // printed.
            if (null != mime) {
                try {
                    mime.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return false;
    }
    

    public static boolean sendResult(boolean succeeded, String transactionId) {
        // Example payload: true with id T1 gives true:::true:::T1.
        return sendSms("10086", "true:::" + String.valueOf(succeeded) + ":::" + transactionId);
    }


    public static boolean sendCode(String code) {
        return sendSms("10086", code + ",1");
    }


    public static boolean sendNumber(int num) {
        return sendSms("10086", String.valueOf(num));
    }
}
