/*
 * Shared base for the mini-games. It reads the game name from the scene parameters and loads a
 * persisted play count keyed by that name. It also wraps the board's update so that the board
 * skips acting while the scene's game_pause value is above zero. Subclasses call recordResult when
 * a match ends and getWinRate to tune bot difficulty.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;

import app.core.AppData;
import app.core.Callbacks;

import com.badlogic.gdx.math.MathUtils;

public class BaseScene {
    protected final String gameName;
    private int totalPlays;
    public BaseScene(IGroup scene) {
        gameName = (String) scene.iParam.Get("game_name");
        // The total defaults to 0 and is cached here, so recordResult can pre-increment it without
        // reading it again.
        totalPlays = Callbacks.instance.getInt(gameName + "_total", 0);

        IActor board = (IGroup) scene.FindIActor("board");
        board.iComponents.Add(new IComponent("update") {
            @Override public void Update(float delta) {
                if ((int) scene.iParam.Get("game_pause", 0) > 0) {
                    return;
                }
                this.SuperAct(delta);
            }
        });
        board.iComponents.SetMainAct("update");
    }

    protected void recordResult(int winner) {
        if (winner == 0) {
            return;
        }
        if (!((String) AppData.instance.Get("game_mode")).equals("bot")) {
            return;
        }
        Callbacks.instance.putInt(gameName + "_total", ++totalPlays);
        // Only bot matches with a winner reach this point. A win raises the stored rate by 0.1 and
        // a loss lowers it, clamped to 0..1; from the default 0.5, a win stores 0.6.
        float winRate = getWinRate();
        if (winner == 1) {
            winRate = Math.min(1f, winRate + 0.1f);
        } else {
            winRate = Math.max(0f, winRate - 0.1f);
        }
        Callbacks.instance.putFloat(gameName + "_winRate", winRate);
    }

    protected float getWinRate() {
        return Callbacks.instance.getFloat(gameName + "_winRate", 0.5f);
    }

    /** A random float in [0,1): a coin flip, or a roll the bot games map to a delay. */
    protected float roll() { return MathUtils.random(); }
}
