/*
 * Keeps named snapshots of the player's 41 inventory slots and experience as Gson-serialized
 * KitData, stored in a JSON file under the config directory, and writes them back on request. Each
 * slot is held as the JSON text of class_1799.field_24671, encoded with registry ops from
 * field_1687; an empty slot is held as an empty string. Applying needs method_31549().field_7477.
 * When it is false, applyLayout sends "gamemode creative" and the end-of-tick handler finishes the
 * apply, then sends "gamemode survival". The same tick handler snapshots the inventory every tick
 * while the player is alive and stores the last snapshot under LAST_DEATH_KEY when method_5805
 * turns false. onInitializeClient must run before any other method, since it sets the file paths,
 * config and INSTANCE.
 */
package com.eltaria.inventory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_636;
import net.minecraft.class_6903;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;

/**
 * Fabric client entrypoint; the single instance is published through INSTANCE so that LayoutScreen
 * and other callers reach the same layout map and pending-apply state.
 */
public final class EltariaInventoryClient implements ClientModInitializer {
    /**
     * Reserved layout key written only by captureLastDeath. deleteLayout ignores it, so
     * clearLastDeath is the way to remove it.
     */
    public static final String LAST_DEATH_KEY = "__last_death__";
    public static final String LAST_DEATH_LABEL = "Last Death";

    /**
     * applyLayout returns BUSY when field_1724 is null or another apply is running. It returns
     * NOT_FOUND for an unknown name or a layout with no slots.
     */
    public enum ApplyResult {
        SUCCESS,
        NOT_FOUND,
        BUSY,
        /** Player is not in creative and no connection is available to send /gamemode. */
        SURVIVAL_LOCKED,
        /** /gamemode creative command sent; apply happens once creative mode is confirmed. */
        SWITCHING_MODE
    }

    /**
     * Slot order follows inventory indices 0 to 40, and doApplyCreative writes them back in that
     * order.
     */
    public static final class KitData {
        public List<String> slots = new ArrayList<>();
        public int experienceLevel;
        public float experienceProgress;
        public int totalExperience;
        /** Item id string used as a custom icon override, e.g. "minecraft:blaze_rod". */
        public String icon = "";
    }

    /** Main inventory (36) + armor (4) + offhand (1). Cursor slot is excluded. */
    private static final int KIT_SLOT_COUNT = 41;
    /**
     * Pretty printing keeps the saved layout and config files readable by hand; parsing does not
     * depend on it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private Path saveFile;
    private Path configFile;
    /**
     * Insertion order is kept, so layouts are written back in the order they were first saved.
     * loadLayouts replaces the whole map rather than merging into it.
     */
    private Map<String, KitData> layouts = new LinkedHashMap<>();
    private LayoutConfig config = new LayoutConfig();

    private class_304 openGuiKey;
    /**
     * True only while doApplyCreative runs, and reset in its finally block, so an apply that fails
     * part-way does not lock out later applies.
     */
    private boolean applying;
    /**
     * Rebuilt on every tick while the player is alive, so it holds the state from the tick before
     * death.
     */
    private KitData liveSnapshot;
    /**
     * Edge flag that makes exactly one death write per death instead of one write per tick while
     * dead.
     */
    private boolean wasDead;
    /**
     * A non-null value drives handlePendingApply. It is cleared on timeout or right after the
     * survival command is sent.
     */
    private String pendingApply;
    /**
     * Ticks left to wait for field_7477 to become true. applyLayout starts it at 40.
     */
    private int pendingApplyTicks;
    /** >= 0: counting down ticks before switching back to survival. -1: not switching back. */
    private int pendingSwitchBackTicks = -1;

    /**
     * Order matters: paths first, then migration, then config and layouts, and only then the key
     * binding and the tick handler that read them.
     */
    @Override
    public void onInitializeClient() {
        INSTANCE = this;
        Path configDir = class_310.method_1551().field_1697.toPath().resolve("config");
        saveFile   = configDir.resolve("eltaria-inventory-layouts.json");
        configFile = configDir.resolve("eltaria-inventory.json");

        // Migrate from old pyes-inventory files
        Path oldSave   = configDir.resolve("pyes-inventory-layouts.json");
        Path oldConfig = configDir.resolve("pyes-inventory-layout.json");
        // Each pyes-inventory file is copied only when its eltaria counterpart is missing. A
        // failed copy is ignored, and loading goes on with whatever files exist.
        try {
            if (!Files.exists(saveFile)   && Files.exists(oldSave))   Files.copy(oldSave,   saveFile,   StandardCopyOption.REPLACE_EXISTING);
            if (!Files.exists(configFile) && Files.exists(oldConfig)) Files.copy(oldConfig, configFile, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ignored) {}

        loadConfig();
        loadLayouts();

        openGuiKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.eltaria-inventory.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_O,
                class_304.class_11900.method_74698(class_2960.method_60655("eltaria-inventory", "controls"))
        ));

