/*
 * Word chain (new_noithu) for two players on one device. A touch on the input asks for a word
 * (libGDX's text input). It must begin with the last syllable of the previous word (for a
 * one-syllable word, its last letter) and must not repeat a word of the round; otherwise its player
 * loses the round. No dictionary ships, so any word that keeps the chain counts.
 * Scene: root turnID, score1/score2, winID, word (written: the last word, for a label), child end
 * (action show_end), an actor input (the code sets its touch hook), board action nextTurn.
 */
package fruit;

import JalneTor.IObject.IActor.IGroup;

import app.billiards.BaseScene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;

public class WordChainGame extends BaseScene {
    private final Array<String> words = new Array<>();

    public WordChainGame(IGroup group) {
        super(group);
        group.FindIActor("input").iParam.SetRun("touch", () -> Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                play(group, text);
            }

            @Override
            public void canceled() {
            }
        }, "", "", ""));
    }

    private void play(IGroup group, String text) {
        String word = text.trim().toLowerCase().replaceAll("\\s+", " ");
        if (word.isEmpty()) return;
        if (words.contains(word, false) || !words.isEmpty() && !chains(words.peek(), word)) {
            // The player whose word broke the chain or repeated one loses the round.
            int winner = 2 - (int) group.iParam.Get("turnID", 0);
            words.clear();
            group.iParam.XPut_RunEvent("word", "");
            group.iParam.XPut("winID", winner);
            group.iParam.XAdd_RunEvent("score" + winner, 1);
            group.FindIActor("end").Run("show_end");
            return;
        }
        words.add(word);
        group.iParam.XPut_RunEvent("word", word);
        group.FindIActor("board").Run("nextTurn");
    }

    /** Syllables are written apart: a word of several continues from its last syllable, a word of one from its last letter. */
    private static boolean chains(String last, String word) {
        String syllable = last.substring(last.lastIndexOf(' ') + 1);
        if (syllable.length() < last.length()) return word.split(" ")[0].equals(syllable);
        return word.startsWith(syllable.substring(syllable.length() - 1));
    }
}
