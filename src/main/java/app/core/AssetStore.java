package app.core;

import JalneTor.AssetData.AssetData;
import JalneTor.AssetData.AssetNode;
import JalneTor.AssetData.AssetPackage;
import JalneTor.IObject.IObject;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.utils.e0_2;

import i1.c_2;
import i1.p_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import m1.a_2;

import n1.k_2;
import n1.m_2;

import o1.f;
import o1.n_2;

public class AssetStore extends b_2 {
    public static AssetStore instance;
    public final Map<String, Callbacks.Callback<AssetNode>> listeners;
    private static final Map<String, String> urlOverrides = new HashMap<>();
    private final HashSet<String> loadedNames=new HashSet<>();
    private final e0_2<String> pendingNames=new e0_2<>();
    private final Map<String, AssetNode> nodesByName=new HashMap<>();
    public h1.d_2 loader;
    private final m_2 buffer;
    private final o1.b_2 fallback;
    public AssetData data;
    public AssetStore() {
        instance=this;
        listeners=new HashMap<>();
        loader=new h1.d_2(AssetStore::resolveAsset);
        buffer = createBuffer(n1.b_2.e, 1f,1f);
        fallback=new o1.b_2();

        AssetData.Init();
        IObject.SetLoader();
    }
    private void configureFont(String name,h1.d_2 assetManager,String fileName,Class type) {
        loader.B(name, o1.b_2.class).w().q=true;
    }
    private void loadAsset(String name) {
        String queue=(String) AppData.instance.Get(name);
        if (queue!=null) {
            for (String dependency : queue.split(",")) loadAsset(dependency);
        }
        loadedNames.add(name);
        indexPackage(name);
        CollectionUtil.forEachItem(getPackage(name).loadableNode,this::queueByKind);
    }
    public static a_2 resolveAsset(String url) {
        if (urlOverrides.containsKey(url))
            return g1.i_2.e.g(urlOverrides.get(url));
        return g1.i_2.e.b(url);
    }
    public static m_2 getBuffer() {
        return AssetStore.instance.buffer;
    }
    private void loadIfNeeded(String name) {
        if (!data.Contains(name)) return;
        if (loadedNames.contains(name)) return;
        loadAsset(name);
    }
    private IObject createObject(String name, String data, AssetPackage pack) {
        IObject asset = (IObject) JsonHelper.readObject(data);
        asset.name=name;
        pack.iObjectMap.s(name,asset);
        return asset;
    }
    private static m_2 createBuffer(n1.b_2 color, float width, float height) {
        k_2 pixmap = new k_2((int)width, (int)height, k_2.c_2.RGBA8888);
        pixmap.x(color);
        pixmap.w(0, 0, (int)width, (int)height);
        m_2 texture = new m_2(pixmap);
        pixmap.f();
        return texture;
    }
    public void setData(AssetData source) {
        data = source;
        source.Install();
    }
    public void Dispose() {
        loader.f();
        buffer.f();
        fallback.f();
        data=null;
    }
    protected void notifyListeners(AssetNode assetNode) {
        for (Callbacks.Callback<AssetNode> listener : listeners.values())
            listener.accept(assetNode);
    }

