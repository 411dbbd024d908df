package com.app.base.mail;

/**
 * A message sent or received through a MimeSession.
 */
public interface MailEntity {
    String getAddress();

    void setAddress(String address);
}
