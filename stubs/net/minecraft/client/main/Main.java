// Stand-in for the game itself (Minecraft's client with Fabric Loader; host program, not rebuilt):
// it makes the client and a player, loads the mods that fabric.mod.json names, and turns lines of
// standard input into the player's keys, clicks, typing and ticks, printing what happens.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.StringJoiner;
import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Main {
    public final class_310 client;
    /** The frame drawn last, by a tick or a screenshot. */
    public class_332 frame;
    private int mouseX, mouseY;

    /** Starts the game in gameDir: a connected client, a living player in survival, the mods loaded. */
    public Main(File gameDir) throws Exception {
        // A start in a running JVM begins as a new process would, with nothing left of an earlier one.
        ClientTickEvents.END_CLIENT_TICK.clear();
        class_304.clearAll();
        client = new class_310(gameDir);
        client.field_1687 = new class_638();
        client.networkHandler = new class_634();
        client.field_1761 = new class_636();
        client.field_1724 = new class_746();
        // As Fabric Loader does: each class under entrypoints.client is made and initialised.
        try (Reader in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Main game = new Main(new File(args.length > 0 ? args[0] : "run"));
        System.out.println("[game] started; commands: key, type, click, scroll, tick, screenshot, give, xp, gamemode, die, respawn, inventory");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) game.run(line);
            } catch (RuntimeException e) {
                System.out.println("[game] could not do '" + line + "': " + e);
            }
        }
    }

    /** Carries out one line of the player's input. */
    public void run(String line) throws IOException {
        String[] words = line.trim().split("\\s+");
        List<String> flags = List.of(words);
        class_437 screen = client.field_1755;
        class_746 player = client.field_1724;
        switch (words[0]) {
            case "key" -> {
                int code = Integer.parseInt(words[1]);
                // An open screen takes the keys; otherwise they go to the key bindings.
                if (screen != null) screen.method_25404(new class_11908(code, 0, 0));
                else class_304.method_1420(new class_3675.class_306(code));
            }
            case "type" -> {
                String text = line.strip().substring(4).strip();
                if (screen != null) text.codePoints().forEach(c -> screen.method_25400(new class_11905(c, 0)));
            }
            case "click" -> {
                moveMouse(words);
                class_11910 button = new class_11910(flags.contains("right") ? 1 : 0, 0);
                if (screen != null) screen.method_25402(new class_11909(mouseX, mouseY, button), flags.contains("double"));
            }
            case "scroll" -> {
                moveMouse(words);
                if (screen != null) screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    // As the game does: the open screen ticks before the end-of-tick handlers.
                    if (client.field_1755 != null) client.field_1755.method_25393();
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                    if (client.field_1755 != null) drawFrame();
                }
            }
            case "screenshot" -> {
                if (screen == null) { System.out.println("[game] no screen is open"); return; }
                ImageIO.write(drawFrame().image, "png", new File(words[1]));
                System.out.println("[game] saved " + words[1] + "; drawn: " + String.join(" | ", frame.texts));
            }
            case "give" -> {
                class_1792 item = class_1802.byId(words[2]);
                if (item == null) { System.out.println("[game] unknown item " + words[2]); return; }
                int count = words.length > 3 ? Integer.parseInt(words[3]) : 1;
                player.method_31548().method_5447(Integer.parseInt(words[1]), new class_1799(item, count));
            }
            case "xp" -> {
                player.field_7520 = Integer.parseInt(words[1]);
                player.field_7510 = Float.parseFloat(words[2]);
                player.field_7495 = Integer.parseInt(words[3]);
            }
            case "gamemode" -> player.method_31549().field_7477 = words[1].equals("creative");
            case "die" -> {
                // The inventory and the XP drop where the player died.
                for (int i = 0; i < 41; i++) player.method_31548().method_5447(i, class_1799.field_8037);
                player.field_7520 = 0;
                player.field_7510 = 0;
                player.field_7495 = 0;
                player.alive = false;
            }
            case "respawn" -> player.alive = true;
            case "inventory" -> {
                class_1661 inventory = player.method_31548();
                StringJoiner slots = new StringJoiner(", ");
                for (int i = 0; i < 41; i++) {
                    if (!inventory.method_5438(i).method_7960()) slots.add(i + ": " + inventory.method_5438(i));
                }
                System.out.println("[game] slots {" + slots + "}; xp level " + player.field_7520 + ", progress "
                        + player.field_7510 + ", total " + player.field_7495 + "; "
                        + (player.method_31549().field_7477 ? "creative" : "survival") + (player.alive ? "" : "; dead"));
            }
            default -> System.out.println("[game] unknown command " + words[0]);
        }
        if (client.field_1755 != screen) {
            System.out.println(client.field_1755 == null ? "[game] screen closed" : "[game] screen opened: " + client.field_1755.title.string());
        }
    }

    private void moveMouse(String[] words) {
        mouseX = Integer.parseInt(words[1]);
        mouseY = Integer.parseInt(words[2]);
    }

    private class_332 drawFrame() {
        frame = new class_332(class_310.WINDOW_WIDTH, class_310.WINDOW_HEIGHT);
        client.field_1755.method_25394(frame, mouseX, mouseY, 0f);
        return frame;
    }
}
