/*
 * Shared implementations for the BaseAction methods, keyed by the action instance in
 * IAction.dataMap: Init records its IAction, GetData reads it and Free removes it.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;

/** Static helper cho IAction.BaseAction. */
public final class ActionHelper {
    public static void freeAction(IAction.BaseAction ba) {
        IAction.dataMap.remove(ba);
    }

    public static Action toAction(IAction.BaseAction ba) {
        return (Action) ba;
    }

    public static IAction getData(IAction.BaseAction ba) {
        return IAction.dataMap.get(ba);
    }

    public static IActor getIActor(IAction.BaseAction ba) {
        return IActor.GetIActor(ba.GetAction().getActor());
    }

    public static void initAction(IAction.BaseAction ba, IAction iAction) {
        // The mapping is stored first so GetData works inside SetAction; the action must already
        // be attached to an actor, which restartAction checks.
        IAction.dataMap.put(ba, iAction);
        iAction.acIActor = ba.GetIActor();
        iAction.SetAction(ba.GetAction());
    }

    public static void restartAction(IAction.BaseAction ba) {
        if (ba.GetAction().getActor() == null) return;
        ba.Init(ba.GetData());
    }
}
