/*
 * Session that sends and creates mail entities, counts parts, looks parts up by a string and
 * registers MessageListener objects. The three constants name the binary, multipart and text
 * message kinds.
 */
package com.app.base.mail;

import java.io.InterruptedIOException;

import com.app.base.session.SessionBase;

public interface MimeSession extends SessionBase {
    String BINARY_MESSAGE = "binary";
    String MULTIPART_MESSAGE = "multipart";
    String TEXT_MESSAGE = "text";

    void sendMessage(MailEntity mailEntity) throws InterruptedIOException;

    void addListener(MessageListener listener);

    int countParts(MailEntity mailEntity);

    MailEntity getPartByType(String str);

    MailEntity createPart() throws InterruptedIOException;

    MailEntity createMessageOf(String str,String content);

}
