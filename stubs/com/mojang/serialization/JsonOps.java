// Stand-in for DataFixerUpper's JsonOps: the DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override
    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createInt(int value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createMap(Map<String, JsonElement> entries) {
        JsonObject map = new JsonObject();
        entries.forEach(map::add);
        return map;
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        // This stub passes only string primitives, while DataFixerUpper's JsonOps also reads a
        // number primitive as its string.
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error();
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error();
    }

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        return input instanceof JsonObject map && map.has(key) ? DataResult.success(map.get(key)) : DataResult.error();
    }
}
