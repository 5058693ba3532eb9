package app.resources;

/**
 * Layout resource ids, kept as plain ints so callers can look up a layout by field name.
 */
public final class ResourceIds {
    public static int layoutBoard = 2131558404;
    public static int layoutGame = 2131558428;
    public static int layoutMenu = 2131558434;
    public static int layoutResult = 2131558449;
    public static int layoutStart = 2131558459;
}
