/*
 * Generates AES keys of 256 bits through the JCA KeyGenerator and keeps them in a map keyed by
 * table name. All three methods lock the instance, so a getKey never runs in the middle of a
 * generateKey or deleteKey.
 */
package com.draratro.csx.quiver.analytics.internal;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;

/**
 * Holds one AES key per log table for the life of the process.
 */
public class KeyManager {

    private static final String ALGORITHM = "AES";
    private static final int KEY_SIZE = 256;

    private final Map<String, Key> mKeys = new HashMap<>();

    /**
     * @return the key of the table, or null if none was generated
     */
    public synchronized Key getKey(String tableName) throws GeneralSecurityException, IOException {
        return mKeys.get(tableName);
    }

    public synchronized Key generateKey(String tableName) throws GeneralSecurityException, IOException {
        KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
        generator.init(KEY_SIZE);
        Key key = generator.generateKey();
        // Replaces any earlier key of the same table name, so after this call getKey returns only
        // the new key and the old one is dropped from the map.
        mKeys.put(tableName, key);
        return key;
    }

    public synchronized void deleteKey(String tableName) throws GeneralSecurityException, IOException {
        mKeys.remove(tableName);
    }
}
