package com.tencent.hawk.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The current level's key/value data. Each key gets an index the first time it is put in a level;
 * every value is handed to HawkNative with that index, arrays as comma-separated text.
 */
public class ExtMsg {
    private static final Map<String, Integer> idxMap = new HashMap<>();

    public static synchronized void initExtMsg() {
        idxMap.clear();
    }

    public static synchronized void cleanIdxMap() {
        idxMap.clear();
    }

    private static synchronized void put(String k, String v) {
        if (k == null) {
            return;
        }
        Integer idx = idxMap.get(k);
        if (idx == null) {
            idx = idxMap.size();
            idxMap.put(k, idx);
        }
        HawkNative.postKV(idx, k, v);
    }

    public static void putKVI(String k, int v) {
        put(k, String.valueOf(v));
    }

    public static void putKVS(String k, String v) {
        put(k, v);
    }

    public static void putKVD(String k, double v) {
        put(k, String.valueOf(v));
    }

    public static void putKVArrI(String k, int[] v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v != null && i < v.length; i++) {
            sb.append(i > 0 ? "," : "").append(v[i]);
        }
        put(k, sb.toString());
    }

    public static void putKVArrD(String k, double[] v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v != null && i < v.length; i++) {
            sb.append(i > 0 ? "," : "").append(v[i]);
        }
        put(k, sb.toString());
    }

    public static void putKVArrS(String k, JArrS v) {
        put(k, v == null ? "" : String.join(",", v));
    }
}
