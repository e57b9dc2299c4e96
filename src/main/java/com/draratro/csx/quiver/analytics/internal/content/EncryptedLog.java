/*
 * A mutable holder for one stored log, with fluent setters. getMessage and setMessage are second
 * names for the content field, and setMessageSize for the size field, so writing through either
 * name changes the same value. The IV array is stored and returned as the same reference, not
 * copied.
 */
package com.draratro.csx.quiver.analytics.internal.content;

/**
 * One queued log as stored: its row id, its stored text (cipher text in Base64 when encrypted,
 * with the IV; plain text otherwise) and its size in bytes. The encryptor also uses it for its
 * result (message, messageSize, iv).
 */
public class EncryptedLog {

    private long mId;
    private String mContent;
    private long mSize;
    /**
     * Set alongside the cipher text; null for any log built without setIv.
     */
    private byte[] mIv;

    public long getId() {
        return mId;
    }

    public EncryptedLog setId(long id) {
        mId = id;
        return this;
    }

    public String getContent() {
        return mContent;
    }

    public EncryptedLog setContent(String content) {
        mContent = content;
        return this;
    }

    public long getSize() {
        return mSize;
    }

    public EncryptedLog setSize(long size) {
        mSize = size;
        return this;
    }

    public byte[] getIv() {
        return mIv;
    }

    public EncryptedLog setIv(byte[] iv) {
        mIv = iv;
        return this;
    }

    public String getMessage() {
        return mContent;
    }

    public EncryptedLog setMessage(String message) {
        mContent = message;
        return this;
    }

    public EncryptedLog setMessageSize(long messageSize) {
        mSize = messageSize;
        return this;
    }
}
