/*
 * Owns the libGDX stages, runs them each frame and tracks screen metrics. The constructor creates
 * the UI stage holding the uiLayer and overlay groups, and computes the screen size and scale
 * factors. It publishes those values into AppData and installs an InputMultiplexer as the input
 * processor, capturing the back key. The static helpers convert positions, rotations and scales
 * between an actor's local space and stage space, so an actor can change parent without a visible
 * jump. resize updates every viewport and camera, then recomputes the metrics.
 */
package app.core;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class StageManager {
  /**
   * scaleX and scaleY are the world size divided by the design size; scale is the larger of the
   * two, but never below 1.
   */
  public float scaleX, scaleY, scale;
  public int screenWidth, screenHeight;
  public static StageManager instance;
  private ShapeRenderer shapeRenderer;
  private final Array<String> stageOrder = new Array<>();
  private final ArrayMap<String, Stage> stages = new ArrayMap<>();
  public Group uiLayer = new Group();
  /**
   * Added to the UI stage after uiLayer, so it draws on top. It is not touchable, so touches reach
   * what lies beneath it.
   */
  public Group overlay = new Group();
  public final InputMultiplexer inputs = new InputMultiplexer();
  public final Batch batch; public int designWidth, designHeight;

  public StageManager(int designWidth, int designHeight, Batch batch) {
    instance = this;
    this.designWidth = designWidth; this.designHeight = designHeight;
    this.batch = batch;
    // The UI stage must exist before updateScreenSize runs, because that method reads the UI
    // stage's viewport.
    createStages();
    updateScreenSize();
    Gdx.input.setInputProcessor(inputs);
    Gdx.input.setCatchKey(Input.Keys.BACK, true);
  }

  public static void reparentKeepPosition(Actor actor, Group parent){
    // Scale and rotation are gathered through the old parent chain, including the actor's own
    // values. The stage position is computed before addActor, because the conversion uses the
    // current parent. Afterwards the new chain's values are divided out or subtracted. For
    // example, an actor of scale 1 under a parent of scale 2 has an accumulated scale of 2, and
    // under a new parent of scale 4 it becomes 0.5.
    Vector2 acc = getAccumulatedScale(actor);
    float rot = getAccumulatedRotation(actor);
    Vector2 origin = new Vector2(actor.getOriginX(), actor.getOriginY());
    Vector2 stagePos = actor.localToStageCoordinates(new Vector2(origin));
    parent.stageToLocalCoordinates(stagePos).sub(origin);
    actor.setPosition(stagePos.x, stagePos.y);
    parent.addActor(actor);
    Vector2 scale = getLocalScale(acc, actor);
    actor.setScale(scale.x, scale.y);
    actor.setRotation(getLocalRotation(rot, actor));
  }
  public static Vector2 getLocalPoint(Actor actor, int align){
    // Gives the aligned point relative to the actor's bottom-left corner. For example, the center
    // of a 100×50 actor is (50,25).
    return getPoint(actor, align).sub(getBottomLeft(actor));
  }
  public static Vector2 getBottomLeft(Actor actor){
    return getPoint(actor, Align.bottomLeft);
  }
  public static Vector2 getPoint(Actor actor, int align){
    return new Vector2(actor.getX(align), actor.getY(align));
  }
  public static Vector2 getStagePoint(Actor actor, int align){
    return toStageCoordinates(actor, getLocalPoint(actor, align));
  }
  public static Vector2 toStageCoordinates(Actor actor, Vector2 pos){
    return actor.localToStageCoordinates(new Vector2(pos));
  }

  /**
   * Includes the starting actor's own rotation as well as that of every ancestor.
   */
  public static float getAccumulatedRotation(Actor parent){
    float res = 0;
    while (parent!=null){
      res += parent.getRotation();
      parent = parent.getParent();
    }
    return res;
  }
  public static Vector2 getAccumulatedScale(Actor parent){
    Vector2 scale = new Vector2(1,1);
    while (parent!=null){
      scale.scl(parent.getScaleX(), parent.getScaleY());
      parent = parent.getParent();
    }
    return scale;
  }
  private void updateScreenSize(){
    screenWidth = (int) getUiStage().getViewport().getWorldWidth();
    screenHeight = (int) getUiStage().getViewport().getWorldHeight();
    // For example, a 720×1560 world with a 720×1280 design gives scaleX 1, scaleY about 1.22 and
    // scale about 1.22. long_device is true because 1560 − 1280 = 280, which is at least 200.
    scaleX = screenWidth *1f/ designWidth;
    scaleY = screenHeight *1f/ designHeight;
    scale = Math.max(Math.max(scaleX, scaleY), 1);
    AppData.instance.XPut("sw", screenWidth);
    AppData.instance.XPut("sh", screenHeight);
    AppData.instance.XPut("sScaleX", scaleX);
    AppData.instance.XPut("sScaleY", scaleY);
    AppData.instance.XPut("sScale", scale);
    AppData.instance.XPut("long_device", screenHeight - designHeight >= 200);
  }


  private void createStages() {
    addStage("stage_ui", createUiStage(), true);
    getUiStage().addActor(uiLayer);
    getUiStage().addActor(overlay);
    overlay.setTouchable(Touchable.disabled);
  }
  public static void setAlignedPosition(Actor actor, Vector2 newPos, int align) {
    actor.setPosition(newPos.x, newPos.y, align);
  }
  public static void setStagePosition(Actor actor, Vector2 pos, int align) {
    setAlignedPosition(actor, actor.getParent().stageToLocalCoordinates(new Vector2(pos)), align);
  }
  /**
   * Subtracts every ancestor's rotation, so the actor appears at the given angle in stage space.
   */
  public static void setStageRotation(Actor actor, float angle) {
    Actor parent = actor.getParent();
    while (parent!=null){
      angle -= parent.getRotation();
      parent = parent.getParent();
    }
    actor.setRotation(angle);
  }

  public static float getLocalRotation(float angle, Actor actor){
    return angle - getAccumulatedRotation(actor.getParent());
  }
  public static Vector2 getLocalScale(Vector2 scale, Actor actor){
    Vector2 pscale = getAccumulatedScale(actor.getParent());
    return scale.scl(1 / pscale.x, 1 / pscale.y);
  }

  public void act(float dt) {
    // addStage inserts at the front of the order, so the most recently added stage acts first.
    for (String key: stageOrder) stages.get(key).act(dt);
  }
  public void dispose() {
    for (Stage stage: stages.values()) stage.dispose();
  }

    public ShapeRenderer getShapeRenderer() {
    // The shape renderer is created once, and its matrices are refreshed from the batch on every call.
    if (shapeRenderer==null) (shapeRenderer = new ShapeRenderer()).setAutoShapeType(true);
    shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
    shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
    return shapeRenderer;
  }

  public Stage getUiStage() {
    return getStage("stage_ui");
  }
  public Stage getStage(String stageId) {
    return stages.get(stageId);
  }

  public boolean hasStage(String id) {return stageOrder.contains(id, false);}

  public void addStage(String id, Stage stage, boolean addInputProcessor) {
    stages.put(id, stage);
    // The input processor is appended to the multiplexer, so stages added earlier receive input
    // before stages added later.
    stageOrder.insert(0, id);
    if (addInputProcessor) inputs.addProcessor(stage);
  }

  public Stage createUiStage() {
    return createStage(batch);
  }
  public Stage createStage(Batch batch) {
    // The design size is the viewport's minimum world size, and the world extends along one axis
    // to fit the screen's aspect ratio.
    return new TouchTrackingStage(new ExtendViewport(designWidth, designHeight), batch);
  }

  public static class TouchTrackingStage extends Stage {
    private Actor lastHitActor;

    public TouchTrackingStage(Viewport scalableViewport, Batch batch) {
      super(scalableViewport, batch);
    }

    @Override
    public Actor hit(float stageX, float stageY, boolean touchable) {
      // Stage.touchDown calls hit, so this records the actor under the current touch for touchDown
      // to check.
      lastHitActor = super.hit(stageX, stageY, touchable);
      return lastHitActor;
    }

    // a touch on an enabled actor counts as handled even if nothing consumed it
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
      if (!super.touchDown(x, y, pointer, button)) {
        // Returning true stops the multiplexer from passing the touch on to later processors.
        if (lastHitActor == null || lastHitActor.getTouchable() != Touchable.enabled) return false;
      }
      return true;
    }
  }

  public void resetAll() {
    // Stage.clear also removes the uiLayer and overlay groups from the UI stage, and this method
    // does not add them back.
    for (String stage: stageOrder) stages.get(stage).clear();
  }
  public void resize(int width, int height) {
    for (Stage stage: stages.values()){
      stage.getViewport().setScreenSize(width, height);
      stage.getViewport().update(width, height);
      ((OrthographicCamera) stage.getCamera()).setToOrtho(false, stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
    }
    updateScreenSize();
  }
}
