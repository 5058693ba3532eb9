/*
 * Attaches a store offer to an actor: the offer uses the actor's name as its product identifier
 * and the configurable type, consumable by default.
 */
package Extend.IAP;

import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;

public class IAPPack extends IComponent {
    public OfferType offerType = OfferType.CONSUMABLE;

    public Offer GetOffer() {
        String name = iActor.name;
        return new Offer().setType(offerType).setIdentifier(name);
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJson(this);
    }
}
