/*
 * Turns horizontal touches on a group into an integer between min and max. The track actor named
 * "value" gives the pixel scale (track width / max). Dragging moves the dot and publishes "num"
 * and the bar's "percent" freely. Release snaps to the rounded value and runs listener.
 */
package game.board;

import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.MathUtils;

public class Slider {
    private final IGroup group;
    public Runnable listener;
    private final Actor track;
    private final Actor dot;

    public int min, max, value;
    private float scale;

    public Slider(IGroup aGroup) {
        group = aGroup;
        group.iParam.XPut("model", this);
        track = group.FindActor("value");
        dot = group.FindActor("dot");

        //create listeners and update value/bar
        group.GetActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 starts a drag; returning true makes this listener receive that
                // touch's drag and up events.
                if (pointer != 0) return false;
                updateFromTouch(x);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                updateFromTouch(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Snaps the dot onto the rounded value; the listener runs here, not while
                // dragging.
                setValue(value);
            }
        });
        setRange((int) group.iParam.Get("numMin"), (int) group.iParam.Get("numMax"));
    }

    /**
     * Clamps x to the track span for min..max, then rounds the offset; e.g. width 200, max 10
     * gives scale 20, so an offset of 47 becomes value round(2.35) = 2.
     */
    private void updateFromTouch(float x) {
        x = Math.max(track.getX() + min * scale, x);
        x = Math.min(track.getX() + max * scale, x);
        float offset = x - track.getX();
        value = MathUtils.round(offset / scale);
        group.FindIActor("value").iParam.XPut_RunEvent("percent", offset / track.getWidth());
        dot.setX(x, Align.center);
        group.iParam.XPut_RunEvent("num", value);
    }

    private void setValue(int value) {
        this.value = Math.max(min, value);
        this.value = Math.min(max, this.value);
        // Because scale is width/max, value/max equals the offset/width fraction used while
        // dragging.
        group.FindIActor("value").iParam.XPut_RunEvent("percent", this.value * 1f / max);
        dot.setX(this.value * scale + track.getX(), Align.center);
        group.iParam.XPut_RunEvent("num", this.value);
        if (listener != null) listener.run();
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        scale = group.FindActor("value").getWidth() / this.max;
        //move to last value in bound range
        setValue((int) group.iParam.Get("num"));
    }

}
