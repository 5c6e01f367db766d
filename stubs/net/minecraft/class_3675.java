// Stand-in for Minecraft's InputUtil: the key type and a key by its GLFW code.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    public enum class_307 { field_1668 }

    public record class_306(int code) {}
}
