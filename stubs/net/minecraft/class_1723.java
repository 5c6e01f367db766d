// Stand-in for Minecraft's PlayerScreenHandler: the stand-in inventory is the only copy, so there
// is nothing to send.
package net.minecraft;

public class class_1723 {
    public void method_7623() {}
}
