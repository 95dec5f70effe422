/*
 * Stand-in for the Wear OS data layer: DataMap, string key/value pairs that serialise to the
 * bytes of a DataItem.
 */
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps only string values, in insertion order, and writes them with DataOutputStream; the Play
 * services DataMap holds many value types and has its own serialised form.
 */
public class DataMap {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Map.Entry<String, String> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeBoolean(entry.getValue() != null);
                if (entry.getValue() != null) {
                    out.writeUTF(entry.getValue());
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads bytes written by toByteArray; null or empty bytes give an empty map. */
    public static DataMap fromByteArray(byte[] data) {
        DataMap map = new DataMap();
        if (data == null || data.length == 0) {
            return map;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                map.values.put(key, in.readBoolean() ? in.readUTF() : null);
            }
            return map;
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a DataMap", e);
        }
    }
}
