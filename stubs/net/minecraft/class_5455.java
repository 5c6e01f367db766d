// Stand-in for Minecraft's DynamicRegistryManager: items are looked up in class_1802 here, so it
// holds nothing and is only handed on.
package net.minecraft;

public class class_5455 {
}
