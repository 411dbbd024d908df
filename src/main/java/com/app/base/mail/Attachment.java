/*
 * Wraps a byte payload with its content id, MIME type, description and encoding. The payload is
 * copied into a new array at construction; getData returns that same array and getDataStream a
 * fresh stream over it.
 */
package com.app.base.mail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Attachment {
    private byte[] data;
    private String contentId;
    private String mimeType;
    private String description;
    private String encoding;

    public Attachment (InputStream inputStream, String mimeType,String contentId,String desc, String encoding) throws IOException {
        // Reads the stream one byte at a time until -1; the stream is not closed here.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int i;
        while ((i = inputStream.read()) != -1) {
            outputStream.write(i);
        }
        outputStream.flush();
        byte[] byteData=outputStream.toByteArray();
        this.copyData(byteData,0,byteData.length);

        this.contentId=contentId;
        this.mimeType=mimeType;
        this.description=desc;
        this.encoding=encoding;
    }

    /**
     * endIndex is passed to copyData as the length of the new array, not as an end position.
     */
    public Attachment (byte[] byteData, int startIndex, int endIndex, String mimeType, String contentId, String desc, String encoding) {
        this.copyData(byteData,startIndex,endIndex);

        this.contentId=contentId;
        this.mimeType=mimeType;
        this.description=desc;
        this.encoding=encoding;
    }

    public Attachment (byte[] byteData, String mimeType, String contentId, String desc, String encoding) {
        // A null array throws NullPointerException here, before copyData's null check is reached.
        this(byteData,0,byteData.length,mimeType,contentId,desc,encoding);
    }

    private void copyData(byte[] data,int startIndex,int length){
        // The array always gets the requested length, and any shortfall after startIndex stays
        // zero: 10 bytes, start 4, length 8 copies 6 and leaves 2 zeros. Null input gives an
        // all-zero array.
        this.data=new byte[length];
        if (data != null) {
            System.arraycopy(data, startIndex, this.data, 0, Math.min(length, data.length - startIndex));
        }
    }

    public String getEncoding (){
        return encoding;
    }

    public int getLength (){
        return data.length;
    }

    public byte[] getData(){
        return data;
    }

    public InputStream getDataStream(){
        return new ByteArrayInputStream(data);
    }

    public String getContentId(){
        return contentId;
    }

    public String getDescription(){
        return description;
    }

    public String getMimeType(){
        return mimeType;
    }

}
