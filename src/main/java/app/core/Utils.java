package app.core;

import com.badlogic.gdx.utils.b_2;

import engine.Engine;
import engine.KeyValueStore;

import files.FileEntry;

public class Utils {
    public static Utils instance;
    private final KeyValueStore prefs;

    public Utils() {
        this.prefs = Engine.app.openPreferences("Save");
        instance = this;
    }

    public static com.badlogic.gdx.utils.y0_2.a_2 schedule(Runnable runnable, float delaySeconds) {
        return com.badlogic.gdx.utils.y0_2.c(new com.badlogic.gdx.utils.y0_2.a_2() {
            @Override
            public void run() {
                runnable.run();
            }
        }, delaySeconds);
    }

    public static float getFrameTime() {
        return 1.0f / 60.0f;
    }

    public static void logError(Object message) {
        Engine.app.error("error", "" + message);
    }

    public static float getDeltaTime() {
        return Engine.graphics.getDeltaTime();
    }

    public static FileEntry getFileHandle(String path) {
        return Engine.files.open(path);
    }

    // Recursively collects files below dir; an empty filter matches every extension.
    public static b_2<FileEntry> listFiles(FileEntry dir, String filter) {
        b_2<FileEntry> files = new b_2<>();
        for (FileEntry file : dir.list()) {
            if (file.extension().equals("DS_Store")) continue;
            if (file.isDirectory()) {
                files.i(listFiles(file, filter));
            } else if (filter.equals("") || file.extension().equals(filter)) {
                files.e(file);
            }
        }
        return files;
    }

    public static long getAvailableHeapMb() {
        Runtime runtime = Runtime.getRuntime();
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / 1048576;
        long maxMb = runtime.maxMemory() / 1048576;
        return maxMb - usedMb;
    }

    // Stores the current free heap and records it as the max when it grew since the previous call.
    public static long updateMaxHeapSize() {
        long currentHeap = getAvailableHeapMb();
        long storedNegativeMax = (Long) AppData.instance.getWithDefault("preHeapSize", -1L);
        AppData.instance.XPut("preHeapSize", currentHeap);
        if (currentHeap > storedNegativeMax) {
            AppData.instance.XPut("maxHeapSize", currentHeap);
        }
        return (Long) AppData.instance.getWithDefault("maxHeapSize", -1L);
    }

    public static String readText(String path) {
        return getFileHandle(path).readString();
    }

    public static void logInfo(Object message) {
        Engine.app.log("log", "" + message);
    }

    public static void postToMainThread(Runnable runnable) {
        Engine.app.post(runnable);
    }

    public static <T> T runOrFallback(ResultTask<T> task, ResultTask<T> fallback) {
        return runOrFallbackLogged(task, fallback, false);
    }

    public static <T> T runOrFallbackLogged(ResultTask<T> task, ResultTask<T> fallback, boolean logError) {
        try {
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
            task.Run();
        } catch (Exception e) {
            if (logError) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseLater(int handle) {
        if (handle <= 0) {
            return;
        }
        runSafely(() -> releaseHandle(handle));
    }

    public static void setConfigValue(String path, String value) {
        Engine.files.openWritable(path).writeString(value, false);
    }

    private static void releaseHandle(int handle) {
        Engine.gl.deleteHandle(handle);
    }

    public float getFloat(String name, float defaultValue) {
        return prefs.getFloat(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return prefs.getInt(name, defaultValue);
    }

    public String getString(String name, String defaultValue) {
        return prefs.getString(name, defaultValue);
    }

    public boolean hasKey(String name) {
        return prefs.contains(name);
    }

    public void putFloat(String name, float value) {
        prefs.putFloat(name, value);
        prefs.flush();
    }

    public void putInt(String name, int value) {
        prefs.putInt(name, value);
        prefs.flush();
    }

    public void putString(String name, String value) {
        prefs.putString(name, value);
        prefs.flush();
    }

    public interface BiMapper<T, T1, T2> {
        T map(T1 left, T2 right);
    }

    public interface BiCallback<T1, T2> {
        void accept(T1 left, T2 right);
    }

    public interface Callback<T> {
        void accept(T value);
    }

    public interface Mapper<T, T1> {
        T map(T1 value);
    }

    public static class Rect {
        public float first;
        public float second;
        public float third;
        public float fourth;

        public Rect(String encoded) {
            String cleaned = encoded.replace("(", "").replace(")", "");
            String[] values = cleaned.split(",");
            first = Float.parseFloat(values[0]);
            second = Float.parseFloat(values[1]);
            third = Float.parseFloat(values[2]);
            fourth = Float.parseFloat(values[3]);
        }

        @Override
        public String toString() {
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

        public Holder() {
            setValue(null);
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

        public Holder(T init) {
            setValue(init);
        }
    }
}
