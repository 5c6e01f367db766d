// Stand-in for Minecraft's MinecraftClient (host program, not rebuilt): the state the mod reads and
// writes, filled in by the stand-in game.
package net.minecraft;

import java.io.File;

public class class_310 {
    public static final int WINDOW_WIDTH = 854, WINDOW_HEIGHT = 480;
    private static class_310 instance;

    public final File field_1697;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_636 field_1761;
    /** The connection to the server; null when not connected. */
    public class_634 networkHandler;

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, WINDOW_WIDTH, WINDOW_HEIGHT);
    }

    public class_634 method_1562() { return networkHandler; }
}
