/*
 * Forwards ad, rating, tracking, URL and consent requests to AppData and the platform layer. Ad
 * and leaderboard types send the type name joined with the state name to runCommand, and rating
 * and score types send the type name alone. Video rewards consult hooks stored in AppData and
 * report back by running actions named after this action plus a suffix; when no hook is stored,
 * the action treats the reward as ready and successful. CheckRequestConsent registers a callback
 * on the "RequestConsent_Done" flag and fires it once straight away.
 */
package JalneTor.IObject.IAction;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IParam;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonValue;

import app.core.AppData;
import app.core.Callbacks.Callback;
import app.core.Callbacks.ResultTask;
import app.core.JsonFacade;

public class ISdkAction extends IAction {
    public enum SDKType {
        OpenAd, Banner, FullScreen, VideoReward,
        ReportScore, Leaderboard, Rate, RateInApp,
        TrackEvent, TrackIActor, OpenUrl,
        NoAd, CheckRequestConsent;
    }

    public enum State {
        Init, Show, Hide, InitBot, InitTop
    }


    public SDKType sdkType = SDKType.FullScreen;
    public State state = State.Init;
    public String customEvent = "";

    ///////////////////////////////////////////

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJsonNull(this);
    }

    private boolean IsVideoRewardReady() {
        // With no hook stored, the reward counts as always ready.
        ResultTask<Boolean> resultTask = (ResultTask<Boolean>) AppData.instance.Get("IsVideoRewardReady");
        if (resultTask == null)
            resultTask = () -> true;

        return resultTask.Run();
    }

    private void ShowVideoReward(IActor iActor) {
        Callback<Callback<Boolean>> showRewardVideo = (Callback<Callback<Boolean>>) AppData.instance.Get("VideoRewardShow");
        if (showRewardVideo == null)
            showRewardVideo = (callback) -> callback.call(true);

        // The result is routed to name_true or name_false; for example, an action named "Reward"
        // runs "Reward_true" on success.
        showRewardVideo.call((isSuccess) -> iActor.RunAction(name + "_" + isSuccess));
    }


    @Override
    public void IRun() {
        switch (sdkType) {
            case OpenAd:
            case Banner:
            case FullScreen:
            case Leaderboard: {
                // Example: FullScreen with state Show sends "FullScreenShow".
                AppData.instance.runCommand(sdkType + state.toString());
                break;
            }
            case VideoReward: {
                // For VideoReward, only Init and Show do anything; Hide, InitBot and InitTop are
                // ignored.
                if (state == State.Init)
                    AppData.instance.runCommand(sdkType + state.toString());
                if (state == State.Show)
                    if (IsVideoRewardReady()) {
                        ShowVideoReward(acIActor);
                    } else acIActor.Run(name + "_NotReady");
                break;
            }
            case ReportScore:
            case RateInApp:
            case Rate: {
                AppData.instance.runCommand(sdkType.toString());
                break;
            }
            case TrackEvent: {
                AppData.logEvent(GetString(customEvent));
                break;
            }
            case TrackIActor: {
                // Every param of the actor is copied as a string, and a null value becomes "null"
                // through string concatenation.
                ArrayMap<String, String> trackParams = new ArrayMap<>();
                IParam paramToTrack = acIActor.iParam;
                for (String key : paramToTrack.dataMap.keys()) {
                    trackParams.put(key, paramToTrack.Get(key) + "");
                }
                AppData.addTrackListener(customEvent, trackParams);

                break;
            }
            case OpenUrl: {
                // customEvent is used as it stands, whereas TrackEvent first resolves it through
                // GetString.
                Gdx.net.openURI(customEvent);
                break;
            }
            case NoAd: {
                AppData.loadNoAd();
                break;
            }
            case CheckRequestConsent: {
                Runnable eventCallback = () -> {
                    if ((boolean) AppData.instance.getWithDefault("RequestConsent_Done", false))
                        iActor.Run("RequestConsent_Done");
                };

                AppData.instance.SetChangeEvent("RequestConsent_Done", name, eventCallback);
                // Firing the event right after registering means a consent that is already done is
                // handled now; the callback also runs on later changes, but acts only when the
                // flag is true.
                AppData.instance.RunEvent("RequestConsent_Done");

                break;
            }
        }
    }

    public String note() {
        return "ShowVideoReward: nếu Success->RunAction(name_true): nếu NotReady->Run(name_NotReady);if RequestConsent=true -> Run(RequestConsent_Done)";
    }
}
