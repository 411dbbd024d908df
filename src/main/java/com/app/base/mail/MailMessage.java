/*
 * Mail entity with a subject, body text, address, recipients, headers and Attachment objects.
 * Headers can be listed, tested or matched by type and value, and attachments fetched one at a
 * time by string or all at once. getAddress and setAddress are redeclared from MailEntity.
 */
package com.app.base.mail;

public interface MailMessage extends MailEntity {

    boolean addAttachment (Attachment aAttachment);

    void removeAttachment (Attachment attachment);

    String[] getHeaders (String headers);

    boolean hasHeader (String header);

    boolean hasAddressPart (String addressPart);

    String getHeaderValue (String headerValue);

    Attachment getAttachment (String attachment);

    void addRecipient (String recipient);

    void removeRecipient (String recipient);

    @Override
    String getAddress ();

    String getSubject ();

    Attachment[] getAttachments ();

    String getBodyText ();

    void clearBody ();

    @Override
    void setAddress (String address);

    void setHeader (String headerStr1, String headerStr2);

    void setSubject (String message);

    boolean matchesHeader (String headerType, String value);

    boolean matchesHeaderValue (String headerType, String value);
}
