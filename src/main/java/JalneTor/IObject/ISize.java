/*
 * An actor's size given in data: width and height are expressions evaluated through the actor's
 * params; an empty one leaves that side as it is.
 */
package JalneTor.IObject;

public class ISize {
    public String width = "";
    public String height = "";
}
