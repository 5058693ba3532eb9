/*
 * Lets data choose one of a fixed set of Interpolation constants by an enum name; the constructor only
 * stores the chosen constant.
 */
package JalneTor.IObject.IAction;

import com.badlogic.gdx.math.Interpolation;

public enum IInterpolation {
    linear(Interpolation.linear),
    fade(Interpolation.fade),
    smooth(Interpolation.smooth),
    smooth2(Interpolation.smooth2),
    swing(Interpolation.swing),
    swingIn(Interpolation.swingIn),
    swingOut(Interpolation.swingOut),
    bounce(Interpolation.bounce),
    bounceIn(Interpolation.bounceIn),
    bounceOut(Interpolation.bounceOut),
    circle(Interpolation.circle),
    circleIn(Interpolation.circleIn),
    circleOut(Interpolation.circleOut),
    fastSlow(Interpolation.fastSlow),
    slowFast(Interpolation.slowFast),
    sine(Interpolation.sine),
    sineIn(Interpolation.sineIn),
    sineOut(Interpolation.sineOut),
    elastic(Interpolation.elastic),
    elasticIn(Interpolation.elasticIn),
    elasticOut(Interpolation.elasticOut),
    pow2(Interpolation.pow2),
    pow2In(Interpolation.pow2In),
    pow2Out(Interpolation.pow2Out),
    pow2InInverse(Interpolation.pow2InInverse),
    pow2OutInverse(Interpolation.pow2OutInverse),
    pow3(Interpolation.pow3),
    pow3In(Interpolation.pow3In),
    pow3Out(Interpolation.pow3Out),
    pow3InInverse(Interpolation.pow3InInverse),
    pow3OutInverse(Interpolation.pow3OutInverse),
    pow4(Interpolation.pow4),
    pow4In(Interpolation.pow4In),
    pow4Out(Interpolation.pow4Out),
    pow5(Interpolation.pow5),
    pow5In(Interpolation.pow5In),
    pow5Out(Interpolation.pow5Out),
    exp10(Interpolation.exp10),
    exp10In(Interpolation.exp10In),
    exp10Out(Interpolation.exp10Out),
    exp5(Interpolation.exp5),
    exp5In(Interpolation.exp5In),
    exp5Out(Interpolation.exp5Out);
    /**
     * Public and not final, so any holder of a constant can reassign it, and the change applies to
     * every use of that name.
     */
    public Interpolation value;

    IInterpolation(Interpolation value) {
        this.value = value;
    }
}
