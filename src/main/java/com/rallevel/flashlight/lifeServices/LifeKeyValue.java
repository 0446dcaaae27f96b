/*
 * Mutable key/value pair of strings with plain accessors; both fields stay null until their
 * setters run.
 */
package com.rallevel.flashlight.lifeServices;

public class LifeKeyValue {

    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
