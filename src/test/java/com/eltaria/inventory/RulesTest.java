/*
 * Checks the edge rules the task tests rest on: broken or old files at load, refused names,
 * experience clamping, how saved items are read back and when a death is recorded. It also covers
 * how the delete confirmation and the wait for creative run out, and why an apply is refused. Each
 * test starts a game on a fresh temporary directory through the shared helpers and checks
 * messages, slots, commands and files.
 */
package com.eltaria.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_636;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on, related cases grouped. */
class RulesTest extends GameTestBase {
    @Test
    void brokenFilesAreReportedAndLoadingGoesOn() throws Exception {
        write("eltaria-inventory-layouts.json", "{broken");
        write("eltaria-inventory.json", "[");
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The load errors go to System.err during start(), so it is swapped for a buffer and
        // restored in finally, even when start() throws.
        System.setErr(new PrintStream(captured, true));
        try {
            start();
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("Could not load layouts"), captured.toString());
        assertTrue(captured.toString().contains("Could not load config"), captured.toString());
        // Loading goes on with empty data: a new kit still saves, and the broken layouts file is
        // replaced by one that parses and holds it.
        open();
        saveKit("Fresh");
        assertTrue(drawn().contains("Fresh"));
        assertTrue(layouts().has("Fresh"));
    }

    @Test
    void oldFilesAreCopiedOnlyWhenTheNewOneIsMissing() throws Exception {
        write("pyes-inventory-layouts.json", "{\"Old Kit\": {\"slots\": [\"\"]}}");
        // The new layouts file already exists, so the old file must not be copied over it or
        // merged into it.
        writeKit("New Kit", 0, 0, 0, "");
        start();
        assertTrue(layouts().has("New Kit"));
        assertFalse(layouts().has("Old Kit"));
    }

    @Test
    void emptyAndReservedNamesAreRefused() throws Exception {
        start();
        open();
        saveKit("");
        assertTrue(drawn().contains("Please enter a kit name first!"));
        // Both the shown name and the key of the last-death kit are refused in any letter case.
        for (String reserved : List.of("last DEATH", "__LAST_DEATH__")) {
            saveKit(reserved);
            assertTrue(drawn().contains("That name is reserved!"), reserved);
        }
        // A refused save writes nothing, so the layouts file is never created.
        assertFalse(Files.exists(config("eltaria-inventory-layouts.json")));
    }

    @Test
    void experienceIsClampedAndSentAsPointsWithinTheLevel() throws Exception {
        writeKit("Low", -3, 1.5f, -5, "");
        writeKit("Mid", 20, 0.5f, 500, "");
        writeKit("High", 30, 1.0f, 1500, "");
        start();
        open();
        run("gamemode creative");
        for (String name : List.of("Low", "Mid", "High")) run(NEW_KIT, "type " + name, APPLY);
        // Each apply sends zero points, the level, then the progress as points, held one below a
        // full level. Low clamps to level 0, which needs 7 points, so progress 1.5 → 1 gives 6.
        // Mid's level 20 needs 5 × 20 − 38 = 62, and half of that is 31. High's level 30 needs 9 ×
        // 30 − 158 = 112, so full progress gives 111.
        assertEquals(List.of(
                "experience set @s 0 points", "experience set @s 0 levels", "experience set @s 6 points",
                "experience set @s 0 points", "experience set @s 20 levels", "experience set @s 31 points",
                "experience set @s 0 points", "experience set @s 30 levels", "experience set @s 111 points"), server.sent);
        // Applying Low again leaves the clamped values on the local player: level 0, progress 1.0
        // and total 0.
        run(NEW_KIT, "type Low", APPLY);
        assertEquals(0, game.client.field_1724.field_7520);
        assertEquals(1.0f, game.client.field_1724.field_7510);
        assertEquals(0, game.client.field_1724.field_7495);
    }

