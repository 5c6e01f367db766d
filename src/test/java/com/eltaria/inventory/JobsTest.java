/*
 * Drives the mod end to end, one test per task. Each test starts the game on a fresh temporary
 * directory and plays keys, clicks, ticks and commands into it through the inherited helpers. It
 * then checks the drawn texts, the player's inventory and experience, the commands the server
 * recorded and the JSON files under config. Clicks use fixed points of an 854 × 480 window, so
 * moving a control breaks them. Tests that need files at load write them before start(), since
 * loading happens there.
 */
package com.eltaria.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_636;
import org.junit.jupiter.api.Test;

/** One test a job of ../shared/jobs.md, through the stand-in game. */
class JobsTest extends GameTestBase {
    @Test
    void loadCopiesOldFilesAndBindsTheKey() throws Exception {
        // Only the old pyes file names exist here, and start() must put both under the eltaria
        // names before the window opens.
        write("pyes-inventory-layouts.json", "{\"Old Kit\": {\"slots\": [\"\"]}}");
        write("pyes-inventory-layout.json", "{\"lastDeathEnabled\": false}");
        start();
        assertTrue(Files.exists(config("eltaria-inventory-layouts.json")));
        assertTrue(Files.exists(config("eltaria-inventory.json")));
        open();
        String drawn = drawn();
        // OFF can only come from the copied lastDeathEnabled false, so the copied settings were
        // read as well as the kits.
        assertTrue(drawn.contains("Old Kit") && drawn.contains("OFF"), drawn);
    }

    @Test
    void severalPressesInOneTickOpenOneWindow() throws Exception {
        start();
        // Three O presses land before one tick. The binding counts all three, yet only one window
        // opens, and Escape (256) then closes it.
        run("key 79", "key 79", "key 79", "tick");
        assertInstanceOf(LayoutScreen.class, game.client.field_1755);
        run("key 256", "tick");
        assertNull(game.client.field_1755);
        // A screen that opened before the tick's end stays.
        class_437 other = new class_437(class_2561.method_43470("Other")) {};
        // The press is queued and another screen opens before the tick handles it, so the mod must
        // not replace that screen.
        run("key 79");
        game.client.method_1507(other);
        run("tick");
        assertSame(other, game.client.field_1755);
    }

    @Test
    void saveStoresTheSlotsAndTheExperience() throws Exception {
        start();
        // The xp arguments are level, progress within the level and total points, matching the
        // three saved fields checked below.
        run("give 0 minecraft:bow", "give 39 minecraft:shield 2", "xp 7 0.5 90");
        open();
        saveKit("Archer");
        assertTrue(drawn().contains("Saved kit \"Archer\" successfully!"));
        JsonObject kit = layouts().getAsJsonObject("Archer");
        JsonArray slots = kit.getAsJsonArray("slots");
        // All 41 inventory slots are saved, and an empty one is saved as an empty string, so each
        // index keeps its slot.
        assertEquals(41, slots.size());
        assertEquals(BOW, slots.get(0).getAsString());
        assertEquals("", slots.get(1).getAsString());
        assertEquals("{\"id\":\"minecraft:shield\",\"count\":2}", slots.get(39).getAsString());
        assertEquals(7, kit.get("experienceLevel").getAsInt());
        assertEquals(0.5f, kit.get("experienceProgress").getAsFloat());
        assertEquals(90, kit.get("totalExperience").getAsInt());
    }

    @Test
    void clickingARowSelectsItAndNewKitClearsTheSelection() throws Exception {
        start();
        open();
        saveKit("Alpha");
        saveKit("Beta");
        // Ticking lets the list come to rest before row(0), at y 164, the first kit, is clicked.
        run("tick 70", row(0));
        String drawn = drawn();
        // The name field is drawn last, so endsWith shows that selecting a row filled it with the
        // kit's name.
        assertTrue(drawn.contains("Selected: Alpha") && drawn.endsWith("|Alpha"), drawn);
        run(NEW_KIT, "type Gamma");
        drawn = drawn();
        assertTrue(drawn.contains("Save & restore loadouts anytime") && drawn.endsWith("|Gamma"), drawn);
        // Seven kits scrolled a little: the upper part of + NEW KIT is not given to the seventh row under it.
        for (String name : List.of("C", "D", "E", "F", "G")) saveKit(name);
        // Unscrolled, the seventh row (index 6) rests at 164 + 22 × 6 = 296. After a scroll of
        // -0.25, a click at 296 falls on the upper part of + NEW KIT, at 303. The button must take
        // it, which clears the selection again.
        run("scroll 322 200 -0.25", "tick 70", "click 322 296");
        assertTrue(drawn().contains("Save & restore loadouts anytime"));
    }

