// Stand-in for Minecraft's ClientPlayerEntity: XP, inventory, abilities and whether it lives.
package net.minecraft;

public class class_746 {
    public int field_7520;
    public float field_7510;
    public int field_7495;
    public final class_1723 field_7498 = new class_1723();
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    /** Cleared by the stand-in game's die, set again by respawn. */
    public boolean alive = true;

    public class_1661 method_31548() { return inventory; }

    public class_1656 method_31549() { return abilities; }

    public boolean method_5805() { return alive; }
}
