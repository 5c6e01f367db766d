// Stand-in for Minecraft's CharInput: one typed character.
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
}
