/*
 * An event that, when run, registers a listener under its own name on the actor's "body"
 * component. The listener fires on body creation, on contact begin or on contact end. On creation
 * it only runs the wrapped actions. On a contact it first checks the reported fixture against the
 * `sensor` filter. If the fixture passes, it stores each actor in the other's "collider" parameter
 * and then runs the actions for actor A, actor B or both. Begin contacts also store a
 * "begin_force" parameter derived from the contact's separations.
 */
package Extend.Box2D.IAction;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IAction.IMulAction;
import JalneTor.IObject.IActor.IActor;

import app.core.JsonFacade;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.JsonValue;

/** xử lý sự kiện va chạm */
public class IContactAction extends IMulAction.IEvent {

    public enum ContactType {OnCreate, Begin, End}

    public enum Sensor {None, Sensor, UnSensor}

    /**
     * Chooses which single body callback the registered listener overrides; the other callbacks
     * are left as they are in `IBodyListener`.
     */
    public ContactType contactType = ContactType.Begin;
    public Sensor sensor = Sensor.None;

    /**
     * With the defaults, only the actor that owns the listening body runs the actions on a
     * contact.
     */
    public boolean runA = true;
    public boolean runB = false;

    public IContactAction() {
        runType = IMulAction.RunType.Immediate;
    }

    @Override
    protected void IRun() { IRun(acIActor); }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private void IRun(IActor iActor) {
        IBody body = (IBody) iActor.iComponents.Get("body");

        switch (contactType) {
            case OnCreate:
                body.AddEvent(this.name, new IBodyListener() {
                    @Override
                    public void OnCreate(Body body) {
                        SuperRun(); // quan trong
                    }
                });
                break;
            case Begin:
                body.AddEvent(this.name, new IBodyListener() {
                    @Override
                    public void OnBeginContact(IBody B, Fixture f, Contact contact) {
                        // Indexes 0 and 1 are both read regardless of the manifold's point count.
                        float force_left = contact.getWorldManifold().getSeparations()[0] ;
                        float force_right = contact.getWorldManifold().getSeparations()[1] ;
                        // Separations are negative while bodies overlap, so the absolute value of
                        // their sum gives a positive depth; for example, -0.02 and -0.03 sum to
                        // -0.05 and store 0.05.
                        float force = Math.abs(force_left + force_right);
                        iActor.iParam.XPut("begin_force", force);
                        // "begin_force" is written before the sensor check, so it is updated even
                        // when the filter rejects the contact and no action runs.
                        if (CheckSensor(f)) Callback(iActor,B.GetIActor());
                    }
                });
                break;
            case End:
                body.AddEvent(this.name, new IBodyListener() {
                    @Override
                    public void OnEndContact(IBody B, Fixture f, Contact contact) {
                        if (CheckSensor(f)) Callback(iActor,B.GetIActor());
                    }
                });
                break;
        }
    }

    /** gán collider cho cả hai actor rồi chạy theo runA/runB */
    private void Callback(IActor iActorA, IActor iActorB) {
        // Both colliders are set before either run, so actions on A and on B each see the other
        // actor in "collider".
        iActorA.iParam.XPut("collider", iActorB);
        iActorB.iParam.XPut("collider", iActorA);
        if (runA) SuperRun(iActorA);
        if (runB) SuperRun(iActorB);
    }

    /**dùng fixture để check*/
    private boolean CheckSensor(Fixture f) {
        switch (sensor) {
            case None: return true;
            case Sensor: return f.isSensor();
            case UnSensor: return !f.isSensor();
        }
        // Not reached for any of the three `Sensor` values; the switch has no default, so a return
        // is still required after it.
        return true;
    }
}
