/*
 * An actor for text; the engine's lookups (FindILabel) hand it out by this type.
 */
package JalneTor.IObject.IActor;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

public class ILabel extends IActor {
    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }
}
