/*
 * Lets data choose one of a fixed set of h_2 constants by an enum name; the constructor only
 * stores the chosen constant.
 */
package JalneTor.IObject.IAction;

import c2.h_2;

public enum IInterpolation {
    linear(h_2.a),
    fade(h_2.e),
    smooth(h_2.b),
    smooth2(h_2.c),
    swing(h_2.M),
    swingIn(h_2.N),
    swingOut(h_2.O),
    bounce(h_2.P),
    bounceIn(h_2.Q),
    bounceOut(h_2.R),
    circle(h_2.G),
    circleIn(h_2.H),
    circleOut(h_2.I),
    fastSlow(h_2.j),
    slowFast(h_2.h),
    sine(h_2.x),
    sineIn(h_2.y),
    sineOut(h_2.z),
    elastic(h_2.J),
    elasticIn(h_2.K),
    elasticOut(h_2.L),
    pow2(h_2.f),
    pow2In(h_2.g),
    pow2Out(h_2.i),
    pow2InInverse(h_2.k),
    pow2OutInverse(h_2.l),
    pow3(h_2.m),
    pow3In(h_2.n),
    pow3Out(h_2.o),
    pow3InInverse(h_2.p),
    pow3OutInverse(h_2.q),
    pow4(h_2.r),
    pow4In(h_2.s),
    pow4Out(h_2.t),
    pow5(h_2.u),
    pow5In(h_2.v),
    pow5Out(h_2.w),
    exp10(h_2.A),
    exp10In(h_2.B),
    exp10Out(h_2.C),
    exp5(h_2.D),
    exp5In(h_2.E),
    exp5Out(h_2.F);
    /**
     * Public and not final, so any holder of a constant can reassign it, and the change applies to
     * every use of that name.
     */
    public h_2 value;

    IInterpolation(h_2 value) {
        this.value = value;
    }
}
