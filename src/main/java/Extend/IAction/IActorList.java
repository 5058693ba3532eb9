/*
 * Runs one list operation, chosen by listType, on a list of actors found through a target actor's
 * params. The list is the target's parent group map list, a fresh array of the target's group
 * children, or an Array stored under a named param, while values come from another actor found by
 * valueActor. For, Random and RandomWeight pass chosen actors to SuperRun, and the list size is
 * written to param_size before and after the operation.
 */
package Extend.IAction;

import JalneTor.IObject.IAction.IMulAction;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IParam;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.core.CollectionUtil;
import app.core.JsonFacade;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

public class IActorList extends IMulAction.IEvent {
    public ListType listType = ListType.Add;
    public String param = "", value = "", paramActor = "", valueActor = "";
    public String fromIndex = "0", toIndex = "";
    public boolean none_skip_line_to_wrap;

    @Override
    public JsonValue ToJson() {
        return JsonFacade.toJson(this);
    }

    public IActorList() {
        runType = IMulAction.RunType.Immediate;
    }

    private Array<IActor> GetChildren(IActor actor) {
        Array<IActor> res = new Array<>();
        // Builds a new Array each call, so edits made in the "children" mode do not change the
        // group itself.
        for (Actor child : actor.GetGroup().getChildren()) res.add(IActor.GetIActor(child));
        return res;
    }

    private Array<IActor> GetList(IParam iParam) {
        if (param.isEmpty()) return iParam.GetIGroup().iMap.list;
        else if (param.equals("children")) return GetChildren(iParam.GetIActor());
        else {
            // A missing named param is created as an empty Array, so Add on a new name starts a
            // new list.
            if (!iParam.Has(param)) iParam.XPut(param, new Array<>());
            return iParam.Get(param);
        }
    }

    private Array<IActor> GetListValue() {
        IActor target = acIActor.IParentFind(GetString(valueActor));
        if (value.isEmpty()) return target.IGroup().iMap.list;
        else if (value.equals("children")) return GetChildren(target);
        else return target.iParam.Get(value);
    }

    private IActor GetValue() {
        if (value.isEmpty()) return acIActor.IParentFind(GetString(valueActor));
        else return acIActor.IParentFind(GetString(valueActor)).iParam.Get(value);
    }

    public enum ListType {Add, AddAll, Remove, Clear, Shuffle, SortMin, SortMax, For, Random, RandomWeight}

    @Override
    protected void IRun() {
        IParam actorParam = acIActor.IParentFind(GetString(paramActor)).iParam;

        Array<IActor> list = GetList(actorParam);
        // Written without an event first, then again with an event once the operation has changed
        // the list.
        actorParam.XPut(param + "_size", list.size);

        switch (listType) {
            case Add -> list.add(GetValue());
            case AddAll -> list.addAll(GetListValue());
            case Remove -> list.removeValue(GetValue(), true);
            case Clear -> list.clear();
            case Shuffle -> list.shuffle();
            // Ascending by the integer param named by value; SortMax swaps the operands for
            // descending order.
            case SortMin -> list.sort((a, b) -> Integer.compare(a.iParam.Get(value), b.iParam.Get(value)));
            case SortMax -> list.sort((a, b) -> Integer.compare(b.iParam.Get(value), a.iParam.Get(value)));
            case For -> {
                if (toIndex.isEmpty())
                    for (IActor o : list) {
                        // Each visited actor gets its position as param_index before SuperRun runs
                        // on it.
                        o.iParam.XPut_RunEvent(param + "_index", list.indexOf(o, true)); // add run event
                        SuperRun(o);
                    }
                else {
                    int from = GetInt(fromIndex);
                    int to = GetInt(toIndex);
                    // A range whose from is above its to runs nothing.
                    if (from > to) break;
                    CollectionUtil.forRange(from, to, i -> {
                        list.get(i).iParam.XPut_RunEvent(param + "_index", i); // add run event
                        SuperRun(list.get(i));
                    });
                }
            }
            case Random -> SuperRun(list.random());
            case RandomWeight -> {
                RandomCollection weighted = new RandomCollection();
                // Actors without a positive weight are left out; if none remain, total stays 0 and
                // nothing runs.
                for (IActor o : list) weighted.add(o.iParam.Get("weight", 0f), o);
                if (weighted.total > 0) SuperRun(weighted.next());
            }
        }
        actorParam.XPut_RunEvent(param + "_size", list.size);
    }

    /**
     * Picks actors with probability proportional to weight by storing the running total of weights
     * as each key.
     */
    public static class RandomCollection {
        private final NavigableMap<Double, IActor> map = new TreeMap<>();
        private final Random random;
        private double total = 0;

        public RandomCollection() {
            this(new Random());
        }

        public RandomCollection(Random random) {
            this.random = random;
        }

        public RandomCollection add(double weight, IActor result) {
            if (weight <= 0) return this;
            total += weight;
            map.put(total, result);
            return this;
        }

        public IActor next() {
            double value = random.nextDouble() * total;
            // With weights 2 and 3 the keys are 2 and 5; a draw of 3.1 maps to key 5, the second
            // actor, while a draw below 2 maps to the first.
            return map.higherEntry(value).getValue();
        }
    }

    public String note() {
        return "param hoặc value bằng empty->iMap.list, children->group.children()";
    }
}
