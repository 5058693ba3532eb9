/*
 * Stand-in name: gfx.ParticleSprite is libGDX's Sprite under a made-up name (notes/namemap.md
 * section D); IParticle gives emitters their sprites through it.
 */
package gfx;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ParticleSprite extends Sprite {
    public ParticleSprite(TextureRegion region) {
        super(region);
    }
}
