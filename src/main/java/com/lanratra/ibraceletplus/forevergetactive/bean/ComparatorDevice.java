package com.lanratra.ibraceletplus.forevergetactive.bean;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders the search list's rows by their "tvRssi" signal, strongest first.
 */
public class ComparatorDevice implements Comparator<HashMap<String, Object>> {
    @Override
    public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
        return Integer.compare((Integer) b.get("tvRssi"), (Integer) a.get("tvRssi"));
    }
}
