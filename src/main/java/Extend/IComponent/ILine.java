/*
 * Keeps an image actor stretched and rotated so it spans from the center of one named actor to the
 * center of another. IGroupRefresh looks up the image and both end actors by name in the parent
 * and registers Make as the "make" runnable. Update then re-runs Make every frame while isUpdate
 * is true.
 */
package Extend.IComponent;

import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;

import app.core.Callbacks;
import app.core.JsonFacade;

public class ILine extends IComponent {

    public String posActor1 = "pos1";
    public String posActor2 = "pos2";
    public String imgActor = "img";
    public boolean isUpdate = true;
    private final transient Vector2 pos1 = new Vector2();
    private final transient Vector2 pos2 = new Vector2();
    private transient Actor img;
    private transient Actor actor1;
    private transient Actor actor2;

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private void Make() {
        if (actor1 == null || actor2 == null) return;
        pos1.set(actor1.getX(Align.center), actor1.getY(Align.center));
        pos2.set(actor2.getX(Align.center), actor2.getY(Align.center));
        // sub changes pos2 in place, which is harmless because both vectors are reset on each
        // call; for centers (0,0) and (3,4) the width is 5 and the rotation about 53.13 degrees.
        var vec = pos2.sub(pos1);
        img.setWidth(vec.len());
        // align left
        img.setOrigin(Align.left);
        img.setRotation(vec.angleDeg());
        // With a left origin, rotation pivots on the start point, so the far end lands on the
        // second center.
        img.setPosition(pos1.x, pos1.y, Align.left);
    }

    private void findActors() {
        img = iActor.IParentFind(imgActor).GetActor();
        actor1 = iActor.IParentFind(posActor1).GetActor();
        actor2 = iActor.IParentFind(posActor2).GetActor();
    }

    @Override
    public void IGroupRefresh() {
        // Lookups go through runSafely, so names that fail to resolve leave the fields null and
        // Make returns early.
        Callbacks.runSafely(this::findActors);
        iActor.iParam.SetRun("make", this::Make);
    }

    @Override
    public void Update(float delta) {
        if (isUpdate) Make();
    }
}
