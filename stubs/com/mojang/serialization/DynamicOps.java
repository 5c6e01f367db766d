// Stand-in for DataFixerUpper's DynamicOps: builds and reads one data format, with just what the
// item codec uses.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createInt(int value);

    T createMap(Map<String, T> entries);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    /** The value under key, or an error when input is no map or lacks the key. */
    DataResult<T> get(T input, String key);
}
