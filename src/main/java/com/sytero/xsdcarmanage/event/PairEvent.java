/*
 * Holds a string key and value, fixed at construction; unlike most events here, it skips
 * BaseEvent.
 */
package com.sytero.xsdcarmanage.event;

public class PairEvent {
    private String key;
    private String value;


    public PairEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
