package com.eltaria.inventory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_634;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in game on a temporary game directory and plays input into it, as a person would. */
abstract class GameTestBase {
    // The window's controls at 854 × 480.
    static final String SAVE = "click 487 192", APPLY = "click 487 225",
            DELETE = "click 487 258", NEW_KIT = "click 322 303", DEATH_ROW = "click 322 326",
            TOGGLE = "click 321 343", AUTHOR = "click 538 373";
    static final String LAST_DEATH = "__last_death__";
    // Items as the mod saves them.
    static final String BOW = "{\"id\":\"minecraft:bow\",\"count\":1}", MACE = "{\"id\":\"minecraft:mace\",\"count\":1}";

    @TempDir Path dir;
    Main game;
    final Server server = new Server();
    private final JsonObject kits = new JsonObject();

    /** The server's side: records each command and confirms the game mode only while confirms is set. */
    static final class Server extends class_634 {
        final List<String> sent = new ArrayList<>();
        boolean confirms = true;

        @Override
        public void method_45730(String command) {
            sent.add(command);
            if (confirms) super.method_45730(command);
        }
    }

    void start() throws Exception {
        game = new Main(dir.toFile());
        game.client.networkHandler = server;
    }

    void run(String... lines) throws Exception {
        for (String line : lines) game.run(line);
    }

    /** O, then a frame once the entrance slide is over, so the controls stand where they rest. */
    void open() throws Exception {
        run("key 79", "tick");
        Thread.sleep(200);
        run("tick");
    }

    void saveKit(String name) throws Exception {
        run(NEW_KIT, "type " + name, "key 257");
    }

    static String row(int index) { return "click 322 " + (164 + 22 * index); }

    String drawn() throws Exception {
        run("tick");
        return String.join("|", game.frame.texts);
    }

    String stack(int slot) { return game.client.field_1724.method_31548().method_5438(slot).toString(); }

    Path config(String file) { return dir.resolve("config").resolve(file); }

    void write(String file, String text) throws Exception {
        Files.createDirectories(config(file).getParent());
        Files.writeString(config(file), text);
    }

    /** Adds a kit to the layouts file as the mod writes it. */
    void writeKit(String name, int level, float progress, int total, String... slots) throws Exception {
        JsonObject kit = new JsonObject();
        JsonArray array = new JsonArray();
        for (String slot : slots) array.add(slot);
        kit.add("slots", array);
        kit.addProperty("experienceLevel", level);
        kit.addProperty("experienceProgress", progress);
        kit.addProperty("totalExperience", total);
        kits.add(name, kit);
        write("eltaria-inventory-layouts.json", kits.toString());
    }

    JsonObject layouts() throws Exception {
        return JsonParser.parseString(Files.readString(config("eltaria-inventory-layouts.json"))).getAsJsonObject();
    }

    JsonArray slots(String kit) throws Exception { return layouts().getAsJsonObject(kit).getAsJsonArray("slots"); }
}
