// Stand-in for Minecraft's ClientPlayNetworkHandler and, behind it, the game's server (not rebuilt):
// it prints each command and carries out the game mode changes as the server would.
package net.minecraft;

public class class_634 {
    public void method_45730(String command) {
        System.out.println("[server] /" + command);
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return;
        if (command.equals("gamemode creative")) player.method_31549().field_7477 = true;
        if (command.equals("gamemode survival")) player.method_31549().field_7477 = false;
    }
}
