package particles;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;

/**
 * Base for components that read their minimum and maximum particle counts.
 */
public abstract class ParticleCountReader extends ParticleControllerComponent
{
    /**
     * The minimum particles count.
     */
    public int minParticleCount;

    /**
     * The maximum particles count.
     */
    public int maxParticleCount=4;

    @Override
    public void read(Json json, JsonValue data)
    {
        minParticleCount=json.readValue("minParticleCount", int.class, minParticleCount, data);
        maxParticleCount=json.readValue("maxParticleCount", int.class, maxParticleCount, data);
    }
}
