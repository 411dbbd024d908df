/*
 * Mail entity whose content is a raw byte array that can be read and replaced.
 */
package com.app.base.mail;

public interface BinaryBody extends MailEntity {
    byte[] getBinaryData ();

    void setBinaryData (byte[] binaryDate);
}
