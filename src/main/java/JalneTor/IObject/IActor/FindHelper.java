/*
 * Static lookup helpers for IFind implementers. Each helper resolves a name through FindIActor, or
 * for a child lookup through an iMap, and returns the wrapper, its scene2d Actor, or the wrapper
 * cast to the requested type.
 */
package JalneTor.IObject.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public final class FindHelper {

    public static Actor FindActor(IFind self,String name) {
        return self.FindIActor(name).GetActor();
    }
    public static Actor FindActorOfType(IFind self,String name, Class type) {
        return self.FindIActor(name).GetActor();
    }
    public static Group FindGroupActor(IFind self,String name){
        // Resolves through FindActor, so the result is the Actor behind the named wrapper, cast to
        // Group.
        return (Group)self.FindActor(name);
    }

    public static IActor FindChildIActor(IFind self,String name) {
        return self.IGroup().iMap.Find(name);
    }

    public static IActor FindIActorOfType(IFind self,String name, Class type) {
        return self.FindIActor(name);
    }

    public static IGroup FindIGroup(IFind self,String name) {
        // A found object of another kind makes these casts throw ClassCastException, while a null
        // result passes through as null.
        return (IGroup) self.FindIActor(name);
    }

    public static IImage FindIImage(IFind self,String name) {
        return (IImage) self.FindIActor(name);
    }

    public static ILabel FindILabel(IFind self,String name) {
        return (ILabel) self.FindIActor(name);
    }

    public static ITable FindITable(IFind self,String name) {
        return (ITable) self.FindIActor(name);
    }
}
