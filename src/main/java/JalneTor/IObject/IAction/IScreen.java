/*
 * Acts on a screen taken by name from SceneRouter: it shows, hides or closes the screen, or ties
 * the child actions to the screen's lifecycle events. IRun first stores the calling root's name
 * under "fromScreen" in the target screen's params. The show, hide and close types run the
 * children against the screen's group right away, before the transition. The lifecycle types
 * register the children as a change event under this action's name, to run later. HideAll and
 * CloseAll act on every screen through static SceneRouter calls.
 */
package JalneTor.IObject.IAction;

import com.badlogic.gdx.utils.JsonValue;

import app.core.JsonFacade;
import app.core.SceneRouter;

public class IScreen extends IMulAction.IEvent {
    public enum EventType {
        None, Show, Hide, Close,
        StartShow, EndShow, StartHide, EndHide, OnDispose,
        CloseAll, HideAll
    }

    public String screenName = "";
    public EventType eventType = EventType.Show;

    private SceneRouter GetScreen() {
        return SceneRouter.getOrCreate(GetScreenName());
    }

    private void SuperRun(SceneRouter newScreen) {
        // The children run only when there are some, and they run against the screen's group.
        if (iMap.Size() > 0)
            SuperRun(newScreen.group);
    }

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }


    {
        runType = IMulAction.RunType.Immediate;
    }

    private String GetScreenName() {
        // An empty name targets the screen that contains this action.
        if (screenName.isEmpty())
            return acIActor.GetIRoot().name;
        else
            return screenName;
    }

    @Override
    public void IRun() {
        SceneRouter newScreen = GetScreen();
        if (newScreen == null) return;

        // This is written before the switch, so the HideAll and CloseAll types also set fromScreen
        // on the resolved screen.
        newScreen.group.iParam.XPut("fromScreen",
                acIActor.GetIRoot().name);

        switch (eventType) {
            case None: {
                SuperRun(newScreen);
                break;
            }
            case Show: {
                // The children run before show, so they can prepare the screen's params before it
                // appears.
                SuperRun(newScreen);
                newScreen.show();
                break;
            }
            case Hide: {
                SuperRun(newScreen);
                newScreen.hide();
                break;
            }
            case Close: {
                SuperRun(newScreen);
                newScreen.close();
                break;
            }
            case StartShow: {
                // Nothing runs now; the children run when the screen fires startShow.
                newScreen.setChangeEvent("startShow", name, () -> SuperRun(newScreen));
                break;
            }
            case OnDispose: {
                newScreen.setChangeEvent("onDispose", name, () -> SuperRun(newScreen));
                break;
            }
            case EndShow: {
                newScreen.setChangeEvent("endShow", name, () -> SuperRun(newScreen));
                break;
            }
            case StartHide: {
                newScreen.setChangeEvent("startHide", name, () -> SuperRun(newScreen));
                break;
            }
            case EndHide: {
                newScreen.setChangeEvent("endHide", name, () -> SuperRun(newScreen));
                break;
            }
            case HideAll: {
                SceneRouter.hideVisible();
                break;
            }
            case CloseAll: {
                SceneRouter.closeAll(true);
                break;
            }
        }
    }

    public String note() {
        return "never Hide: dùng để lưu dữ liệu global như IAP, khi sài HideAll sẽ ko bị xóa";
    }
}
