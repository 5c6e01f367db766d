// Stand-in for Minecraft's Items: the items src/ names, also the item registry here.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1802 {
    private static final Map<String, class_1792> BY_ID = new HashMap<>();

    public static final class_1792 field_8398 = register("skeleton_skull");
    public static final class_1792 field_8802 = register("diamond_sword");
    public static final class_1792 field_22022 = register("netherite_sword");
    public static final class_1792 field_49814 = register("mace");
    public static final class_1792 field_8301 = register("end_crystal");
    public static final class_1792 field_8069 = register("tnt_minecart");
    public static final class_1792 field_8463 = register("golden_apple");
    public static final class_1792 field_8102 = register("bow");
    public static final class_1792 field_8255 = register("shield");

    private class_1802() {}

    private static class_1792 register(String name) {
        class_1792 item = new class_1792("minecraft:" + name);
        BY_ID.put(item.id(), item);
        return item;
    }

    /** The item with this id, or null when there is none. */
    public static class_1792 byId(String id) { return BY_ID.get(id); }
}
