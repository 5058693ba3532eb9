/*
 * A named engine object that reads and writes itself as JSON through JsonHelper: ToJson writes the
 * fields that differ from a default instance, ToObject reads JSON into this object (or into a new
 * one of the class the JSON names), and Clone makes an independent deep copy. Loader lets an
 * AssetManager load "object" assets from their JSON files.
 */
package JalneTor.IObject;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AssetStore;
import app.core.JsonHelper;
import app.core.Serializer;

public class IObject extends IBase implements JsonHelper.JsonConverter {
    public String name = "";

    public IObject() {
    }

    public IObject(String name) {
        this.name = name;
    }

    public JsonValue ToJson() {
        return ToJson(null);
    }

    @Override
    public JsonValue ToJson(Object defaultValue) {
        // A default of another class has other fields, so the class's own default is used then.
        boolean sameClass = defaultValue != null && defaultValue.getClass() == getClass();
        return JsonHelper.writeObject(this, sameClass ? defaultValue : null);
    }

    @Override
    public <T> T ToObject(JsonValue jsonValue) {
        Object target = this;
        if (jsonValue.has("class")) {
            Class type = Serializer.findClass(jsonValue.getString("class"));
            if (type != getClass()) target = Serializer.newInstance(type);
        }
        return JsonHelper.readInto(jsonValue, target);
    }

    public <T extends IObject> T Clone() {
        return Serializer.copyOf(this);
    }

    /** Lets AssetStore's manager load assets of type IObject: the file's JSON read into an object. */
    public static void SetLoader() {
        AssetManager manager = AssetStore.instance.loader;
        manager.setLoader(IObject.class, new Loader(manager.getFileHandleResolver()));
    }

    protected void Editor_OnChangeValue() {
    }

    public static class Loader extends SynchronousAssetLoader<IObject, Loader.Parameters> {
        public Loader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public IObject load(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
            return JsonHelper.readObject(file.readString());
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
            return null;
        }

        public static class Parameters extends AssetLoaderParameters<IObject> {
        }
    }
}