        // Each client tick runs three steps in order: last-death tracking, the pending-apply state
        // machine, then the queued key presses.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (config.lastDeathEnabled) {
                captureLastDeath(client.field_1724);
            } else {
                // Dropping the snapshot while the feature is off means that turning it back on
                // cannot store a stale inventory.
                liveSnapshot = null;
                wasDead = false;
            }

            handlePendingApply(client);

            // drain all pending presses so at most one GUI opens per frame
            while (openGuiKey.method_1436()) {
                // The screen opens only when field_1755 is null; presses made while it is non-null
                // are still drained by the loop and have no effect.
                if (client.field_1755 == null) {
                    client.method_1507(new LayoutScreen(this));
                }
            }
        });
    }

    // ── getters ──────────────────────────────────────────────────────────────

    public Map<String, KitData> getLayouts()   { return Collections.unmodifiableMap(layouts); }
    public boolean hasLastDeath()              { return layouts.containsKey(LAST_DEATH_KEY); }
    public boolean isLastDeathEnabled()        { return config.lastDeathEnabled; }

    /**
     * The config is persisted at once. Disabling drops the live snapshot but leaves any stored
     * last-death layout in place.
     */
    public void setLastDeathEnabled(boolean enabled) {
        config.lastDeathEnabled = enabled;
        if (!enabled) { liveSnapshot = null; wasDead = false; }
        saveConfig();
    }

    public void clearLastDeath() {
        layouts.remove(LAST_DEATH_KEY);
        saveLayouts();
    }

    // ── save / apply ─────────────────────────────────────────────────────────

    public void saveLayout(String name) {
        class_310 client = class_310.method_1551();
        // Without both field_1724 and field_1687 nothing is saved, and the caller gets no signal
        // that the save was skipped.
        if (client.field_1724 == null || client.field_1687 == null) return;

        KitData data = new KitData();
        data.experienceLevel    = client.field_1724.field_7520;
        data.experienceProgress = client.field_1724.field_7510;
        data.totalExperience    = client.field_1724.field_7495;

        for (int i = 0; i < KIT_SLOT_COUNT; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (stack != null && !stack.method_7960()) {
                class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, client.field_1687.method_30349());
                // If encoding fails, the slot is stored as the JSON text null rather than an empty
                // string.
                JsonElement json = class_1799.field_24671.encodeStart(ops, stack).result().orElse(JsonNull.INSTANCE);
                data.slots.add(json.toString());
            } else {
                data.slots.add("");
            }
        }

        // Re-saving under an existing name keeps that layout's icon override.
        KitData existing = layouts.get(name);
        if (existing != null) data.icon = existing.icon;
        layouts.put(name, data);
        saveLayouts();
    }

    /** Returns the saved item-id icon override for the given layout, or empty string if none. */
    public String getIcon(String name) {
        KitData entry = layouts.get(name);
        return entry == null ? "" : entry.icon;
    }

    /** Saves an icon override for the given layout. Pass an empty string to clear it. */
    public void setIcon(String name, String icon) {
        KitData entry = layouts.get(name);
        // Unknown names are ignored, so an icon cannot create a layout.
        if (entry == null) return;
        entry.icon = icon;
        saveLayouts();
    }

    public ApplyResult applyLayout(String name) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || applying) return ApplyResult.BUSY;
        KitData data = layouts.get(name);
        if (data == null || data.slots.isEmpty()) return ApplyResult.NOT_FOUND;

        // When field_7477 is false the apply is deferred. With no connection it fails as
        // SURVIVAL_LOCKED. Otherwise the name is queued, a 40-tick wait starts, any pending
        // switch-back is cancelled and the creative command is sent.
        if (!client.field_1724.method_31549().field_7477) {
            if (client.method_1562() == null) return ApplyResult.SURVIVAL_LOCKED;
            pendingApply = name;
            pendingApplyTicks = 40;
            pendingSwitchBackTicks = -1;
            client.method_1562().method_45730("gamemode creative");
            return ApplyResult.SWITCHING_MODE;
        }

        return doApplyCreative(client, data);
    }

    /**
     * Each slot is set locally and also sent through method_2909 with its screen slot number.
     * Separate method_7972 copies keep the inventory and the sent stack from sharing one instance.
     */
    private ApplyResult doApplyCreative(class_310 client, KitData data) {
        applying = true;
        try {
            class_636 interactionManager = client.field_1761;
            // A layout with 36 stored slots fills indices 0 to 35, and the second loop clears 36
            // to 40 to field_8037.
            int limit = Math.min(KIT_SLOT_COUNT, data.slots.size());

            for (int i = 0; i < limit; i++) {
                class_1799 stack = decodeStack(client, data.slots.get(i));
                client.field_1724.method_31548().method_5447(i, stack.method_7972());
                if (interactionManager != null) interactionManager.method_2909(stack.method_7972(), inventoryIndexToScreenSlot(i));
            }
            for (int i = limit; i < KIT_SLOT_COUNT; i++) {
                client.field_1724.method_31548().method_5447(i, class_1799.field_8037);
                if (interactionManager != null) interactionManager.method_2909(class_1799.field_8037, inventoryIndexToScreenSlot(i));
            }

            // Values are clamped: a negative level becomes 0 and progress is held to the range 0
            // to 1, the same limits syncExperience uses.
            client.field_1724.field_7520 = Math.max(0, data.experienceLevel);
            client.field_1724.field_7510 = Math.max(0f, Math.min(1f, data.experienceProgress));
            client.field_1724.field_7495 = Math.max(0, data.totalExperience);
            syncExperience(client, data);

            if (client.field_1724.field_7498 != null)
                client.field_1724.field_7498.method_7623();
        } finally {
            applying = false;
        }
        return ApplyResult.SUCCESS;
    }

    private void handlePendingApply(class_310 client) {
        // With no player or connection the state is kept but frozen. Neither countdown moves until
        // both are present again.
        if (pendingApply == null || client.field_1724 == null || client.method_1562() == null) return;

        // Counting down before switching back to survival
        if (pendingSwitchBackTicks >= 0) {
            // Counting from the value 2 set after an apply, the next two ticks decrement it to 0,
            // and the third tick sends the survival command. That command is sent whatever mode
            // the player was in before applyLayout.
            if (pendingSwitchBackTicks > 0) {
                pendingSwitchBackTicks--;
                return;
            }
            pendingSwitchBackTicks = -1;
            pendingApply = null;
            client.method_1562().method_45730("gamemode survival");
            return;
        }

        // Waiting for creative mode to be confirmed
        if (!client.field_1724.method_31549().field_7477) {
            // After 40 ticks without creative mode the request is dropped silently, and no
            // survival command is sent.
            if (pendingApplyTicks > 0) { pendingApplyTicks--; return; }
            pendingApply = null;
            pendingSwitchBackTicks = -1;
            return;
        }

        // In creative: perform the apply, then wait 2 ticks before switching back
        KitData data = layouts.get(pendingApply);
        // If the layout was deleted while waiting, nothing is applied, but the switch back to
        // survival still happens.
        if (data != null) doApplyCreative(client, data);
        pendingSwitchBackTicks = 2;
    }

    /**
     * Converts an inventory index to a screen slot number. Examples: 0 becomes 36 and 8 becomes 44
     * (hotbar), 20 stays 20, 36 becomes 8, 39 becomes 5, and 40 becomes 45.
     */
    private int inventoryIndexToScreenSlot(int inventoryIndex) {
        if (inventoryIndex < 9)  return 36 + inventoryIndex; // hotbar
        if (inventoryIndex < 36) return inventoryIndex;       // main inventory
        if (inventoryIndex < 40) return 44 - inventoryIndex;  // boots=8 … helmet=5
        return 45; // offhand
    }

    /**
     * Points are progress times the level's span, rounded and capped one below the span. Level 10
     * at 0.5 gives round(13.5) = 14 of 27, and progress 1.0 caps to 26 so the level never rolls
     * over. Zeroing points first means the last command alone sets the partial progress.
     */
    private void syncExperience(class_310 client, KitData data) {
        if (client.method_1562() == null) return;
        int level   = Math.max(0, data.experienceLevel);
        int points  = Math.max(0, Math.min(pointsForNextLevel(level) - 1,
                Math.round(Math.max(0f, Math.min(1f, data.experienceProgress)) * pointsForNextLevel(level))));
        client.method_1562().method_45730("experience set @s 0 points");
        client.method_1562().method_45730("experience set @s " + level + " levels");
        client.method_1562().method_45730("experience set @s " + points + " points");
    }

    /**
     * Piecewise span of each level: 7 at level 0, 37 at level 15, 112 at level 30.
     */
    private int pointsForNextLevel(int currentLevel) {
        if (currentLevel >= 30) return 9 * currentLevel - 158;
        if (currentLevel >= 15) return 5 * currentLevel - 38;
        return 2 * currentLevel + 7;
    }

    private class_1799 decodeStack(class_310 client, String encoded) {
        // Any empty text, missing field_1687, JSON parse error or codec rejection yields
        // field_8037 instead of throwing, so one bad slot empties only that slot.
        if (encoded == null || encoded.isEmpty() || client.field_1687 == null) return class_1799.field_8037;
        try {
            class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, client.field_1687.method_30349());
            JsonElement json = JsonParser.parseString(encoded);
            return class_1799.field_24671.parse(ops, json).result().orElse(class_1799.field_8037);
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }

    // ── delete ───────────────────────────────────────────────────────────────

    public void deleteLayout(String name) {
        if (LAST_DEATH_KEY.equals(name)) return;
        layouts.remove(name);
        saveLayouts();
    }

    // ── last death ───────────────────────────────────────────────────────────

    private void captureLastDeath(class_746 player) {
        // A null player resets wasDead but keeps liveSnapshot, so a death seen after the player
        // reappears can still be recorded.
        if (player == null) { wasDead = false; return; }
        if (player.method_5805()) {
            wasDead = false;
            liveSnapshot = snapshot(player);
        } else if (!wasDead && liveSnapshot != null) {
            // A separate copy is stored, so the saved entry shares no slots list with the live
            // snapshot.
            layouts.put(LAST_DEATH_KEY, copy(liveSnapshot));
            saveLayouts();
            wasDead = true;
        } else {
            wasDead = true;
        }
    }

    /**
     * When field_1687 is null the result has experience but no slots, and applyLayout then reports
     * NOT_FOUND for it.
     */
    private KitData snapshot(class_746 player) {
        KitData data = new KitData();
        data.experienceLevel    = player.field_7520;
        data.experienceProgress = player.field_7510;
        data.totalExperience    = player.field_7495;

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return data;

        for (int i = 0; i < KIT_SLOT_COUNT; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack != null && !stack.method_7960()) {
                class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, client.field_1687.method_30349());
                JsonElement json = class_1799.field_24671.encodeStart(ops, stack).result().orElse(JsonNull.INSTANCE);
                data.slots.add(json.toString());
            } else {
                data.slots.add("");
            }
        }
        return data;
    }

    /**
     * Strings are immutable, so copying the list gives a fully independent slots list.
     */
    private KitData copy(KitData source) {
        KitData c = new KitData();
        c.slots.addAll(source.slots);
        c.experienceLevel    = source.experienceLevel;
        c.experienceProgress = source.experienceProgress;
        c.totalExperience    = source.totalExperience;
        c.icon               = source.icon;
        return c;
    }

    private void loadLayouts() {
        // A missing file leaves the map empty. A file that fails to parse is logged and the
        // current map is kept, as is a file that parses to null.
        if (!Files.exists(saveFile)) return;
        try (BufferedReader r = Files.newBufferedReader(saveFile)) {
            Type t = new TypeToken<LinkedHashMap<String, KitData>>() {}.getType();
            Map<String, KitData> loaded = GSON.fromJson(r, t);
            if (loaded != null) layouts = loaded;
        } catch (Exception e) {
            System.err.println("[Eltaria] Could not load layouts: " + e.getMessage());
        }
    }

    private void loadConfig() {
        if (!Files.exists(configFile)) return;
        try (BufferedReader r = Files.newBufferedReader(configFile)) {
            // A null parse result or an exception leaves the default config in place, with
            // lastDeathEnabled true.
            LayoutConfig loaded = GSON.fromJson(r, LayoutConfig.class);
            if (loaded != null) config = loaded;
        } catch (Exception e) {
            System.err.println("[Eltaria] Could not load config: " + e.getMessage());
        }
    }

    private void saveConfig() {
        try {
            // The config directory is created on demand. A failed write is only logged, so the
            // in-memory setting and the file can differ.
            Files.createDirectories(configFile.getParent());
            try (BufferedWriter w = Files.newBufferedWriter(configFile)) {
                GSON.toJson(config, w);
            }
        } catch (Exception e) {
            System.err.println("[Eltaria] Could not save config: " + e.getMessage());
        }
    }

    /**
     * The whole map is rewritten on every change, including the last-death entry; nothing is
     * written incrementally.
     */
    public void saveLayouts() {
        try {
            Files.createDirectories(saveFile.getParent());
            try (BufferedWriter w = Files.newBufferedWriter(saveFile)) {
                GSON.toJson(layouts, w);
            }
        } catch (Exception e) {
            System.err.println("[Eltaria] Could not save layouts: " + e.getMessage());
        }
    }

    private static final class LayoutConfig {
        boolean lastDeathEnabled = true;
    }

    /**
     * Assigned in onInitializeClient and null until then.
     */
    public static EltariaInventoryClient INSTANCE;
}
