// Stand-in for Minecraft's MouseInput: which button (0 left, 1 right).
package net.minecraft;

public record class_11910(int comp_4801, int comp_4797) {
}
