/*
 * Action data that loads a comma-separated list of assets named by an actor param. Its LocalAction
 * starts the load on its first act or on Run. None and Force finish at once. Sync loads with
 * progress, writes each progress value to progressParam in the actor's params, and keeps the
 * action running until percent reaches 1.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AssetStore;
import app.core.JsonFacade;

public class IAssetAction extends IAction<IAssetAction.LocalAction> {
	public enum LoadType {None, Force, Sync}

	/**
	 * None preloads only missing assets, Force loads all of them, and Sync loads with callbacks;
	 * only Sync keeps act returning false.
	 */
	public LoadType loadType = LoadType.None;
	//Iparam in fixed by format: asset1,asset2
	public String asset = "default";
	public String progressParam = "percent"; //0.0f -> 1.0f

	@Override public JsonValue ToJson() {
		return JsonFacade.toJsonNull(this);
	}
	@Override public Action GetAction() {
		return Actions.action(LocalAction.class);
	}
	public String note() {
		return "progressParam->(0.0->1.0) là param percent; asset=asset1,asset2...";
	}
	/**
	 * Clears the progress and the started flag.
	 */
	@Override protected void SetAction(LocalAction action) {
		action.percent = 0;
		action.start=false;
	}

	//----------------------------------------------------------------------------------------------
	public static class LocalAction extends Action implements BaseAction {
		private float percent;
		private boolean start;

		@Override public void Free() {
			ActionHelper.freeAction(this);
		}
		@Override public Action GetAction() {
			return ActionHelper.toAction(this);
		}
		@Override public IAction GetData() {
			return ActionHelper.getData(this);
		}
		@Override public IActor GetIActor() {
			return ActionHelper.getIActor(this);
		}
		@Override public void Init(IAction data) {
			ActionHelper.initAction(this, data);
		}
		@Override public void Restart() {
			ActionHelper.restartAction(this);
		}

		/**
		 * Returns whether the action is already done; start is set first, so act never starts the
		 * load twice.
		 */
		private boolean Start() {
			start = true;
			//------------------------------------------------------------------------
			IAssetAction data = (IAssetAction) GetData();
			String str = GetIActor().iParam.XGetString(data.asset);
			switch(data.loadType) {
				case None: {
					AssetStore.instance.preloadMissing(str.split(","));
					return true;
				}
				case Force: {
					AssetStore.instance.load(str.split(","));
					return true;
				}
				case Sync: {
					// The progress callback updates percent and publishes p to the actor's params;
					// completion forces percent to 1 so act can end.
					AssetStore.instance.loadWithProgress(p -> {percent=p;GetIActor().iParam.XPut(data.progressParam, p);}
						, () -> percent = 1, str.split(","));
					return false;
				}
			}
			return false;
		}

		/**
		 * Starts loading and ignores the result; with Sync the load goes on through the callbacks.
		 */
		@Override public void Run() {
			Start();
		}
		/**
		 * The first call starts the load; later calls finish the action once percent reaches 1.0.
		 */
		@Override public boolean act(float delta) {
			if(start) {
				return percent >= 1.0f;
			}
			return Start();
		}
		@Override public void setActor(Actor actor) {
			super.setActor(actor);
			if(actor == null) {
				Free();
			}
		}
	}
}
