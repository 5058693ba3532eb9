package Extend.IComponent;

import JalneTor.IObject.IComponent.IComponent;

import a2.b_2;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;
import app.core.StageManager;

import g1.i_2;

import n1.k_2;
import n1.m_2;

import o1.n_2;

public class IBufferDraw extends IComponent {
    public float scale = 1;
    public m_2.b_2 filter = m_2.b_2.Nearest;
    private transient b_2 frameBuffer;
    private transient n_2 textureRegion;

    private void DrawTexture(o1.a_2 batch, float alpha) {
        var act = GetActor();
        var color = act.getColor();
        batch.M(color.a, color.b, color.c, color.d * alpha);
        batch.I(textureRegion, act.getX(), act.getY(), act.getWidth(), act.getHeight());
    }

    @Override
    public void Draw(o1.a_2 batch, float alpha) {
        if (textureRegion == null) SuperDraw(batch, alpha); // Draw Group
        else DrawTexture(batch, alpha); // Draw Texture
    }


    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private void NewFrameBuffer() {
        textureRegion = null;
        frameBuffer.L();
        i_2.g.e(0, 0, 0, 0);
        // clear color and depth buffers
        i_2.g.p0(16640);
        o1.a_2 sb = StageManager.instance.screenInfo;
        sb.i().q(0, 0, (int) GetActor().getWidth(), (int) GetActor().getHeight());
        sb.L();
        var start = iActor.GetPosition();
        GetActor().setPosition(0, 0);
        GetIGroup().GetGGroup().SetTransformOff();
        GetActor().draw(sb, 1);
        GetIGroup().GetGGroup().SetTransformOn();
        iActor.SetPosition(start);
        sb.h();
        sb.i().q(0, 0, i_2.b.getWidth(), i_2.b.getHeight());
        frameBuffer.h();
        var text = frameBuffer.T();
        text.Q(filter, filter);
        textureRegion = new n_2(text);
        textureRegion.a(false, true);
    }

    @Override
    public void Dispose() {
        if (frameBuffer == null) return;
        frameBuffer.f();
        textureRegion = null;
    }

    @Override
    public void Refresh() {
        var width = (int) (GetActor().getWidth() * scale);
        var height = (int) (GetActor().getHeight() * scale);
        frameBuffer = new b_2(k_2.c_2.RGBA8888, width, height, true);
        IBufferDraw me = this;
        GetIActor().iParam.SetRun("capture", () -> me.NewFrameBuffer());
    }

    public String note() {
        return "Scale làm texture rõ nét hơn";
    }
}