    @Test
    void badOrUnknownSavedItemsBecomeEmptySlotsAndAShortKitClearsTheRest() throws Exception {
        // There are five entries: a bow with no count, read as one, an id missing from the
        // registry, broken JSON, a JSON null and a zero count. Only the first one yields a stack.
        writeKit("Mixed", 0, 0, 0, "{\"id\":\"minecraft:bow\"}", "{\"id\":\"minecraft:dirt\",\"count\":1}",
                "{broken", "null", "{\"id\":\"minecraft:bow\",\"count\":0}");
        start();
        // Slots 1–5 and 40 start filled, so each empty result shows: 1–4 come from bad entries,
        // and 5 and 40 lie past the kit's last entry.
        for (int slot : new int[]{1, 2, 3, 4, 5, 40}) run("give " + slot + " minecraft:mace");
        run("gamemode creative");
        open();
        run(NEW_KIT, "type Mixed", APPLY);
        assertTrue(drawn().contains("Applied kit \"Mixed\"!"));
        assertEquals("minecraft:bow x1", stack(0));
        for (int slot : new int[]{1, 2, 3, 4, 5, 40}) assertEquals("empty", stack(slot), "slot " + slot);
    }

    @Test
    void lastDeathIsStoredOnceADeathAndNotWhileTheSettingIsOff() throws Exception {
        start();
        run("give 0 minecraft:bow", "tick", "die", "tick");
        assertTrue(layouts().has(LAST_DEATH));
        open();
        // Cleared while still dead: the same death is not stored again.
        run(DEATH_ROW, DELETE, DELETE, "tick 3");
        assertFalse(layouts().has(LAST_DEATH));
        // A new death after respawning is stored again, now holding the mace.
        run("respawn", "give 0 minecraft:mace", "tick", "die", "tick", "respawn");
        assertEquals(MACE, slots(LAST_DEATH).get(0).getAsString());
        // With the setting off, the shield death leaves the stored mace kit as it was.
        run(TOGGLE, "give 0 minecraft:shield", "tick", "die", "tick");
        assertEquals(MACE, slots(LAST_DEATH).get(0).getAsString());
    }

    @Test
    void deleteConfirmationRunsOutAfter50TicksAndUnknownNamesAreRefused() throws Exception {
        start();
        open();
        saveKit("Keep");
        // The 50 ticks between the clicks let the confirmation run out, so the second click only
        // asks again.
        run(DELETE, "tick 50", DELETE);
        assertTrue(drawn().contains("Click DELETE again to confirm!"));
        assertTrue(layouts().has("Keep"));
        run(NEW_KIT, "type Nope", DELETE);
        assertTrue(drawn().contains("Kit not found!"));
    }

    @Test
    void aSwitchToCreativeIsAwaited40TicksThenDroppedWithoutASwitchBack() throws Exception {
        start();
        // The server records the request for creative but never grants it.
        server.confirms = false;
        run("give 0 minecraft:bow");
        open();
        saveKit("Kit");
        // Creative that arrives after 40 ticks of waiting still lets the pending apply finish on
        // the next tick, writing the bow.
        run("give 0 minecraft:mace", APPLY, "tick 40", "gamemode creative", "tick");
        assertEquals("minecraft:bow x1", stack(0));
        // After 41 ticks the apply is dropped, so the later creative leaves the mace and no
        // gamemode survival is sent.
        run("tick 3", "gamemode survival", "give 0 minecraft:mace", APPLY, "tick 41", "gamemode creative", "tick 5");
        assertEquals("minecraft:mace x1", stack(0));
        assertEquals("gamemode creative", server.sent.get(server.sent.size() - 1));
    }

    @Test
    void applyExplainsWhyItCannot() throws Exception {
        start();
        open();
        saveKit("Kit");
        run(NEW_KIT, APPLY);
        assertTrue(drawn().contains("Select or enter a kit name first!"));
        run("type Nope", APPLY);
        assertTrue(drawn().contains("Kit not found!"));
        // With no network handler and the player not in creative, apply refuses with this message.
        game.client.networkHandler = null;
        run(NEW_KIT, "type Kit", APPLY);
        assertTrue(drawn().contains("Requires Creative mode or OP!"));
        // An apply started while another is writing the slots is refused.
        List<EltariaInventoryClient.ApplyResult> nested = new ArrayList<>();
        // Each slot write calls applyLayout again while the outer apply runs, and all 41 of these
        // nested calls must return BUSY.
        game.client.field_1761 = new class_636() {
            @Override
            public void method_2909(class_1799 stack, int slotId) { nested.add(EltariaInventoryClient.INSTANCE.applyLayout("Kit")); }
        };
        run("gamemode creative", APPLY);
        assertEquals(41, nested.size());
        assertTrue(nested.stream().allMatch(EltariaInventoryClient.ApplyResult.BUSY::equals));
    }
}
