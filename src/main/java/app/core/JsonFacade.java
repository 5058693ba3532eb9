/*
 * Serializes a JsonConverter with no default to compare against, by passing null to its ToJson.
 */
package app.core;

import com.badlogic.gdx.utils.JsonValue;

public final class JsonFacade {
    public static JsonValue toJsonNull(JsonHelper.JsonConverter jsonConverter) {
        return jsonConverter.ToJson(null);
    }

    public static JsonValue toJson(JsonHelper.JsonConverter jsonConverter) {
        return toJsonNull(jsonConverter);
    }
}
