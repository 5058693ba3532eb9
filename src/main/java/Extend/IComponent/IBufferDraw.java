/*
 * Renders the actor into an offscreen frame buffer and, once captured, draws that single texture
 * instead of drawing the group normally. Refresh frees any old buffer, allocates one at the
 * actor's size times scale, and registers NewFrameBuffer as the "capture" runnable in the actor's
 * params. Until capture runs, or after Dispose, textureRegion is null and Draw falls back to the
 * group path.
 */
package Extend.IComponent;

import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;
import app.core.StageManager;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class IBufferDraw extends IComponent {
    /**
     * Resolution multiplier for the buffer only; the drawn size stays the actor's size.
     */
    public float scale = 1;
    public Texture.TextureFilter filter = Texture.TextureFilter.Nearest;
    private transient FrameBuffer frameBuffer;
    private transient TextureRegion textureRegion;

    private void DrawTexture(Batch batch, float alpha) {
        var act = GetActor();
        var color = act.getColor();
        // Actor tint is applied with its alpha multiplied by the parent alpha passed in.
        batch.setColor(color.r, color.g, color.b, color.a * alpha);
        batch.draw(textureRegion, act.getX(), act.getY(), act.getWidth(), act.getHeight());
    }

    @Override
    public void Draw(Batch batch, float alpha) {
        if (textureRegion == null) SuperDraw(batch, alpha); // Draw Group
        else DrawTexture(batch, alpha); // Draw Texture
    }


    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private void NewFrameBuffer() {
        // With the region null, Draw takes the group path, so a draw reaching it during capture
        // renders the children rather than the old texture.
        textureRegion = null;
        frameBuffer.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        // clear color and depth buffers
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Batch sb = StageManager.instance.batch;
        // The projection covers the unscaled actor size while the buffer is scaled, so a 100x50
        // actor at scale 2 fills a 200x100 buffer.
        sb.getProjectionMatrix().setToOrtho2D(0, 0, (int) GetActor().getWidth(), (int) GetActor().getHeight());
        sb.begin();
        var start = iActor.GetPosition();
        // Moving to the origin puts the content at the buffer's corner; the saved position is
        // restored right after.
        GetActor().setPosition(0, 0);
        GetIGroup().GetGGroup().SetTransformOff();
        GetActor().draw(sb, 1);
        GetIGroup().GetGGroup().SetTransformOn();
        iActor.SetPosition(start);
        sb.end();
        // Restores a full-screen projection for later drawing with the shared batch.
        sb.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        frameBuffer.end();
        var texture = frameBuffer.getColorBufferTexture();
        texture.setFilter(filter, filter);
        textureRegion = new TextureRegion(texture);
        // Frame buffer textures are stored bottom-up, so the region is flipped vertically to draw
        // upright.
        textureRegion.flip(false, true);
    }

    @Override
    public void Dispose() {
        if (frameBuffer == null) return;
        frameBuffer.dispose();
        frameBuffer = null;
        textureRegion = null;
    }

    @Override
    public void Refresh() {
        Dispose();
        // The cast truncates, e.g. width 101 at scale 1.5 gives 151 pixels.
        var width = (int) (GetActor().getWidth() * scale);
        var height = (int) (GetActor().getHeight() * scale);
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, true);
        GetIActor().iParam.SetRun("capture", this::NewFrameBuffer);
    }

    public String note() {
        return "Scale làm texture rõ nét hơn";
    }
}
