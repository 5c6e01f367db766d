// Stand-in for Minecraft's ClientPlayerInteractionManager: prints each creative slot click it would send.
package net.minecraft;

public class class_636 {
    public void method_2909(class_1799 stack, int slotId) {
        System.out.println("[server] creative slot " + slotId + " = " + stack);
    }
}
