/*
 * Static helpers over libGDX's Gdx services (delayed and posted runnables, logging, internal and
 * local files, vibration, heap figures), wrappers that catch exceptions and fall back, a parser
 * for four-number tuples and a set of small functional interfaces, plus instance methods over the
 * "Save" preferences. The constructor opens those preferences, so it needs Gdx.app to exist, and
 * it points both instance and storage at itself; a later construction replaces both.
 * updateMaxHeapSize is the one helper that reaches into AppData.instance, which must exist before
 * it is called.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class Callbacks {
    public static Callbacks instance;
    public static Callbacks storage;
    private final Preferences prefs;

    public Callbacks() {
        this.prefs = Gdx.app.getPreferences("Save");
        instance = this;
        storage = this;
    }

    /**
     * libGDX's Timer runs the task on the application thread after delaySeconds; the returned Task
     * can be cancelled before it fires.
     */
    public static Timer.Task runOnMainDelayed(Runnable runnable, float delaySeconds) {
        return Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                runnable.run();
            }
        }, delaySeconds);
    }

    /**
     * A fixed 60 fps frame length, about 0.0167 s, not the measured one; getDeltaTime gives the
     * measured delta.
     */
    public static float frameDelay() {
        return 1.0f / 60.0f;
    }

    public static void logError(Object message) {
        // Concatenating with an empty string turns a null message into the text null instead of
        // throwing.
        Gdx.app.error("error", "" + message);
    }

    public static float getDeltaTime() {
        return Gdx.graphics.getDeltaTime();
    }

    public static FileHandle getFileHandle(String path) {
        return Gdx.files.internal(path);
    }

    // Recursively collects files below dir; an empty filter matches every extension.
    public static Array<FileHandle> listFiles(FileHandle dir, String filter) {
        Array<FileHandle> files = new Array<>();
        for (FileHandle file : dir.list()) {
            // A .DS_Store file has its extension read after the leading dot, so these are dropped
            // whatever the filter.
            if (file.extension().equals("DS_Store")) continue;
            if (file.isDirectory()) {
                files.addAll(listFiles(file, filter));
            } else if (filter.equals("") || file.extension().equals(filter)) {
                files.add(file);
            }
        }
        return files;
    }

    public static long getAvailableHeapMb() {
        Runtime runtime = Runtime.getRuntime();
        // Used and max heap are each truncated to whole MiB before subtracting: max 512, total
        // 200, free 50 gives 512 - 150 = 362.
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / 1048576;
        long maxMb = runtime.maxMemory() / 1048576;
        return maxMb - usedMb;
    }

    // Stores the current free heap and records it as the max when it exceeds the stored max.
    public static long updateMaxHeapSize() {
        long currentHeap = getAvailableHeapMb();
        // The -1 default makes the first call store whatever is free as the max.
        long storedMax = (Long) AppData.instance.getWithDefault("maxHeapSize", -1L);
        AppData.instance.XPut("preHeapSize", currentHeap);
        if (currentHeap > storedMax) {
            AppData.instance.XPut("maxHeapSize", currentHeap);
        }
        // Reading back gives the larger of the old max and the current free heap.
        return (Long) AppData.instance.getWithDefault("maxHeapSize", -1L);
    }

    public static String readText(String path) {
        return getFileHandle(path).readString();
    }

    public static void logInfo(Object message) {
        Gdx.app.log("log", "" + message);
    }

    public static void postToMainThread(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    // run, runLater and runOnMain all hand the runnable to the game loop thread.
    public static void run(Runnable runnable) {
        postToMainThread(runnable);
    }

    public static void runLater(Runnable runnable) {
        postToMainThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        postToMainThread(runnable);
    }

    public static void vibrate(int milliseconds) {
        Gdx.input.vibrate(milliseconds);
    }

    public static <T> T tryOr(ResultTask<T> task, ResultTask<T> fallback) {
        return runOrFallbackLogged(task, fallback, false);
    }

    public static <T> T runOrFallbackLogged(ResultTask<T> task, ResultTask<T> fallback, boolean logError) {
        try {
            // Only Exception is caught; Errors, and anything the fallback itself throws, reach the
            // caller.
            return task.Run();
        } catch (Exception e) {
            if (logError) {
                e.printStackTrace();
            }
            return fallback.Run();
        }
    }

    public static void runSafely(Task task) {
        runSafelyLogged(task, false);
    }

    public static void runSafelyLogged(Task task, boolean logError) {
        try {
            // Failures are swallowed; with logError false nothing is printed at all.
            task.Run();
        } catch (Exception e) {
            if (logError) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseLater(int handle) {
        // Zero and negative handles return without touching GL; a failing delete is swallowed by
        // runSafely.
        if (handle <= 0) {
            return;
        }
        runSafely(() -> releaseHandle(handle));
    }

    public static void setConfigValue(String path, String value) {
        // Writes to the app's local storage, replacing any existing content since append is false.
        Gdx.files.local(path).writeString(value, false);
    }

    private static void releaseHandle(int handle) {
        // The delete runs at once on the calling thread, which needs the GL context.
        Gdx.gl.glDeleteTexture(handle);
    }

    public float getFloat(String name, float defaultValue) {
        // Preferences getters return the given default when the key is absent.
        return prefs.getFloat(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return prefs.getInteger(name, defaultValue);
    }

    public String getString(String name, String defaultValue) {
        return prefs.getString(name, defaultValue);
    }

    public boolean hasKey(String name) {
        return prefs.contains(name);
    }

    // True when the key is stored (callers load the stored value then).
    public boolean isStored(String name) {
        return hasKey(name);
    }

    public void putFloat(String name, float value) {
        prefs.putFloat(name, value);
        // Each put is followed by flush, so values are not held back until some later flush.
        prefs.flush();
    }

    public void putInt(String name, int value) {
        prefs.putInteger(name, value);
        prefs.flush();
    }

    public void putString(String name, String value) {
        prefs.putString(name, value);
        prefs.flush();
    }

    public interface BiMapper<T, T1, T2> {
        T map(T1 left, T2 right);

        /**
         * apply forwards to map, so a lambda fits whichever name the caller uses.
         */
        default T apply(T1 left, T2 right) {
            return map(left, right);
        }
    }

    public interface BiCallback<T1, T2> {
        void accept(T1 left, T2 right);

        default void call(T1 left, T2 right) {
            accept(left, right);
        }
    }

    public interface Callback<T> {
        void accept(T value);

        /**
         * call and invoke are both alternate names for accept.
         */
        default void call(T value) {
            accept(value);
        }

        default void invoke(T value) {
            accept(value);
        }
    }

    public interface Mapper<T, T1> {
        T map(T1 value);

        default T apply(T1 value) {
            return map(value);
        }
    }

    public static class Rect {
        public float first;
        public float second;
        public float third;
        public float fourth;

        public Rect(String encoded) {
            // Parentheses are stripped and the rest split on commas: "(1, 2.5, 3, 4)" gives 1,
            // 2.5, 3 and 4, since parseFloat ignores the spaces. Fewer than four values throws;
            // values past the fourth are ignored.
            String cleaned = encoded.replace("(", "").replace(")", "");
            String[] values = cleaned.split(",");
            first = Float.parseFloat(values[0]);
            second = Float.parseFloat(values[1]);
            third = Float.parseFloat(values[2]);
            fourth = Float.parseFloat(values[3]);
        }

        @Override
        public String toString() {
            // Floats print with a decimal point, so (1,2,3,4) comes back as (1.0,2.0,3.0,4.0),
            // which the constructor reads again.
            return "(" + first + "," + second + "," + third + "," + fourth + ")";
        }
    }

    public interface ResultTask<T> {
        T Run();
    }

    public interface Task {
        void Run();
    }

    public interface TriConsumer<T1, T2, T3> {
        void accept(T1 first, T2 second, T3 third);
    }

    public static class Holder<T> {
        private T value;

        /**
         * Starts empty; get/getValue and set/setValue are paired aliases over the one field.
         */
        public Holder() {
            setValue(null);
        }

        public T getValue() {
            return value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            setValue(value);
        }

        public void setValue(T value) {
            this.value = value;
        }

        public Holder(T init) {
            setValue(init);
        }
    }

    public interface Consumer<T> extends Callback<T> {
    }

    public interface Run1<T> extends Callback<T> {
    }

    public interface Callback2<T1, T2> extends BiCallback<T1, T2> {
    }

    /**
     * Unlike Mapper, the input type comes first and the result last: Function1<String, Integer>
     * maps a String to an Integer.
     */
    public interface Function1<T1, T> extends Mapper<T, T1> {
    }

    /**
     * As with Function1, the inputs lead and the result type is last.
     */
    public interface Function2<T1, T2, T> extends BiMapper<T, T1, T2> {
    }

    public interface BinaryOp<T1, T2, T> extends BiMapper<T, T1, T2> {
    }

    public interface Supplier<T> extends ResultTask<T> {
    }

    public interface Producer<T> extends ResultTask<T> {
    }

    /**
     * Parses the same four-value text as Rect.
     */
    public static class Vector4 extends Rect {
        public Vector4(String encoded) {
            super(encoded);
        }
    }
}
