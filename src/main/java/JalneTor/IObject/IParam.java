/*
 * Holds an object's parameters as serializable string pairs and serves them at runtime through two
 * lazily filled caches: dataMap strings are parsed into preParam, which GetMap copies into param.
 * Nearly every read, write, listener and event call is delegated to DataStoreUtil with this object
 * as the store. Dispose fires the dispose event before wiping runtime values and listener maps, so
 * later use refills from preParam.
 */
package JalneTor.IObject;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

import app.core.Callbacks;
import app.core.DataStore;
import app.core.DataStoreUtil;

public class IParam extends IBase implements DataStore{
	private static final String disposeParam = "dispose";
	public ArrayMap<String, String> dataMap = new ArrayMap<String, String>(); 
	/**
	 * These transient caches are skipped in serialization and rebuilt on first access; eventMap
	 * maps an event name to an inner map whose entries Dispose clears.
	 */
	private transient ObjectMap preParam = new ObjectMap(), param=new ObjectMap(), eventMap = new ObjectMap();

	public void ClearEvent(){
		DataStoreUtil.clearAll(this);
	}
	public void ClearEvent(String key){
		DataStoreUtil.clearEvent(this, key);
	}
	public  void CopyFrom(IParam other) {
		// Only keys declared in the other's dataMap are visited, so runtime-only entries under
		// other keys are not copied; each value is written through XPut.
		for (String key : other.dataMap.keys()) {
			this.XPut(key, other.Get(key));
		}
	}
	@Override
	public void Dispose() {
		// The dispose event runs first, while its listeners and the current values still exist;
		// clearing the maps afterwards also drops those dispose listeners.
		RunEvent(disposeParam); param.clear();
		for(Object item : GetEventMap().values()) {((ObjectMap)item).clear();}eventMap.clear();
	}
	@Override
	public ObjectMap<String, ObjectMap> GetEventMap() {return eventMap;}
	public Object Func(String key){return DataStoreUtil.invokeAction(this, key);}
	public Object Func1(String key,Object arg){return DataStoreUtil.invokeWithArg(this, key, arg);} 
	public Object Func2(String key,Object arg,Object arg2){return DataStoreUtil.invokeWithTwoArgs(this, key, arg, arg2);}
	@Override
	public <T> T Get(String key) {return (T) DataStoreUtil.getRaw(this, key);}
	public Object Get(String key,Class kclass) {return DataStoreUtil.getTyped(this, key, kclass);}
	public <T> T Get(String key,T _default) {return (T) DataStoreUtil.getOrDefault(this, key, _default);}
	@Override
	public Runnable GetRun(String key){return DataStoreUtil.getRunnable(this, key);}
	@Override
	public Callbacks.Callback GetRun1(String key){return DataStoreUtil.getRun1Value(this, key);}

	@Override
	public ObjectMap<String, Object> GetMap(){
		// Refills only when empty, on first use or after Dispose; if preParam is empty too, the
		// copy is retried on every call.
		if (param.isEmpty()){
			for (String key : GetPreMap().keys()) {
				param.put( key , GetPreMap().get(key) );
			}
		} return param;
	}
	private ObjectMap<String, Object> GetPreMap(){
		// Parsing happens once per fill, so later dataMap edits are ignored until preParam is
		// cleared, as SetIActor does.
		if (preParam.isEmpty()){ for ( String string : dataMap.keys()){
			preParam.put(string, DataStoreUtil.parseTyped(string, dataMap.get(string)));
			}
		}
		return preParam;
	}
	public boolean Has(String key){return DataStoreUtil.containsKey(this, key);}

	/**
	 * Goes into preParam, so it reaches GetMap only while param is empty, that is before first use
	 * or after Dispose.
	 */
	public void PrePut(String key, Object val){GetPreMap().put(key,val);}
	public void PrePut(String key, Callbacks.Supplier val){PrePut(key,(Object)val);}
	public void Refresh(){  Dispose(); }
	@Override
	public void SetIActor(IActor iActor){ preParam.clear();super.SetIActor(iActor); }

	public void Remove(String key){DataStoreUtil.removeKey(this, key);}
	@Override
	public void RemoveEvent(String name,String listenName) {DataStoreUtil.removeEvent(this, name, listenName);}
	public void Run(String key){DataStoreUtil.runListener(this, key);}
	public void Run1(String key,Object val){DataStoreUtil.runListener1(this, key, val);}
	@Override
	public void RunEvent(String name) {DataStoreUtil.fireEvent(this, name);}
	public void SetChangeEvent(String name, Runnable runnable){DataStoreUtil.setDefaultListener(this, name, runnable);	}
	@Override
	public void SetChangeEvent(String name,String listenName, Runnable runnable){DataStoreUtil.setChangeListener(this, name, listenName, runnable);}
	@Override
	public void SetRun(String key,Runnable runnable){DataStoreUtil.setListener(this, key, runnable);}
	public <T> void SetRun1(String key,Callbacks.Callback<T> callback){DataStoreUtil.setHandler(this, key, callback);}
	public void SetDisposeEvent(String listenName,Runnable runnable){SetChangeEvent(disposeParam, listenName,runnable);}
	@Override
	public void XAdd(String key,Number add){DataStoreUtil.addNumber(this, key, add);}
	/**运行事件*/
	@Override
	public void XAdd_RunEvent(String key,Number add){DataStoreUtil.addNumberAndRun(this, key, add);}
	/**
	 * A new IVarPlus wrapper is created on each call.
	 */
	public Vector2 XGetVector2(String key){return new IVarPlus(this).GetVector2(key, null);}
	public Number XGetNumber(String key){return new IVarPlus(this).GetNumber(key);}
	@Override
	public String XGetString(String key){return new IVarPlus(this).GetString(key);}
	@Override
	public void XPut(String key,Object val){DataStoreUtil.putValue(this, key, val);}
    /**运行事件*/
	@Override
	public void XPut_RunEvent(String key, Object val){DataStoreUtil.putAndRun(this, key, val);}
	@Override
	public void XSet(String key,Object val){DataStoreUtil.putConverted(this, key, val);}
	/**运行事件*/
	@Override
	public void XSet_RunEvent(String key,Object val){DataStoreUtil.setAndRun(this, key, val);}
}
