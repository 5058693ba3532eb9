/*
 * Starts the app and maps string keys to constructors for input controls and mini-games. The
 * constructor fills AppData's change-handler table. start() asks AssetStore to load what is
 * missing for "go_first" and passes a callback that opens the "Flash" scene through SceneRouter.
 * Code that looks up these keys must use exactly the same spelling as the strings here.
 */
package app.games;

import Extend.Spine.ISpine;

import fruit.WordChainGame;
import fruit.PopItGame;

import app.billiards.SnakeGame;
import app.billiards.FrogGame;
import app.billiards.ShotBoardScene;
import app.billiards.PoolTableScene;
import app.billiards.KnifeThrowGame;
import app.billiards.MathQuizGame;
import app.billiards.ScoreRaceGame;
import app.billiards.TicTacToeGame;
import app.billiards.TicTacToeScene;
import app.billiards.TugOfWarScene;
import app.billiards.PushBoxesScene;
import app.billiards.MemoryMatchScene;
import app.billiards.WhackAHoleScene;
import app.billiards.ChessBoard;
import app.billiards.BirdDuel;
import app.billiards.BallBoard;
import app.billiards.SushiChopGame;
import app.billiards.HandDuel;
import app.billiards.ScoreLimitRule;
import app.billiards.LudoSlotController;
import app.billiards.LudoTurnController;
import app.billiards.LudoRoundController;
import app.billiards.HorseFeedingLevel;
import app.billiards.BattleshipScreen;
import app.billiards.BallDropGame;
import app.billiards.DanceTapGame;
import app.billiards.ChopGame;
import app.billiards.PlayerGoalGame;
import app.billiards.BoardGameController;
import app.billiards.ArrowShootGame;

import fruit.FruitGame;

import game.board.Joystick;
import game.board.Slider;

import app.core.BaseGame;
import app.core.AssetStore;
import app.core.AppData;
import app.core.SceneRouter;

public class GameRegistry extends BaseGame
{
    @Override
    protected void setupLoaders()
    {
        // Only the Spine loader is set up in this hook.
        ISpine.SetLoader();
    }

    @Override
    protected void start()
    {
        // launchFlash is handed over as a callback, not called directly. So AssetStore's
        // loadMissing decides when the Flash scene opens, and start() itself never opens it.
        AssetStore.instance.loadMissing(() -> launchFlash(), "go_first");
    }

    private static void launchFlash()
    {
        // Creates a new SceneRouter for "Flash" on every call and shows it. The router is not
        // stored anywhere.
        new SceneRouter("Flash").show();
    }

    /**
     * Each handler is a constructor reference, so every run of a handler builds a new instance
     * instead of reusing one. Many keys do not echo their class name: "new_connect4" yields a
     * BallBoard and "new_morris" a LudoSlotController. Check the mapping here before renaming a
     * key or a class.
     */
    public GameRegistry()
    {
        // The two input controls use camel-case keys with no underscore, unlike the "new_" keys
        // used for the games below.
        AppData.instance.setChangeHandler("newJoystick", Joystick::new);
        AppData.instance.setChangeHandler("newSlider", Slider::new);
        AppData.instance.setChangeHandler("new_tiktak", TicTacToeGame::new);
        AppData.instance.setChangeHandler("new_connect4", BallBoard::new);
        AppData.instance.setChangeHandler("new_seabattle", BattleshipScreen::new);
        AppData.instance.setChangeHandler("new_memory", MemoryMatchScene::new);
        AppData.instance.setChangeHandler("new_handslap", HandDuel::new);
        AppData.instance.setChangeHandler("new_pullrope", TugOfWarScene::new);
        AppData.instance.setChangeHandler("new_knife", KnifeThrowGame::new);
        AppData.instance.setChangeHandler("new_hockey", PlayerGoalGame::new);
        AppData.instance.setChangeHandler("new_happyhorse", HorseFeedingLevel::new);
        AppData.instance.setChangeHandler("new_snakes", SnakeGame::new);
        AppData.instance.setChangeHandler("new_sushi", SushiChopGame::new);
        AppData.instance.setChangeHandler("new_pinball", BallDropGame::new);
        AppData.instance.setChangeHandler("new_whack", WhackAHoleScene::new);
        AppData.instance.setChangeHandler("new_lumber", ChopGame::new);
        AppData.instance.setChangeHandler("new_frog", FrogGame::new);
        AppData.instance.setChangeHandler("new_bird", BirdDuel::new);
        AppData.instance.setChangeHandler("new_spike", PushBoxesScene::new);
        // Keys are not unique per class family: Ludo controllers sit behind "new_broken",
        // "new_ludo" and "new_morris", each bound to a different class.
        AppData.instance.setChangeHandler("new_broken", LudoRoundController::new);
        AppData.instance.setChangeHandler("new_archery", ArrowShootGame::new);
        AppData.instance.setChangeHandler("new_mathquiz", MathQuizGame::new);
        AppData.instance.setChangeHandler("new_disco", DanceTapGame::new);
        AppData.instance.setChangeHandler("new_carom", PoolTableScene::new);
        AppData.instance.setChangeHandler("new_crocodile", ScoreLimitRule::new);
        AppData.instance.setChangeHandler("new_pirate", ScoreRaceGame::new);
        AppData.instance.setChangeHandler("new_chess", ChessBoard::new);
        AppData.instance.setChangeHandler("new_ludo", LudoTurnController::new);
        AppData.instance.setChangeHandler("new_gobblet", TicTacToeScene::new);
        AppData.instance.setChangeHandler("new_tapatan", BoardGameController::new);
        AppData.instance.setChangeHandler("new_morris", LudoSlotController::new);
        AppData.instance.setChangeHandler("new_pingpong", ShotBoardScene::new);
        // The last three games come from the fruit package; all other games come from
        // app.billiards.
        AppData.instance.setChangeHandler("new_fruit", FruitGame::new);
        AppData.instance.setChangeHandler("new_noithu", WordChainGame::new);
        AppData.instance.setChangeHandler("new_popit", PopItGame::new);
    }
}
