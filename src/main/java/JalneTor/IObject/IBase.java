/*
 * Base of the engine's data objects: each one belongs to an owning IActor (set through SetIActor)
 * and reaches the owner's scene2d actor through it. Dispose is a hook for subclasses.
 */
package JalneTor.IObject;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class IBase {
    /** The owner; a runtime link, so it is never serialized. */
    protected transient IActor iActor;

    public void SetIActor(IActor iActor) {
        this.iActor = iActor;
    }

    @SuppressWarnings("unchecked")
    public <T extends IActor> T GetIActor() {
        return (T) iActor;
    }

    public <T extends Actor> T GetActor() {
        return iActor.GetActor();
    }

    public IGroup GetIGroup() {
        return (IGroup) iActor;
    }

    public void Dispose() {
    }
}
