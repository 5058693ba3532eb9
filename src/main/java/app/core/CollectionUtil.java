package app.core;

import c2.s_2;

import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.c_2;
import com.badlogic.gdx.utils.e0_2;

public class CollectionUtil {
    public static <T> b_2<T> copyToArray(e0_2<T> source) {
        b_2<T> result=new b_2<>();
        for (T item : source) result.e(item);
        return result;
    }

    // expands a name like "frame[1-3]" into "frame1", "frame2", "frame3"
    public static void expandRange(String range,Callbacks.Callback<String> callback) {
        if (range.contains("[")) {
            String charLayers= findBetween(range,"[","]");
            String prefix = range.replace(charLayers, "");
            String[] splits = charLayers.replace("[","").replace("]","").split("-");
            forRange(Integer.parseInt(splits[0]),Integer.parseInt(splits[1]),integer -> callback.accept(prefix+integer));
        }
        else callback.accept(range);
    }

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

        String substringWithDelimiters = data.substring(start, end + last.length());
        return substringWithDelimiters;
    }
    // swaps every delimited segment for a "\0"-prefixed key and stores the original segment under that key
    public static String escapeSegments(String data, String start, String end, c_2<String, String> map) {
        while (true) {
            String substring = findBetween(data,start,end);
            if (substring == null) return data;
            String key ="\0" +map.p;
            map.o(key,substring);
            data = data.replace(substring, key);
        }
    }

    public static double roundTo(float value,int place) {
        int token = (int)Math.pow(10, place);
        return (int)(value * token) * 1.0d / token;
    }
    // inclusive on both ends, counts down when end is below start
    public static<T> void forRange(int start,int end,Callbacks.Callback<Integer> callback) {
        int dir = end - start > 0 ? 1 : -1;
        for (int i=start;i!=end;i=i+dir) {
            callback.accept(i);
        }
        callback.accept(end);
    }

    public static void forEachChild(com.badlogic.gdx.utils.v_2 v, Callbacks.Callback<com.badlogic.gdx.utils.v_2> callback) {
        for (com.badlogic.gdx.utils.v_2 obj : v) callback.accept(obj);
    }
    public static<T> void forEachItem(Iterable<T> iterable,Callbacks.Callback<T> callback) {
        for (T item:iterable) callback.accept(item);
    }
    public static void forEachIndex(b_2 iterable,Callbacks.Callback<Integer> callback) {
        for (int i=0;i<iterable.o;i++) callback.accept(i);
    }
    public static void forEachTriangle(b_2<s_2> points, Callbacks.Callback<s_2[]> callback) {
        short[] indices = triangulate(toFloatArray(points));
        for (int i=0;i<indices.length;i+=3) {
            s_2[] array = new s_2[3];
            array[0] = points.get(indices[i]);
            array[1] = points.get(indices[i + 1]);
            array[2] = points.get(indices[i + 2]);
            if (c2.i_2.a(array[0].n, array[0].o,
                    array[1].n, array[1].o, array[2].n, array[2].o) > 0)
                callback.accept(array);
        }
    }
    public static int parseTrailingInt(String word) {
        word=word.replaceAll("[^0-9]", "");
        if (word.equals("")) word="-1";
        return Integer.parseInt(word);
    }
    public static short[] triangulate(float[] points) {
        return new c2.d_2().c(points).j();
    }
    public static float[] toFloatArray(b_2<s_2> points) {
        float[] verts=new float[points.o*2];
        forEachIndex(points,i->{
            verts[i*2]=points.get(i).n;
            verts[i*2+1]=points.get(i).o;
        });
        return verts;
    }
    public static<T> e0_2<T> toOrderedSet(b_2<T> array) {
        e0_2<T> newSet=new e0_2<>();
        newSet.e(array);
        return newSet;
    }
    public static void repeat(int times, Callbacks.Task task) {
        if (times<=0) return;
        for (int i=0;i<times;i++) task.Run();
    }
}
