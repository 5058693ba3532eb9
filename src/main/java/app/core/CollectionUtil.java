/*
 * Static helpers shared by the other classes: conversions between libGDX collections, loop helpers
 * over ranges, indices and JSON children, and a delimiter search that Translator's CSV parsing
 * builds on. It also has polygon triangulation that drops flat triangles, number rounding, and
 * digit extraction. Every method keeps no state.
 */
package app.core;

import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;

public class CollectionUtil {
    public static <T> Array<T> toArray(ObjectSet<T> source) {
        Array<T> result=new Array<>();
        for (T item : source) result.add(item);
        return result;
    }

    // expands a name like "frame[1-3]" into "frame1", "frame2", "frame3"
    public static void expandRange(String range,Callbacks.Callback<String> callback) {
        // "frame[1-3]" gives the bracket part "[1-3]", the prefix "frame" and the bounds "1" and
        // "3". Text after the bracket joins the prefix, so "a[1-2]b" yields "ab1" and "ab2".
        if (range.contains("[")) {
            String rangePart= findBetween(range,"[","]");
            String prefix = range.replace(rangePart, "");
            String[] splits = rangePart.replace("[","").replace("]","").split("-");
            forRange(Integer.parseInt(splits[0]),Integer.parseInt(splits[1]),integer -> callback.accept(prefix+integer));
        }
        else callback.accept(range);
    }

    /**
     * The result includes both delimiters, and null means one is missing. With equal delimiters
     * the first pair is taken, otherwise the last opener. For example, findBetween("x\"ab\"y",
     * "\"", "\"") gives "\"ab\"".
     */
    public static String findBetween(String data,String first,String last) {
        int start, end;
        if (first.equals(last)) {
            start = data.indexOf(first);
        } else {
            start = data.lastIndexOf(first);
        }
        end = data.indexOf(last, start + 1);

        if (start == -1 || end == -1) {
            return null;
        }

        return data.substring(start, end + last.length());
    }
    public static String findSegment(String data,String first,String last) {
        return findBetween(data, first, last);
    }
    // swaps every delimited segment for a "\0"-prefixed key and stores the original segment under that key
    public static String escapeSegments(String data, String start, String end, ArrayMap<String, String> map) {
        while (true) {
            String substring = findBetween(data,start,end);
            if (substring == null) return data;
            // Keys are "\0" plus the map's current size. replace swaps every identical copy at
            // once, so duplicate segments share a single key.
            String key ="\0" +map.size;
            map.put(key,substring);
            data = data.replace(substring, key);
        }
    }

    /**
     * roundTo(3.14159f, 2) uses factor 100, rounds 314.159 to 314 and returns 3.14. A negative
     * place makes the factor 0, and the result is NaN.
     */
    public static double roundTo(float value,int place) {
        int factor = (int)Math.pow(10, place);
        return Math.round(value * factor) * 1.0d / factor;
    }
    // inclusive on both ends, counts down when end is below start
    public static<T> void forRange(int start,int end,Callbacks.Callback<Integer> callback) {
        // When start equals end the loop body never runs and end is delivered once. forRange(3, 1)
        // delivers 3, 2, 1.
        int dir = end - start > 0 ? 1 : -1;
        for (int i=start;i!=end;i=i+dir) {
            callback.accept(i);
        }
        callback.accept(end);
    }

    public static void forEachChild(JsonValue v, Callbacks.Callback<JsonValue> callback) {
        for (JsonValue obj : v) callback.accept(obj);
    }
    public static<T> void forEachItem(Iterable<T> iterable,Callbacks.Callback<T> callback) {
        for (T item:iterable) callback.accept(item);
    }
    public static void forEachIndex(Array iterable,Callbacks.Callback<Integer> callback) {
        for (int i=0;i<iterable.size;i++) callback.accept(i);
    }
    public static void forEachTriangle(Array<Vector2> points, Callbacks.Callback<Vector2[]> callback) {
        short[] indices = triangulate(toFloatArray(points));
        for (int i=0;i<indices.length;i+=3) {
            Vector2[] array = new Vector2[3];
            array[0] = points.get(indices[i]);
            array[1] = points.get(indices[i + 1]);
            array[2] = points.get(indices[i + 2]);
            // A zero distance means the third point lies on the line through the first two, so
            // flat (collinear) triangles are not passed on.
            if (Intersector.distanceLinePoint(array[0].x, array[0].y,
                    array[1].x, array[1].y, array[2].x, array[2].y) > 0)
                callback.accept(array);
        }
    }
    /**
     * Every non-digit is stripped, so "a1b2" gives 12 and "-5" gives 5. A string with no digits
     * gives -1.
     */
    public static int parseTrailingInt(String word) {
        word=word.replaceAll("[^0-9]", "");
        if (word.equals("")) word="-1";
        return Integer.parseInt(word);
    }
    public static short[] triangulate(float[] points) {
        return new EarClippingTriangulator().computeTriangles(points).toArray();
    }
    public static float[] toFloatArray(Array<Vector2> points) {
        // Coordinates are interleaved as x0, y0, x1, y1, matching the layout the triangulator
        // expects.
        float[] verts=new float[points.size*2];
        forEachIndex(points,i->{
            verts[i*2]=points.get(i).x;
            verts[i*2+1]=points.get(i).y;
        });
        return verts;
    }
    public static<T> ObjectSet<T> toSet(Array<T> array) {
        ObjectSet<T> newSet=new ObjectSet<>();
        newSet.addAll(array);
        return newSet;
    }
    public static void repeat(int times, Callbacks.Task task) {
        // Zero or a negative count runs nothing.
        if (times<=0) return;
        for (int i=0;i<times;i++) task.Run();
    }
}
