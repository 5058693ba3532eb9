/*
 * An ordered list of named engine objects (children, components, actions). New adds an item under a
 * name and tells the onAdd hook; Find looks an item up by name.
 */
package JalneTor.IObject;

import com.badlogic.gdx.utils.Array;

import app.core.Callbacks;

public class IMap<T extends IObject> {
    public Array<T> list = new Array<>();
    public transient Callbacks.Callback<T> onAdd;
    public transient Callbacks.Callback<T> onRemove;

    public void For(Callbacks.Callback<T> callback) {
        for (int i = 0; i < list.size; i++) callback.call(list.get(i));
    }

    public int Size() {
        return list.size;
    }

    public <E extends T> E New(String name, E item) {
        item.name = name;
        list.add(item);
        if (onAdd != null) onAdd.call(item);
        return item;
    }

    public T Find(String name) {
        for (int i = 0; i < list.size; i++) {
            if (list.get(i).name.equals(name)) return list.get(i);
        }
        return null;
    }
}
