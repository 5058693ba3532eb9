/*
 * Lookup of actors by name below a group: IGroup() names the group to search, the rest have
 * default bodies (FindHelper's). FindIActor searches the group's children first, then deeper.
 */
package JalneTor.IObject.IActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Implementers supply only IGroup(); every other lookup is a default method. FindIActor(name) goes
 * straight to that group's own FindIActor, while the remaining lookups hand this object and the
 * name to FindHelper. The two typed variants return FindHelper's result through an unchecked
 * generic cast. Because that cast is erased at run time, a result of another class is not rejected
 * here: it throws ClassCastException only where the caller assigns it to a concrete type.
 */
public interface IFind {
    IGroup IGroup();

    default <T extends IActor> T FindIActor(String name) {
        return IGroup().FindIActor(name);
    }

    default Actor FindActor(String name) {
        return FindHelper.FindActor(this, name);
    }

    @SuppressWarnings("unchecked")
    default <T extends Actor> T FindActor(String name, Class<T> type) {
        return (T) FindHelper.FindActorOfType(this, name, type);
    }

    default Group FindGroupActor(String name) {
        return FindHelper.FindGroupActor(this, name);
    }

    default IActor FindChildIActor(String name) {
        return FindHelper.FindChildIActor(this, name);
    }

    @SuppressWarnings("unchecked")
    default <T extends IActor> T FindIActor(String name, Class<T> type) {
        return (T) FindHelper.FindIActorOfType(this, name, type);
    }

    default IGroup FindIGroup(String name) {
        return FindHelper.FindIGroup(this, name);
    }

    default IImage FindIImage(String name) {
        return FindHelper.FindIImage(this, name);
    }

    default ILabel FindILabel(String name) {
        return FindHelper.FindILabel(this, name);
    }

    default ITable FindITable(String name) {
        return FindHelper.FindITable(this, name);
    }
}
