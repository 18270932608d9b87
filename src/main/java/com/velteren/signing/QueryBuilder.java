/*
 * Joins a map's entries into a "key=value&key=value" string in sorted key order, leaving out the
 * "sign" key, to form the text that gets signed.
 */
package com.velteren.signing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 加密参数连String 的工具类
 * 
 */
public final class QueryBuilder {
    public static String buildQueryString(Map<String, String> param) {
        StringBuffer buffer = new StringBuffer();
        List<String> keys = new ArrayList<String>(param.keySet());
        // Keys sort in String natural order, so the output is the same whatever the map's
        // iteration order. Example: {b=2, sign=x, a=1} gives "a=1&b=2".
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String paramKey = keys.get(i);
            if (!"sign".equals(paramKey)) {
                String paramValue = param.get(paramKey);
                if (paramValue != null) {
                    // Values are appended as they are, with no encoding. A null value still emits
                    // "key=" so the key stays in the signed text.
                    buffer.append((buffer.length() == 0 ? "" : "&") + paramKey + "=" + paramValue);
                } else {
                    buffer.append((buffer.length() == 0 ? "" : "&") + paramKey + "=");
                }
            }
        }
        return buffer.toString();
    }

}
