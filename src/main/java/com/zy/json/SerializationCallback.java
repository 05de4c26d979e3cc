package com.zy.json;

/**
 * Implemented by beans that finish their own state around JSON conversion: JsonUtil's Gson calls
 * finishSerialization after writing such an object and finishDeserialization after reading one.
 */
public interface SerializationCallback {

    void finishSerialization();

    void finishDeserialization();
}
