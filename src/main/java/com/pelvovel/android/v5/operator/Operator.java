package com.pelvovel.android.v5.operator;

import java.util.HashMap;
import java.util.Map;

/**
 * One operator as the server reports it: fields such as id, name and status, and the groups the
 * operator belongs to.
 */
public class Operator {

    Map<String, String> hash = new HashMap<String, String>();

    public Map<String, String> groups = new HashMap<String, String>();

    public String get(String key) {
        return hash.get(key);
    }

    public void put(String key, String value) {
        hash.put(key, value);
    }

    public void addGroup(String group) {
        groups.put(group, group);
    }
}
