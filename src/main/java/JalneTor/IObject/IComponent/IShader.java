/*
 * Component that draws its actor through a custom shader program. Refresh builds the program from
 * the named vertex and fragment sources, logs getLog text when isCompiled returns false, and collects a setter
 * for each built-in or param-backed uniform name that passes hasUniform. Draw binds the program, runs
 * those setters, and draws either through the actor's default path or through the component named
 * by compDraw. Created programs are kept in a static set so they can be freed one at a time or all
 * at once.
 */
package JalneTor.IObject.IComponent;

import JalneTor.IObject.IActor.IImage;
import JalneTor.IObject.IParam;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AssetStore;
import app.core.Callbacks;
import app.core.JsonFacade;
import app.core.StageManager;

public class IShader extends IComponent {


	static {
		ShaderProgram.pedantic = false;
	}

	/**
	 * Shared by all IShader instances. Every program made through NewShader stays here until
	 * Dispose or Clear removes it.
	 */
	private static final ObjectSet<ShaderProgram> shaders = new ObjectSet<ShaderProgram>();
	public boolean additive;
	/**
	 * Names are resolved through AssetStore.readText. An empty vertName reuses the vertex source of
	 * the UI stage's batch.
	 */
	public String fragName = "", vertName = "";
	/**
	 * Name of another component to draw while the program is bound; empty means the actor's
	 * default draw.
	 */
	public String compDraw = "";
	/**
	 * Seconds added up by Update; nothing in this class resets it.
	 */
	protected transient float time;
	protected transient Vector2 resolution = new Vector2(), uv = new Vector2(), uv2 = new Vector2(), texSize = new Vector2();
	/**
	 * Each runnable sets one uniform, and all of them run on every draw.
	 */
	protected transient Array<Runnable> uniformCB = new Array<>();
	protected transient ShaderProgram shader;

	protected static ShaderProgram CreateShader(String vert, String frag) {
		var fsh = AssetStore.instance.readText(frag);
		var vsh = "";
		if (vert.isEmpty()) {
			// no vertex shader given: reuse the one of the UI batch
			var batch = StageManager.instance.getUiStage().getBatch();
			vsh = batch.getShader().getVertexShaderSource();
			return new ShaderProgram(vsh, fsh);
		} else {
			vsh = AssetStore.instance.readText(vert);
		}
		return new ShaderProgram(vsh, fsh);
	}

	public static ShaderProgram NewShader(String frag) {
		return NewShader("", frag);
	}

	public static ShaderProgram NewShader(String vert, String frag) {
		var shader = CreateShader(vert, frag);
		shaders.add(shader);
		return shader;
	}

	public static void Dispose(ShaderProgram shader) {
		// Only programs still in the set are freed, so disposing the same program twice calls dispose()
		// once.
		if (shaders.remove(shader))
			shader.dispose();
	}

	public static void Clear() {
		for (ShaderProgram s : shaders)
			s.dispose();
		shaders.clear();
	}

	@Override
	public void Dispose() {
		// The setters are cleared first because they refer to the program that is about to be
		// freed.
		uniformCB.clear();
		if (shader != null)
			Dispose(shader);
		shader = null;
	}

	@Override
	public void Draw(Batch batch, float parentAlpha) {
		if (additive) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		}
		// Without a program, drawing falls back to the default path.
		if (shader == null) {
			SuperDraw(batch, parentAlpha);
		} else {
			batch.setShader(shader);
			shader.bind();
			// Uniforms are set after binding and before drawing, so the draw sees the current
			// values.
			UpdateUniform();
			if (compDraw.isEmpty())
				SuperDraw(batch, parentAlpha);
			else
				Get(compDraw).Draw(batch, parentAlpha);
			batch.setShader(null);
		}
		if (additive) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	@Override
	public JsonValue ToJson() {
		return JsonFacade.toJsonNull(this);
	}

	protected void InitShader() {
		// For an image actor, uv, uv2 and texSize start from its texture, so they hold values
		// before the first draw.
		if ((GetIActor()) instanceof IImage) {
			var region = ((IImage) GetIActor()).GetTexture();
			SetTextureUniform(region);
		}
		Dispose();
		shader = NewShader(vertName, fragName);
		if (!shader.isCompiled()) {
			Callbacks.logError(fragName + ":" + shader.getLog());
		}
		InitDefaultUniform();
		InitUniform();
	}

	protected void InitDefaultUniform() {
		// Each built-in uniform gets a setter only if hasUniform accepts its name. The resolution setter
		// recomputes the value from the actor's size on every draw.
		if (shader.hasUniform("resolution"))
			uniformCB.add(() -> {
				resolution.set(GetActor().getWidth(), GetActor().getHeight());
				shader.setUniformf("resolution", resolution);
			});
		if (shader.hasUniform("uv"))
			uniformCB.add(() -> shader.setUniformf("uv", uv));
		if (shader.hasUniform("uv2"))
			uniformCB.add(() -> shader.setUniformf("uv2", uv2));
		if (shader.hasUniform("texSize"))
			uniformCB.add(() -> shader.setUniformf("texSize", texSize));
		if (shader.hasUniform("time"))
			uniformCB.add(() -> shader.setUniformf("time", time));
	}

	// support type
	// int,float,vec2,vec3,vec4,color
	protected void InitUniform() {
		var param = GetIActor().iParam;
		// The prefix of each param name picks the setter. For example, a param "f_speed" becomes a
		// float uniform named f_speed, read from params on each draw with 0 as the default. Names
		// without a known prefix are ignored.
		for (String name : param.GetMap().keys()) {
			if (!shader.hasUniform(name)) continue;
			if (name.startsWith("i_"))
				uniformCB.add(() -> shader.setUniformi(name, (int) param.Get(name)));
			if (name.startsWith("f_"))
				uniformCB.add(() -> shader.setUniformf(name, (float) param.Get(name, 0f)));
			if (name.startsWith("v2_"))
				uniformCB.add(() -> shader.setUniformf(name, param.Get(name, Vector2.Zero)));
			if (name.startsWith("v3_"))
				uniformCB.add(() -> shader.setUniformf(name, param.Get(name, Vector3.Zero)));

			if (name.startsWith("v4_")) {
				uniformCB.add(() -> {
					// A v4_ param holds a Callbacks.Rect whose x, y, width and height become the
					// four components.
					Callbacks.Rect vec4 = param.Get(name);
					shader.setUniformf(name, vec4.first, vec4.second, vec4.third, vec4.fourth);
				});
			}
			if (name.startsWith("cl_"))
				uniformCB.add(() -> shader.setUniformf(name, param.Get(name, Color.WHITE)));
		}
	}

	@Override
	public void Refresh() {
		// InitShader runs through runSafely, so an error while building the program is handled there
		// instead of being thrown from Refresh.
		Callbacks.runSafely(this::InitShader);
	}

	@Override
	public void Update(float delta) {
		time += delta;
	}

	protected void UpdateUniform() {
		IParam param = GetIActor().iParam;

		// When a drawTexture param is set, it replaces the texture values on each draw; otherwise
		// the values from InitShader or the last draw remain.
		TextureRegion region = param.Get("drawTexture");
		if (region != null) {
			SetTextureUniform(region);
		}

		for (Runnable r : uniformCB) {
			r.run();
		}
	}

	private void SetTextureUniform(TextureRegion region) {
		uv.set(region.getU(), region.getV());
		uv2.set(region.getU2(), region.getV2());
		texSize.set(region.getRegionWidth(), region.getRegionHeight());
	}
}
