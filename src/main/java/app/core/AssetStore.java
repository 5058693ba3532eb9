/*
 * Loads and serves game assets by package name on top of a libGDX AssetManager whose file resolver
 * can redirect asset URLs to local files. loadAsset first loads the package's comma-separated
 * dependency list read from AppData, then indexes the package's nodes by name and queues each
 * loadable node by its kind. Callers then either block with finishLoading or let an Actor action
 * step the manager each frame while reporting progress. Lookups go from name to AssetNode to URL
 * to the manager. setData must run before any load or lookup, because data stays null until then.
 */
package app.core;

import JalneTor.AssetData.AssetData;
import JalneTor.AssetData.AssetNode;
import JalneTor.AssetData.AssetPackage;
import JalneTor.IObject.IObject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ObjectSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AssetStore extends Actor {
    /**
     * Set by each constructor call, so the most recent store wins; getBuffer and Translator reach
     * the store through it.
     */
    public static AssetStore instance;
    /**
     * Each callback receives nodes whose kind has no case in queueByKind, so those nodes are
     * announced instead of loaded.
     */
    public final Map<String, Callbacks.Callback<AssetNode>> listeners;
    /**
     * Maps an asset URL to a local file path; resolveAsset checks it before falling back to
     * internal files.
     */
    private static final Map<String, String> urlOverrides = new HashMap<>();
    /**
     * Names that have gone through loadAsset; loadIfNeeded skips these, but loadAll does not
     * consult it.
     */
    private final HashSet<String> loadedNames=new HashSet<>();
    /**
     * Object names whose saved data was already used once; a later creation of the same object
     * reads the asset file instead.
     */
    private final ObjectSet<String> pendingNames=new ObjectSet<>();
    /**
     * Filled by indexPackage; a node name that appears in a later package overwrites the earlier
     * entry.
     */
    private final Map<String, AssetNode> nodesByName=new HashMap<>();
    public AssetManager loader;
    private final Texture buffer;
    private final BitmapFont fallback;
    public AssetData data;
    public AssetStore() {
        instance=this;
        listeners=new HashMap<>();
        // Passing resolveAsset as the resolver routes every load, and its dependencies, through
        // the URL override check.
        loader=new AssetManager(AssetStore::resolveAsset);
        buffer = createBuffer(Color.WHITE, 1f,1f);
        fallback=new BitmapFont();

        AssetData.Init();
        IObject.SetLoader();
    }
    /**
     * Called by the font loader once the font is ready; it enables color markup on that font,
     * looked up by the URL captured in queueByKind, and ignores the other arguments.
     */
    private void configureFont(String name,AssetManager assetManager,String fileName,Class type) {
        loader.get(name, BitmapFont.class).getData().markupEnabled=true;
    }
    /**
     * Only queues the work, so callers must follow with finishLoading or update. Dependencies go
     * first: if AppData holds "ui,common" for "level1", then ui, common and level1 are queued in
     * that order.
     */
    private void loadAsset(String name) {
        String queue=(String) AppData.instance.Get(name);
        if (queue!=null) {
            for (String dependency : queue.split(",")) loadAsset(dependency);
        }
        loadedNames.add(name);
        indexPackage(name);
        CollectionUtil.forEachItem(getPackage(name).loadableNode,this::queueByKind);
    }
    /**
     * An override path is read from local storage, and any other URL from the bundled internal
     * files.
     */
    public static FileHandle resolveAsset(String url) {
        if (urlOverrides.containsKey(url))
            return Gdx.files.local(urlOverrides.get(url));
        return Gdx.files.internal(url);
    }
    public static Texture getBuffer() {
        return AssetStore.instance.buffer;
    }
    /**
     * Names unknown to data are ignored without error, and names already loaded are skipped.
     */
    private void loadIfNeeded(String name) {
        if (!data.Contains(name)) return;
        if (loadedNames.contains(name)) return;
        loadAsset(name);
    }
    /**
     * Parses the JSON into an IObject and caches it in the package's map, so getObject later
     * returns this same instance.
     */
    private IObject createObject(String name, String data, AssetPackage pack) {
        IObject asset = (IObject) JsonHelper.readObject(data);
        asset.name=name;
        pack.iObjectMap.put(name,asset);
        return asset;
    }
    /**
     * Sizes are truncated to whole pixels. The pixmap is disposed after the texture is built from
     * it, and the texture is kept.
     */
    private static Texture createBuffer(Color color, float width, float height) {
        Pixmap pixmap = new Pixmap((int)width, (int)height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, (int)width, (int)height);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }
    /**
     * Must precede any loading, since getPackage and loadIfNeeded read data.
     */
    public void setData(AssetData source) {
        data = source;
        source.Install();
    }
    /**
     * After this call data is null, so any later getPackage or load throws NullPointerException.
     */
    public void Dispose() {
        loader.dispose();
        buffer.dispose();
        fallback.dispose();
        data=null;
    }
    protected void notifyListeners(AssetNode assetNode) {
        for (Callbacks.Callback<AssetNode> listener : listeners.values())
            listener.accept(assetNode);
    }

    /**
     * Each name is fully loaded before the next one starts. The callback is posted to the main
     * thread instead of being run inline. Already-loaded URLs are skipped inside queueByKind.
     */
    public void loadAll(Runnable callback,String...names) {
        for (String name:names) {
            loadAsset(name);
            loader.finishLoading();
        }
        if (callback!=null) Callbacks.postToMainThread(callback);
    }
    public void load(String...names) {
        loadAll(null,names);
    }
    /**
     * An unindexed name gives a null node and a NullPointerException; the AssetManager throws if
     * the URL is not loaded yet.
     */
    public<T> T getAsset(String name,Class<T> type) {
        return loader.get(getNode(name).GetUrl(), type);
    }
    public AssetPackage getPackage(String name) {
        return data.Get(name);
    }
    /**
     * An unknown name yields the default font instead of throwing.
     */
    public BitmapFont getFont(String name) {
        return getNode(name)==null?fallback:getAsset(name, BitmapFont.class);
    }
    public Music getMusic(String name) {
        return getAsset(name, Music.class);
    }
    public AssetNode getNode(String name) {
        return nodesByName.get(name);
    }
    /**
     * The cast is unchecked, so a wrong T fails only when the caller uses the result. A name with
     * no node throws NullPointerException.
     */
    public<T extends IObject> T getObject(String name) {
        AssetNode node=getNode(name);
        IObject asset = getPackage(node.pack).iObjectMap.get(name);
        if (asset!=null) return (T)asset;
        return (T)getOrCreateObject(node);
    }
    public ParticleEffect getParticles(String name) {
        return getAsset(name, ParticleEffect.class);
    }
    public Sound getSound(String name) {
        return getAsset(name, Sound.class);
    }
    /**
     * Reads the file directly, bypassing the AssetManager, so it also works for nodes that
     * queueByKind never queued.
     */
    public String readText(String name) {
        return resolveAsset(getNode(name).GetUrl()).readString();
    }
    /**
     * An empty name gives a region covering the 1x1 white buffer. Otherwise the region comes from
     * the node's atlas, found by the node's own name, when that atlas is in the same package, and
     * from a standalone texture when it is not.
     */
    public TextureRegion getRegion(String name) {
        if (name.isEmpty()) return new TextureRegion(getBuffer());

        AssetNode fileInfo=getNode(name);
        AssetPackage pack=getPackage(fileInfo.pack);
        if (pack.Contain(fileInfo.atlas)) {
            AssetNode atlasNode=pack.Get(fileInfo.atlas);
            return loader.get(atlasNode.GetUrl(), TextureAtlas.class).findRegion(name);
        }
        else return new TextureRegion(getAsset(name, Texture.class));
    }
    /**
     * The AssetManager key is the node's URL, so a URL that is already loaded is never queued
     * twice. Textures and fonts take their min and mag filters from AppData. A particle effect
     * uses the package's "particle_atlas" node when one exists.
     */
    public void queueByKind(AssetNode fileInfo) {
        String name= fileInfo.GetUrl();
        if (loader.isLoaded(name)) return;
        AssetPackage pack= getPackage(fileInfo.pack);
        switch (fileInfo.kind) {
            case "sound":
                loader.load(name,Sound.class);
                break;
            case "music":
                loader.load(name,Music.class);
                break;
            case "texture":
                TextureLoader.TextureParameter texParam=new TextureLoader.TextureParameter();
                texParam.minFilter = AppData.getTextureFilter();
                texParam.magFilter = AppData.getTextureFilter();
                loader.load(name,Texture.class,texParam);
                break;
            case "bitmapFont":
                BitmapFontLoader.BitmapFontParameter param=new BitmapFontLoader.BitmapFontParameter();
                param.minFilter= AppData.getTextureFilter();
                param.magFilter= AppData.getTextureFilter();
                // Captures the URL so that configureFont can fetch the font that has just loaded.
                param.loadedCallback=(assetManager,fileName,type)->configureFont(name,assetManager,fileName,type);
                loader.load(name, BitmapFont.class,param);
                break;
            case "particle":
                ParticleEffectLoader.ParticleEffectParameter particleParam=new ParticleEffectLoader.ParticleEffectParameter();
                if (pack.Contain("particle_atlas"))
                    particleParam.atlasFile=pack.Get("particle_atlas").GetUrl();
                loader.load(name, ParticleEffect.class,particleParam);
                break;
            case "textureAtlas":
                loader.load(name, TextureAtlas.class);
                break;
            case "object":
                loader.load(name, IObject.class);
                break;
            default:
                notifyListeners(fileInfo);
                break;
        }
    }
    /**
     * A cached object is returned as is. Otherwise the first creation prefers saved data from
     * AppData, and a later one, or one with no saved data, parses the asset file.
     */
    public IObject getOrCreateObject(AssetNode node) {
        AssetPackage assetPackage=getPackage(node.pack);
        IObject obj=assetPackage.iObjectMap.get(node.name);
        if (obj!=null) {
            return obj;
        }
        else {
            String data=AppData.getSavedData(node.name,"");
            // An empty saved string means nothing was saved, and a name already in pendingNames
            // has used up its saved data.
            if (data.isEmpty() || pendingNames.contains(node.name)) {
                data=readText(node.name);
            }
            else
                pendingNames.add(node.name);
            return createObject(node.name,data,assetPackage);
        }
    }

    /**
     * Same blocking flow as loadAll, but names absent from data or already loaded are skipped.
     */
    public void loadMissing(Runnable callback,String... names) {
        for (String name:names) {
            loadIfNeeded(name);
            loader.finishLoading();
        }
        if (callback!=null) Callbacks.postToMainThread(callback);
    }
    public void preloadMissing(String... names) {
        loadMissing(null,names);
    }
    /**
     * Does not block. The action runs only while this actor is on a stage that is acted on. It
     * reports progress from 0 to 1 each frame and finishes when update returns true, after which
     * the runnable runs. The callback must not be null.
     */
    public void loadWithProgress(Callbacks.Callback<Float> callback,Runnable runnable,String... names) {
        for (String name:names) {
            loadIfNeeded(name);
        }
        addAction(Actions.sequence(new Action() {
            @Override
            public boolean act(float delta) {
                callback.accept(loader.getProgress());
                return loader.update();
            }
        },Actions.run(runnable)));
    }
    /**
     * A package with a "translate" node makes Translator reload, so Translator.instance must exist
     * by then.
     */
    public void indexPackage(String name) {
        for (AssetNode assetNode : getPackage(name).assetNodes) nodesByName.put(assetNode.name, assetNode);
        if (getPackage(name).Contain("translate")) {
            Translator.instance.load();
        }
    }
}
