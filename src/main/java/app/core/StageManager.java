package app.core;

import a2.q_2;

import c2.s_2;

import com.badlogic.gdx.scenes.scene2d.e_2;
import com.badlogic.gdx.scenes.scene2d.h_2;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.c_2;

import g1.m_2;

import n1.j_2;

public class StageManager {
  public float scaleX, scaleY, scale;
  public int screenWidth, screenHeight;
  public static StageManager instance;
  private q_2 camera;
  private final b_2<String> stageOrder = new b_2<>();
  private final c_2<String, h_2> stages = new c_2<>();
  public e_2 uiLayer = new e_2();
  public e_2 overlay = new e_2();
  public final m_2 inputs = new m_2();
  public final o1.a_2 screenInfo; public int designWidth, designHeight;

  public StageManager(int designWidth, int designHeight, o1.a_2 screenInfo) {
    instance = this;
    this.designWidth = designWidth; this.designHeight = designHeight;
    this.screenInfo = screenInfo;
    createStages();
    updateScreenSize();
    // The multiplexer is registered as the global input processor so every added stage receives
    // input.
    g1.i_2.d.a(inputs);
    g1.i_2.d.b(4, true);
  }

  public static void reparentKeepPosition(com.badlogic.gdx.scenes.scene2d.b_2 actor, e_2 parent){
    s_2 acc = getAccumulatedScale(actor);
    float rot = getAccumulatedRotation(actor);
    // The actor is moved so its origin keeps the same stage point, then scale and rotation are
    // divided out by the new parent's totals.
    s_2 origin = new s_2(actor.getOriginX(), actor.getOriginY());
    s_2 stagePos = actor.localToStageCoordinates(new s_2(origin));
    // Subtracting the origin turns the origin's position back into the actor's bottom-left
    // position.
    parent.stageToLocalCoordinates(stagePos).E(origin);
    actor.setPosition(stagePos.n, stagePos.o);
    // The actor is added before the local scale and rotation are computed, because those read the
    // new parent chain.
    parent.addActor(actor);
    s_2 scale = getLocalScale(acc, actor);
    actor.setScale(scale.n, scale.o);
    actor.setRotation(getLocalRotation(rot, actor));
  }
  public static s_2 getLocalPoint(com.badlogic.gdx.scenes.scene2d.b_2 actor, int align){
    return getPoint(actor, align).E(getCenter(actor));
  }
  public static s_2 getCenter(com.badlogic.gdx.scenes.scene2d.b_2 actor){
    // Alignment 12 is passed to get the actor's center point.
    return getPoint(actor, 12);
  }
  public static s_2 getPoint(com.badlogic.gdx.scenes.scene2d.b_2 actor, int align){
    return new s_2(actor.getX(align), actor.getY(align));
  }
  public static s_2 getStagePoint(com.badlogic.gdx.scenes.scene2d.b_2 actor, int align){
    return toStageCoordinates(actor, getLocalPoint(actor, align));
  }
  public static s_2 toStageCoordinates(com.badlogic.gdx.scenes.scene2d.b_2 actor, s_2 pos){
    return actor.localToStageCoordinates(new s_2(pos));
  }

  public static float getAccumulatedRotation(com.badlogic.gdx.scenes.scene2d.b_2 parent){
    float res = 0;
    while (parent!=null){
      res += parent.getRotation();
      parent = parent.getParent();
    }
    return res;
  }
  public static s_2 getAccumulatedScale(com.badlogic.gdx.scenes.scene2d.b_2 parent){
    s_2 scale = new s_2(1,1);
    while (parent!=null){
      // Scales multiply up the chain, e.g. parent 2 and child 0.5 give 1.
      scale.u(parent.getScaleX(), parent.getScaleY());
      parent = parent.getParent();
    }
    return scale;
  }
  private void updateScreenSize(){
    screenWidth = (int) getUiStage().A0().i();
    screenHeight = (int) getUiStage().A0().h();
    scaleX = screenWidth *1f/ designWidth;
    scaleY = screenHeight *1f/ designHeight;
    // Never below 1: a 720 wide design on a 1080 wide screen gives 1.5, while a smaller screen
    // still gives 1.
    scale = Math.max(Math.max(scaleX, scaleY), 1);
    AppData.instance.XPut("sw", screenWidth);
    AppData.instance.XPut("sh", screenHeight);
    AppData.instance.XPut("sScaleX", scaleX);
    AppData.instance.XPut("sScaleY", scaleY);
    AppData.instance.XPut("sScale", scale);
    // Marks screens at least 200 units taller than the design height.
    AppData.instance.XPut("long_device", screenHeight - designHeight >= 200);
  }


