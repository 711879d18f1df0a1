/*
 * Mutable string key paired with any value. Neither field is checked, so either may be null.
 */
package com.pelvano.event;

public class KeyValue {
    private String key;

    private Object value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public KeyValue(String key, Object value){
        this.value = value;
        this.key = key;
    }
}