    @Test
    void applyInCreativeWritesEverySlotAndSendsIt() throws Exception {
        start();
        run("give 0 minecraft:bow", "give 9 minecraft:mace", "give 36 minecraft:shield", "give 39 minecraft:shield",
                "give 40 minecraft:golden_apple 3", "xp 10 0.5 160");
        open();
        saveKit("Kit");
        Map<Integer, String> clicks = new TreeMap<>();
        // This records each creative slot write by screen slot id and does not pass it on. The
        // TreeMap keeps the ids sorted.
        game.client.field_1761 = new class_636() {
            @Override
            public void method_2909(class_1799 stack, int slotId) { clicks.put(slotId, stack.toString()); }
        };
        // Junk placed after saving, plus zeroed experience, lets the apply prove that it
        // overwrites filled slots, empties slot 5 and restores the level.
        run("give 0 minecraft:end_crystal", "give 5 minecraft:tnt_minecart", "xp 0 0 0", "gamemode creative", APPLY);
        assertTrue(drawn().contains("Applied kit \"Kit\"!"));
        assertEquals("minecraft:bow x1", stack(0));
        assertEquals("empty", stack(5));
        assertEquals("minecraft:golden_apple x3", stack(40));
        assertEquals(10, game.client.field_1724.field_7520);
        // Hotbar, main, boots, helmet and offhand land on their screen slots.
        assertEquals(41, clicks.size());
        // The mapping is inventory 0 → screen 36, 9 → 9, 36 (boots) → 8, 39 (helmet) → 5 and 40 →
        // 45, so armor runs reversed on screen.
        assertEquals("minecraft:bow x1", clicks.get(36));
        assertEquals("minecraft:mace x1", clicks.get(9));
        assertEquals("minecraft:shield x1", clicks.get(8));
        assertEquals("minecraft:shield x1", clicks.get(5));
        assertEquals("minecraft:golden_apple x3", clicks.get(45));
        // Experience is sent as commands: zero points, then the level, then the progress as
        // points. At level 10 a level needs 2 × 10 + 7 = 27 points, and 0.5 × 27 = 13.5 is sent as
        // 14.
        assertEquals(List.of("experience set @s 0 points", "experience set @s 10 levels", "experience set @s 14 points"), server.sent);
        // A double click on the row applies it too.
        run("give 0 minecraft:mace", row(0) + " double");
        assertEquals("minecraft:bow x1", stack(0));
    }

    @Test
    void applyInSurvivalSwitchesToCreativeAndBack() throws Exception {
        start();
        run("give 0 minecraft:bow");
        open();
        saveKit("Kit");
        // In survival the apply first asks the server for creative. This server grants it at once,
        // so slot 0 is already written when the message shows.
        run("give 0 minecraft:mace", APPLY);
        assertEquals(List.of("gamemode creative"), server.sent);
        assertTrue(drawn().contains("Switching mode & applying kit..."));
        assertEquals("minecraft:bow x1", stack(0));
        // The switch back waits: it is not sent after two ticks and is sent on the third.
        run("tick 2");
        assertFalse(server.sent.contains("gamemode survival"));
        run("tick");
        assertEquals("gamemode survival", server.sent.get(server.sent.size() - 1));
        assertFalse(game.client.field_1724.method_31549().field_7477);
    }

    @Test
    void deleteTakesTwoClicks() throws Exception {
        start();
        open();
        saveKit("Old");
        // The first click only arms the delete, and the kit stays in the file.
        run(DELETE);
        assertTrue(drawn().contains("Click DELETE again to confirm!"));
        assertTrue(layouts().has("Old"));
        // The window counts ticks: frames drawn in between do not close it.
        for (int i = 0; i < 60; i++) game.client.field_1755.method_25394(new class_332(854, 480), 0, 0, 0f);
        run(DELETE);
        assertTrue(drawn().contains("Deleted kit \"Old\"!"));
        assertFalse(layouts().has("Old"));
    }