    public void loadAll(Runnable callback,String...names) {
        for (String name:names) {
            loadAsset(name);
            loader.w();
        }
        if (callback!=null) Callbacks.postToMainThread(callback);
    }
    public void load(String...names) {
        loadAll(null,names);
    }
    public<T> T getAsset(String name,Class<T> type) {
        return loader.B(getNode(name).GetUrl(), type);
    }
    public AssetPackage getPackage(String name) {
        return data.Get(name);
    }
    public o1.b_2 getFont(String name) {
        return getNode(name)==null?fallback:getAsset(name, o1.b_2.class);
    }
    public j1.a_2 getMusic(String name) {
        return getAsset(name, j1.a_2.class);
    }
    public AssetNode getNode(String name) {
        return nodesByName.get(name);
    }
    public<T extends IObject> T getObject(String name) {
        AssetNode node=getNode(name);
        IObject asset = getPackage(node.pack).iObjectMap.m(name);
        if (asset!=null) return (T)asset;
        return (T)getOrCreateObject(node);
    }
    public f getParticles(String name) {
        return getAsset(name, f.class);
    }
    public j1.b_2 getSound(String name) {
        return getAsset(name, j1.b_2.class);
    }
    public String getUrl(String name) {
        return resolveAsset(getNode(name).GetUrl()).t();
    }
    public n_2 getRegion(String name) {
        if (name.isEmpty()) return new n_2(getBuffer());

        AssetNode fileInfo=getNode(name);
        AssetPackage pack=getPackage(fileInfo.pack);
        if (pack.Contain(fileInfo.atlas)) {
            AssetNode atlasNode=pack.Get(fileInfo.atlas);
            return loader.B(atlasNode.GetUrl(), o1.m_2.class).o(name);
        }
        else return new n_2(getAsset(name, m_2.class));
    }
    public void queueByKind(AssetNode fileInfo) {
        String name= fileInfo.GetUrl();
        if (loader.l0(name)) return;
        AssetPackage pack= getPackage(fileInfo.pack);
        switch (fileInfo.kind) {
            case "sound":
                loader.m0(name,j1.b_2.class);
                break;
            case "music":
                loader.m0(name,j1.a_2.class);
                break;
            case "texture":
                p_2.b_2 texParam=new p_2.b_2();
                texParam.e = AppData.getTextureFilter();
                texParam.f = AppData.getTextureFilter();
                loader.n0(name,m_2.class,texParam);
                break;
            case "bitmapFont":
                c_2.a_2 param=new c_2.a_2();
                param.c= AppData.getTextureFilter();
                param.d= AppData.getTextureFilter();
                param.loadedCallback=(assetManager,fileName,type)->configureFont(name,assetManager,fileName,type);
                loader.n0(name, o1.b_2.class,param);
                break;
            case "particle":
                i1.i_2.a_2 particleParam=new i1.i_2.a_2();
                if (pack.Contain("particle_atlas"))
                    particleParam.a=pack.Get("particle_atlas").GetUrl();
                loader.n0(name, f.class,particleParam);
                break;
            case "textureAtlas":
                loader.m0(name, o1.m_2.class);
                break;
            case "object":
                loader.m0(name, IObject.class);
                break;
            default:
                notifyListeners(fileInfo);
                break;
        }
    }
    public IObject getOrCreateObject(AssetNode node) {
        AssetPackage assetPackage=getPackage(node.pack);
        IObject obj=assetPackage.iObjectMap.m(node.name);
        if (obj!=null) {
            return obj;
        }
        else {
            String data=AppData.getSavedData(node.name,"");
            if (data.isEmpty() || pendingNames.contains(node.name)) {
                data=getUrl(node.name);
            }
            else
                pendingNames.add(node.name);
            return createObject(node.name,data,assetPackage);
        }
    }

    public void loadMissing(Runnable callback,String... names) {
        for (String name:names) {
            loadIfNeeded(name);
            loader.w();
        }
        if (callback!=null) Callbacks.postToMainThread(callback);
    }
    public void preloadMissing(String... names) {
        loadMissing(null,names);
    }
    public void loadWithProgress(Callbacks.Callback<Float> callback,Runnable runnable,String... names) {
        for (String name:names) {
            loadIfNeeded(name);
        }
        addAction(com.badlogic.gdx.scenes.scene2d.actions.a_2.f(new com.badlogic.gdx.scenes.scene2d.a_2() {
            @Override
            public boolean act(float delta) {
                callback.accept(loader.f0());
                return loader.u0();
            }
        },com.badlogic.gdx.scenes.scene2d.actions.a_2.d(runnable)));
    }
    public void indexPackage(String name) {
        for (AssetNode assetNode : getPackage(name).assetNodes) nodesByName.put(assetNode.name, assetNode);
        if (getPackage(name).Contain("translate")) {
            Translator.instance.load();
        }
    }
}
