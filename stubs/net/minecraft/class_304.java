// Stand-in for Minecraft's KeyBinding: counts the presses of its key, as the game reports them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
        ALL.add(this);
    }

    /** True once a press, counting the presses down. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public static void method_1420(class_3675.class_306 key) {
        for (class_304 binding : ALL) if (binding.code == key.code()) binding.timesPressed++;
    }

    /** The stand-in game starting again in the same JVM drops the bindings of the earlier start. */
    public static void clearAll() { ALL.clear(); }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