    @Test
    void lastDeathIsStoredAppliedAndClearedAndItsToggleSaved() throws Exception {
        start();
        // The death is stored on the tick after die, under the reserved key, with that moment's
        // slots and experience.
        run("give 3 minecraft:mace", "xp 4 0.5 30", "tick", "die", "tick", "respawn");
        assertEquals(MACE, slots(LAST_DEATH).get(3).getAsString());
        assertEquals(4, layouts().getAsJsonObject(LAST_DEATH).get("experienceLevel").getAsInt());
        run("gamemode creative");
        open();
        // The row is drawn as Last Death, not by its key, and a double click applies it.
        run(DEATH_ROW + " double");
        assertTrue(drawn().contains("Applied kit \"Last Death\"!"));
        assertEquals("minecraft:mace x1", stack(3));
        run(DELETE, DELETE);
        assertFalse(layouts().has(LAST_DEATH));
        // TOGGLE turns the default ON to OFF and writes eltaria-inventory.json at once.
        run(TOGGLE);
        assertFalse(JsonParser.parseString(Files.readString(config("eltaria-inventory.json")))
                .getAsJsonObject().get("lastDeathEnabled").getAsBoolean());
    }

    @Test
    void rightClickCyclesTheIconFromTheNameGuessAndSavingKeepsIt() throws Exception {
        start();
        open();
        saveKit("Bow Kit");
        // Each right click steps to the next icon, starting from the one guessed from the name,
        // and writes it to the layouts file straight away.
        run(row(0) + " right");
        assertEquals("shield", layouts().getAsJsonObject("Bow Kit").get("icon").getAsString());
        run(row(0) + " right");
        assertEquals("diamond_sword", layouts().getAsJsonObject("Bow Kit").get("icon").getAsString());
        // Saving the kit again rewrites its slots but must keep the chosen icon.
        run(SAVE);
        assertEquals("diamond_sword", layouts().getAsJsonObject("Bow Kit").get("icon").getAsString());
    }

    @Test
    void theWheelScrollsTheListWithinItsContent() throws Exception {
        start();
        open();
        for (int i = 0; i < 10; i++) saveKit("kit" + i);
        // Amounts far beyond the list stop the scroll at its ends, and the ticks let it settle. At
        // the bottom kit4 to kit9 show without kit3, and at the top kit0 shows without kit6.
        run("scroll 300 200 -100", "tick 60");
        String drawn = drawn();
        assertTrue(drawn.contains("kit9") && drawn.contains("kit4") && !drawn.contains("kit3"), drawn);
        run("scroll 300 200 100", "tick 60");
        drawn = drawn();
        assertTrue(drawn.contains("kit0") && !drawn.contains("kit6"), drawn);
    }

    @Test
    void theAuthorButtonSaysItOpenedThePage() throws Exception {
        start();
        open();
        // A Windows os.name makes the fallback run rundll32, which Linux lacks, so no browser starts.
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows");
        try {
            run(AUTHOR);
        } finally {
            System.setProperty("os.name", os);
        }
        assertTrue(drawn().contains("Opened SampleAuthor on Modrinth!"));
    }

    @Test
    void theWindowDrawsAScreenshotAndMessagesLast65Frames() throws Exception {
        start();
        open();
        saveKit("Tank");
        run("screenshot " + dir.resolve("frame.png"));
        BufferedImage image = ImageIO.read(dir.resolve("frame.png").toFile());
        assertEquals(854, image.getWidth());
        String drawn = String.join("|", game.frame.texts);
        for (String text : List.of("ELTARIA INVENTORY", "KITS", "Tank", "+ NEW KIT", "Last Death", "ON", "KIT NAME",
                "SAVE KIT", "APPLY KIT", "DELETE KIT", "SampleAuthor \u2197", "Saved kit \"Tank\" successfully!")) {
            assertTrue(drawn.contains(text), text);
        }
        // drawn() adds a tick of its own. After 63 + 1 = 64 ticks since the save the message is
        // still drawn, and at the 65th it is gone.
        run("tick 63");
        assertTrue(drawn().contains("Saved kit"));
        assertFalse(drawn().contains("Saved kit"));
    }

    @Test
    void kitsIconsAndTheSettingAreThereAfterARestart() throws Exception {
        start();
        run("give 0 minecraft:bow");
        open();
        saveKit("Keep");
        run(row(0) + " right", TOGGLE);
        // Calling start() again on the same directory builds a new game, so the kit, the icon and
        // OFF can only come from the files.
        start();
        open();
        String drawn = drawn();
        assertTrue(drawn.contains("Keep") && drawn.contains("OFF"), drawn);
        assertEquals("netherite_sword", EltariaInventoryClient.INSTANCE.getIcon("Keep"));
        assertEquals(BOW, slots("Keep").get(0).getAsString());
    }
}
