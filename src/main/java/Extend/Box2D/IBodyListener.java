/*
 * Callbacks of an IBody; every one is optional. The contact callbacks get the other body and the
 * other body's fixture.
 */
package Extend.Box2D;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;

public interface IBodyListener {
    /** After the IBody has made its Box2D body. */
    default void OnCreate(Body body) {
    }

    default void OnBeginContact(IBody other, Fixture fixture, Contact contact) {
    }

    default void OnEndContact(IBody other, Fixture fixture, Contact contact) {
    }

    default void OnPostSolve(IBody other, Fixture fixture, Contact contact, ContactImpulse impulse) {
    }

    /** Each world step, after the actor has taken the body's place. */
    default void OnUpdate(float delta) {
    }

    /** The Box2D body is gone. */
    default void OnDispose() {
    }
}