  private void createStages() {
    addStage("stage_ui", createUiStage(), true);
    getUiStage().e0(uiLayer);
    getUiStage().e0(overlay);
    overlay.setTouchable(com.badlogic.gdx.scenes.scene2d.i_2.disabled);
  }
  public static void setAlignedPosition(com.badlogic.gdx.scenes.scene2d.b_2 actor, s_2 newPos, int align) {
    actor.setPosition(newPos.n, newPos.o, align);
  }
  public static void setStagePosition(com.badlogic.gdx.scenes.scene2d.b_2 actor, s_2 pos, int align) {
    setAlignedPosition(actor, actor.getParent().stageToLocalCoordinates(new s_2(pos)), align);
  }
  public static void setStageRotation(com.badlogic.gdx.scenes.scene2d.b_2 actor, float angle) {
    com.badlogic.gdx.scenes.scene2d.b_2 parent = actor.getParent();
    while (parent!=null){
      angle -= parent.getRotation();
      parent = parent.getParent();
    }
    actor.setRotation(angle);
  }

  public static float getLocalRotation(float angle, com.badlogic.gdx.scenes.scene2d.b_2 actor){
    return angle - getAccumulatedRotation(actor.getParent());
  }
  public static s_2 getLocalScale(s_2 scale, com.badlogic.gdx.scenes.scene2d.b_2 actor){
    s_2 pscale = getAccumulatedScale(actor.getParent());
    return scale.u(1 / pscale.n, 1 / pscale.o);
  }

  public void act(float dt) {
    // Stages are stored newest first, so the most recently added stage acts first.
    for (String key: stageOrder) stages.i(key).b0(dt);
  }
  public void dispose() {
    for (h_2 stage: stages.s()) stage.f();
  }

    public q_2 getCamera() {
    // The camera is created once, and its settings are refreshed from screenInfo on every call.
    if (camera==null) (camera = new q_2()).k0(true);
    camera.a0(screenInfo.i());
    camera.J(screenInfo.y());
    return camera;
  }

  public h_2 getUiStage() {
    return getStage("stage_ui");
  }
  public h_2 getStage(String stageId) {
    return stages.i(stageId);
  }

  public boolean hasStage(String id) {return stageOrder.o(id, false);}

  public void addStage(String id, h_2 stage, boolean addInputProcessor) {
    stages.o(id, stage);
    // Inserting at index 0 keeps the newest stage first in the order.
    stageOrder.s(0, id);
    if (addInputProcessor) inputs.a(stage);
  }

  public h_2 createUiStage() {
    return createStage(screenInfo);
  }
  public h_2 createStage(o1.a_2 screenInfo) {
    return new TouchTrackingStage(new l2.a_2(designWidth, designHeight), screenInfo);
  }

  public static class TouchTrackingStage extends h_2 {
    private com.badlogic.gdx.scenes.scene2d.b_2 lastHitActor;

    public TouchTrackingStage(l2.c_2 scalableViewport, o1.a_2 screenInfo) {
      super(scalableViewport, screenInfo);
    }

    @Override
    public com.badlogic.gdx.scenes.scene2d.b_2 C0(float stageX, float stageY, boolean touchable) {
      lastHitActor = super.C0(stageX, stageY, touchable);
      return lastHitActor;
    }

    // a touch on an enabled actor counts as handled even if nothing consumed it
    @Override
    public boolean l(int x, int y, int pointer, int button) {
      if (!super.l(x, y, pointer, button)) {
        // A hit on an enabled actor counts as handled, so the touch is not passed on to later
        // processors.
        if (lastHitActor == null || lastHitActor.getTouchable() != com.badlogic.gdx.scenes.scene2d.i_2.enabled) return false;
      }
      return true;
    }
  }

  public void resetAll() {
    for (String stage: stageOrder) stages.i(stage).n0();
  }
  public void resize(int width, int height) {
    for (h_2 stage: stages.s()){
      stage.A0().m(width, height);
      // Every stage gets the new size before the shared screen values are recomputed from the UI
      // stage.
      stage.A0().p(width, height);
      ((j_2) stage.u0()).d(false, stage.A0().i(), stage.A0().h());
    }
    updateScreenSize();
  }
}
