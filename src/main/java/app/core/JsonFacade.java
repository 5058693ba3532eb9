package app.core;

import com.badlogic.gdx.utils.v_2;

public final class JsonFacade {
    public static v_2 toJsonNull(JsonHelper.JsonConverter jsonConverter) {
        // Passes null as the default, so the converter writes its full value.
        return jsonConverter.ToJson(null);
    }
}
