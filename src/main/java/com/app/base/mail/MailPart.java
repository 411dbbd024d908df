/*
 * Mail entity carrying a single string body with a getter and setter.
 */
package com.app.base.mail;

public interface MailPart extends MailEntity {
    void setBody (String bodyStr);

    String getBody ();
}
