/*
 * Draws and drives a centered 330 by 290 kit window: a sidebar of saved kits plus a last-death row
 * and toggle, a name field with save, apply and delete buttons, and a footer status line.
 * method_25426 computes the window origin and the button rectangles, and each render call
 * re-derives their vertical positions from the slide-in offset while easing the hover, scroll and
 * toggle values. The mouse, scroll and key handlers test the same rectangles and selectedKit, then
 * reach the mod through onSave, onApply and onDelete, which report outcomes through status().
 * Deleting needs a second click before a countdown run by method_25393 expires.
 */
package com.eltaria.inventory;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

public final class LayoutScreen extends class_437 {
    /**
     * Order used by cycleIcon for right-click cycling; drawKitIcon maps each entry to an item
     * stack, so a new entry also needs a case there or it is drawn with the default sword.
     */
    private static final String[] ICONS = {
        "diamond_sword", "netherite_sword", "mace", "crystal",
        "tnt_cart", "golden_apple", "bow", "shield"
    };

    // Color scheme
    private static final int OVERLAY = 0x75000000;
    private static final int BG = 0xF20B0E14;
    private static final int PANEL = 0xF510141E;
    private static final int HEADER = 0xF8141824;
    private static final int SIDEBAR = 0xDC0C0F17;
    private static final int SELECTED = 0xFF142742;
    private static final int HOVER = 0xFF1A2232;
    private static final int BORDER = 0xFF242C3E;
    private static final int BORDER_HOT = 0xFFF59E0B;
    private static final int BORDER_CYAN = 0xFF0284C7;
    private static final int TEXT = 0xFFF8FAFC;
    private static final int TEXT_DIM = 0xFF94A3B8;
    private static final int GOLD = 0xFFF59E0B;
    private static final int GOLD_LIGHT = 0xFFFCD34D;
    private static final int CYAN = 0xFF38BDF8;
    private static final int CYAN_LIGHT = 0xFF7DD3FC;
    private static final int GREEN = 0xFF10B981;
    private static final int RED = 0xFFEF4444;
    private static final int FIELD = 0xEE0B0F17;
    /**
     * Window, sidebar, header, footer and row sizes in pixels; the hit tests and the scroll limit
     * recompute positions from these same constants, so changing one shifts drawing and clicking
     * together.
     */
    private static final int WIN_W = 330, WIN_H = 290;
    private static final int SIDE_W = 120, HEADER_H = 31, FOOTER_H = 26, ITEM_H = 22;
    private static final int PAD = 12;
    private static final int BTN_W = 176, BTN_H = 25;

    /**
     * Source of the layouts, icons and last-death state; every read and change of kit data goes
     * through it.
     */
    private final EltariaInventoryClient mod;
    private class_342 nameField;
    /**
     * Kit key of the current selection, or null; the last-death entry is stored as LAST_DEATH_KEY
     * rather than its label.
     */
    private String selectedKit;
    private String statusMsg;
    /**
     * statusTicks counts render frames, not game ticks: status() sets 65 and each drawn frame
     * decrements it until the footer falls back to its default text.
     */
    private int statusColor, statusTicks;
    /**
     * Each rectangle is {x, y, width, height}; render rewrites the y entries every frame so hit()
     * tests the same boxes that are drawn.
     */
    private int[] btnSave, btnApply, btnDelete, btnNew, btnLastDeathToggle, btnModrinth;
    /**
     * Name armed by the first DELETE click; a second click deletes only while it matches and
     * deleteConfirmTicks is still positive.
     */
    private String deletePendingName;
    private int deleteConfirmTicks;
    /**
     * Top-left corner of the window without the slide-in offset; the click and scroll handlers use
     * this, while drawing adds the offset.
     */
    private int wx, wy;

    // Animation state
    private long openTimeMs;
    /**
     * Hover blends from 0 to 1, each moved 25% toward its target per frame, so a hovered button
     * reaches about 0.68 after four frames.
     */
    private float animHoverSave = 0, animHoverApply = 0, animHoverDelete = 0, animHoverNew = 0;
    private float animToggleKnob = 0;
    /**
     * targetScroll jumps on wheel input and currentScroll chases it, so the list glides instead of
     * snapping.
     */
    private float targetScroll = 0, currentScroll = 0;
    /**
     * Click times in milliseconds; drawActionButton shows a pressed look for 140 ms after each.
     */
    private long lastClickSave = 0, lastClickApply = 0, lastClickDelete = 0;

    /**
     * Starts the knob at its final position so the toggle does not animate on the first frame.
     */
    public LayoutScreen(EltariaInventoryClient mod) {
        super(class_2561.method_43470("Eltaria Inventory"));
        this.mod = mod;
        this.openTimeMs = System.currentTimeMillis();
        this.animToggleKnob = mod.isLastDeathEnabled() ? 1f : 0f;
    }

    @Override
    protected void method_25426() {
        // Restarting the clock here replays the slide-in each time the screen is initialised, not
        // only on construction.
        openTimeMs = System.currentTimeMillis();
        // Centers the window; with a width of 854 the origin is (854 - 330) / 2 = 262.
        wx = (field_22789 - WIN_W) / 2;
        wy = (field_22790 - WIN_H) / 2;
        int controlX = wx + SIDE_W + PAD + 5;
        int controlY = wy + HEADER_H + 21;
        int gap = 8;
        // The three action buttons stack with an 8 pixel gap under the name frame; their y values
        // here match what render computes when the slide offset is zero, e.g. controlY + 33 = wy +
        // 85.
        btnSave = new int[]{controlX, controlY + 33, BTN_W, BTN_H};
        btnApply = new int[]{controlX, controlY + 33 + BTN_H + gap, BTN_W, BTN_H};
        btnDelete = new int[]{controlX, controlY + 33 + (BTN_H + gap) * 2, BTN_W, BTN_H};
        // Sits at wy + 199, below the list bottom at wy + 190, so a click on it can never also
        // land on a kit row.
        btnNew = new int[]{wx + PAD, wy + 199, SIDE_W - PAD * 2, 19};
        btnLastDeathToggle = new int[]{wx + PAD + 28, wy + 240, 39, 16};
        
        // Modrinth/Profile Button in bottom right footer
        int modrinthW = field_22793.method_1727("SampleAuthor \u2197") + 8;
        // Width follows the label's text width plus 8 pixels of padding, anchored 8 pixels from
        // the window's right edge in the footer.
        btnModrinth = new int[]{wx + WIN_W - modrinthW - 8, wy + WIN_H - 19, modrinthW, 14};

        // Positioned inside the 28 pixel rounded frame that render draws at fy; length is capped
        // at 32 characters.
        nameField = new class_342(field_22793, controlX + 9, controlY + 8, BTN_W - 18, 12, class_2561.method_43470("Kit name"));
        nameField.method_1880(32);
        nameField.method_47404(class_2561.method_43470("Kit name..."));
        nameField.method_1858(false);
        nameField.method_1868(CYAN);
        method_37063(nameField);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        long ctime = System.currentTimeMillis();
        
        // Entrance animation (slide and fade)
        float t = Math.min(1.0f, (ctime - openTimeMs) / 180f);
        // Cubic ease-out over 180 ms: t = 0.5 gives ease = 1 - 0.125 = 0.875, so most motion
        // happens early.
        float ease = 1f - (float) Math.pow(1f - t, 3.0);
        // The window starts 10 pixels low and rises; at ease 0.875 the offset is (int)(0.125 * 10)
        // = 1. The dimming alpha below ramps from 0 to 0x75 in step with ease.
        int slideOffset = (int) ((1f - ease) * 10f);
        int yOff = wy + slideOffset;

        // Overlay dim fade
        g.method_25294(0, 0, field_22789, field_22790, ((int)(0x75 * ease) << 24));

        // Drop shadow
        fillRound(g, wx - 3, yOff - 3, wx + WIN_W + 3, yOff + WIN_H + 3, 10, 0x44000000);
        // Drawn back to front: shadow 3 pixels larger, body, outer border, then a faint inner
        // border one pixel in.
        fillRound(g, wx, yOff, wx + WIN_W, yOff + WIN_H, 10, BG);
        borderRound(g, wx, yOff, wx + WIN_W, yOff + WIN_H, 10, BORDER);
        borderRound(g, wx + 1, yOff + 1, wx + WIN_W - 1, yOff + WIN_H - 1, 9, 0x3338BDF8);

        // Header Panel
        fillTopRoundBand(g, wx, yOff, wx + WIN_W, yOff + HEADER_H, 10, HEADER);
        g.method_25294(wx, yOff + HEADER_H - 1, wx + SIDE_W, yOff + HEADER_H, GOLD);
        g.method_25294(wx + SIDE_W, yOff + HEADER_H - 1, wx + WIN_W, yOff + HEADER_H, BORDER_CYAN);

        // Shimmer sweep along the header line
        float shimmerPos = (ctime % 2800) / 2800.0f * (WIN_W + 40) - 40;
        // The 35 pixel highlight travels from 40 pixels left of the window to its right edge every
        // 2800 ms; the check below and the clamps keep it inside the header line.
        int x1 = (int) (wx + shimmerPos);
        int x2 = Math.min(wx + WIN_W, x1 + 35);
        if (x2 > wx && x1 < wx + WIN_W) {
            g.method_25294(Math.max(wx, x1), yOff + HEADER_H - 1, x2, yOff + HEADER_H, 0x99FFFFFF);
        }

        g.method_51433(field_22793, "ELTARIA INVENTORY", wx + 14, yOff + 11, GOLD_LIGHT, false);

        // Sidebar Panel
        g.method_25294(wx, yOff + HEADER_H, wx + SIDE_W, yOff + WIN_H - FOOTER_H, SIDEBAR);
        g.method_25294(wx + SIDE_W, yOff + HEADER_H, wx + SIDE_W + 1, yOff + WIN_H - FOOTER_H, BORDER);
        
        // Label Sidebar
        g.method_25294(wx + 10, yOff + HEADER_H + 11, wx + 12, yOff + HEADER_H + 19, GOLD);
        g.method_51433(field_22793, "KITS", wx + 16, yOff + HEADER_H + 11, GOLD, false);
        
        // Layout Scroll Container
        currentScroll += (targetScroll - currentScroll) * 0.35f;
        // Moves 35% of the remaining distance per frame; truncating to int gives whole-pixel row
        // positions.
        int scrollY = (int) currentScroll;
        List<String> kits = kitNames(mod.getLayouts());
        // The list spans yOff + 58 to yOff + 190; rows outside it are skipped, and the calls
        // around the loop receive this same rectangle.
        int listTop = yOff + HEADER_H + 27;
        int listBottom = yOff + 190;
        g.method_44379(wx, listTop, wx + SIDE_W, listBottom);
        for (int i = 0; i < kits.size(); i++) {
            int iy = listTop + i * ITEM_H - scrollY;
            // Skips only rows wholly outside the band, so partly visible rows at either edge are
            // still drawn.
            if (iy + ITEM_H < listTop || iy > listBottom) continue;
            drawKitRow(g, mouseX, mouseY, kits.get(i), iy);
        }
        g.method_44380();

        // Ghost "+ NEW KIT" styled button
        boolean hoverNew = mouseX >= btnNew[0] && mouseX < btnNew[0] + btnNew[2] && mouseY >= btnNew[1] && mouseY < btnNew[1] + btnNew[3];
        // Same 25% per-frame easing as the action buttons, computed here because the ghost button
        // gets only the blend value.
        animHoverNew += ((hoverNew ? 1f : 0f) - animHoverNew) * 0.25f;
        drawGhostButton(g, mouseX, mouseY, btnNew, "+ NEW KIT", animHoverNew);

        // Last Death option section separator line
        int deathY = yOff + 221;
        g.method_25294(wx + PAD, deathY - 9, wx + SIDE_W - PAD, deathY - 8, 0x44334155);
        drawDeathRow(g, mouseX, mouseY, deathY);
        // The death row is drawn even when there is no last-death layout, but clicking it only
        // selects when mod.hasLastDeath() is true.
        drawToggle(g, mouseX, mouseY, btnLastDeathToggle, mod.isLastDeathEnabled());

        // Main Editor Panel
        int px = wx + SIDE_W + 17;
        int py = yOff + HEADER_H + 11;
        g.method_25294(px, py, px + 2, py + 8, CYAN);
        g.method_51433(field_22793, "KIT NAME", px + 6, py, CYAN, false);
        
        // Rounded frame around the name field
        int fy = py + 10;
        fillRound(g, px, fy, px + BTN_W, fy + 28, 6, FIELD);
        // Sine pulse mapped from -1..1 to 0..1, repeating about every 1.26 seconds since 0.005
        // radians pass per millisecond.
        float animPulse = (float) (Math.sin(ctime * 0.005) * 0.5 + 0.5);
        int inputBorder = interpolateColor(BORDER_CYAN, CYAN, animPulse);
        borderRound(g, px, fy, px + BTN_W, fy + 28, 6, inputBorder);

        // Keep button positions in sync with the animated window
        int ay = fy + 33;
        // Re-derived from the animated yOff each frame so hover and clicks follow the sliding
        // window; x values stay as set in method_25426.
        btnSave[1] = ay; 
        btnApply[1] = ay + BTN_H + 8; 
        btnDelete[1] = ay + (BTN_H + 8) * 2;
        btnNew[1] = yOff + 199;
        btnLastDeathToggle[1] = yOff + 240;
        int modrinthW = field_22793.method_1727("SampleAuthor \u2197") + 8;
        // Rebuilt every frame with yOff so the footer link moves with the window during the
        // slide-in.
        btnModrinth = new int[]{wx + WIN_W - modrinthW - 8, yOff + WIN_H - 19, modrinthW, 14};

        // Interactive Button Hover States interpolation
        boolean saveHov = mouseX >= btnSave[0] && mouseX < btnSave[0] + btnSave[2] && mouseY >= btnSave[1] && mouseY < btnSave[1] + btnSave[3];
        boolean applyHov = mouseX >= btnApply[0] && mouseX < btnApply[0] + btnApply[2] && mouseY >= btnApply[1] && mouseY < btnApply[1] + btnApply[3];
        boolean deleteHov = mouseX >= btnDelete[0] && mouseX < btnDelete[0] + btnDelete[2] && mouseY >= btnDelete[1] && mouseY < btnDelete[1] + btnDelete[3];

        // Hover tests use the freshly updated rectangles, so they match what is drawn this frame.
        animHoverSave += ((saveHov ? 1f : 0f) - animHoverSave) * 0.25f;
        animHoverApply += ((applyHov ? 1f : 0f) - animHoverApply) * 0.25f;
        animHoverDelete += ((deleteHov ? 1f : 0f) - animHoverDelete) * 0.25f;

        // Draw interactive main control buttons
        drawActionButton(g, btnSave, "SAVE KIT", GOLD, 0xDD451A03, "+", animHoverSave, lastClickSave);
        drawActionButton(g, btnApply, "APPLY KIT", CYAN, 0xDD082F49, ">", animHoverApply, lastClickApply);
        // The label reflects the armed state: while deleteConfirmTicks is positive the button asks
        // for confirmation.
        String deleteLabel = deleteConfirmTicks > 0 ? "CONFIRM DELETE" : "DELETE KIT";
        drawActionButton(g, btnDelete, deleteLabel, RED, 0xDD450A0A, "X", animHoverDelete, lastClickDelete);

        // Footer status bar rendering
        fillBottomRoundBand(g, wx, yOff + WIN_H - FOOTER_H, wx + WIN_W, yOff + WIN_H, 10, HEADER);
        g.method_25294(wx, yOff + WIN_H - FOOTER_H, wx + WIN_W, yOff + WIN_H - FOOTER_H + 1, BORDER);
        
        // A pending status message replaces the default footer text until its frame count reaches
        // zero.
        if (statusTicks > 0) {
            statusTicks--;
            // Slide-in over the first 8 frames: after status() sets 65, the first frame leaves 64,
            // giving 1/8 progress and a (int)(0.875 * 4) = 3 pixel offset.
            float animStatus = Math.min(1.0f, (65 - statusTicks) / 8f);
            int textOffset = (int)((1.0f - animStatus) * 4.0f);
            drawInfoIcon(g, wx + PAD, yOff + WIN_H - FOOTER_H + 6 + textOffset);
            g.method_51433(field_22793, statusMsg, wx + PAD + 20, yOff + WIN_H - FOOTER_H + 10 + textOffset, statusColor, false);
        } else {
            if (selectedKit != null) {
                drawInfoIcon(g, wx + PAD, yOff + WIN_H - FOOTER_H + 6);
                g.method_51433(field_22793, "Selected: " + displayName(selectedKit), wx + PAD + 20, yOff + WIN_H - FOOTER_H + 10, CYAN_LIGHT, false);
            } else {
                drawInfoIcon(g, wx + PAD, yOff + WIN_H - FOOTER_H + 6);
                g.method_51433(field_22793, "Save & restore loadouts anytime", wx + PAD + 20, yOff + WIN_H - FOOTER_H + 10, TEXT_DIM, false);
            }
        }

        // Modrinth profile button
        boolean modHov = mouseX >= btnModrinth[0] && mouseX < btnModrinth[0] + btnModrinth[2] && mouseY >= btnModrinth[1] && mouseY < btnModrinth[1] + btnModrinth[3];
        int modColor = modHov ? 0x440284C7 : 0x221E293B;
        int modBorder = modHov ? CYAN : BORDER;
        int modText = modHov ? CYAN_LIGHT : TEXT_DIM;
        fillRound(g, btnModrinth[0], btnModrinth[1], btnModrinth[0] + btnModrinth[2], btnModrinth[1] + btnModrinth[3], 3, modColor);
        borderRound(g, btnModrinth[0], btnModrinth[1], btnModrinth[0] + btnModrinth[2], btnModrinth[1] + btnModrinth[3], 3, modBorder);
        g.method_51433(field_22793, "SampleAuthor \u2197", btnModrinth[0] + 4, btnModrinth[1] + 3, modText, false);

        // Called last so whatever the base class draws lands over the panels drawn above.
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void method_25393() {
        // Tick delete confirmation timer
        if (deleteConfirmTicks > 0) {
            // The confirm window counts game ticks, not frames. When it reaches 0 the pending
            // name is dropped, so the next DELETE click arms again instead of deleting.
            deleteConfirmTicks--;
            if (deleteConfirmTicks == 0) deletePendingName = null;
        }
    }

    /**
     * Draws one button with an icon box on the left; hover blends fill and border toward lightened
     * versions, and a recent click shifts it down one pixel with a white border.
     */
    private void drawActionButton(class_332 g, int[] rect, String text, int accent, int baseFill, String icon, float hover, long lastClick) {
        int x = rect[0], y = rect[1], w = rect[2], h = rect[3];
        // lastClick starts at 0, so no button looks pressed until it has actually been clicked.
        boolean clicked = System.currentTimeMillis() - lastClick < 140;
        int offset = clicked ? 1 : 0;
        
        // Fill lightens each channel by up to 28 and the border by up to 45 as hover rises to 1.
        int fill = interpolateColor(baseFill, lighten(baseFill, 28), hover);
        int border = interpolateColor(accent, lighten(accent, 45), hover);
        if (clicked) border = 0xFFFFFFFF;

        // Flat rounded background
        fillRound(g, x, y + offset, x + w, y + h + offset, 6, fill);
        borderRound(g, x, y + offset, x + w, y + h + offset, 6, border);

        // Inner box for the icon
        fillRound(g, x + 7, y + 4 + offset, x + 26, y + h - 4 + offset, 4, 0x66000000);
        borderRound(g, x + 7, y + 4 + offset, x + 26, y + h - 4 + offset, 4, border);

        // Render icon
        int iconX = x + 17 - field_22793.method_1727(icon) / 2 + (">".equals(icon) ? (int)(hover * 2.0f) : 0);
        // The icon is centered on x + 17, the middle of the 7..26 box; the ">" icon drifts up to 2
        // pixels right with hover.
        g.method_51433(field_22793, icon, iconX, y + (h - 8) / 2 + 1 + offset, border, false);
        
        // Render label
        int textW = field_22793.method_1727(text);
        int textColor = interpolateColor(border, 0xFFFFFFFF, hover);
        // Centers the label across the full width, then shifts it 10 pixels right to clear the
        // icon box.
        g.method_51433(field_22793, text, x + (w - textW) / 2 + 10, y + (h - 8) / 2 + 1 + offset, textColor, false);
    }

    /**
     * Outline-style button whose fill and gold border both brighten with the hover blend; the
     * mouse coordinates are passed but the hover value arrives precomputed.
     */
    private void drawGhostButton(class_332 g, int mx, int my, int[] rect, String text, float hover) {
        int x = rect[0], y = rect[1], w = rect[2], h = rect[3];
        int fill = interpolateColor(0x880F172A, 0xDD1E293B, hover);
        int textColor = interpolateColor(GOLD, GOLD_LIGHT, hover);
        
        fillRound(g, x, y, x + w, y + h, 5, fill);
        borderRound(g, x, y, x + w, y + h, 5, textColor);
        
        int tw = field_22793.method_1727(text);
        g.method_51433(field_22793, text, x + (w - tw) / 2, y + 6, textColor, false);
    }

    /**
     * Draws one sidebar row for a kit key; selection outranks hover for the colors, and the
     * selected row gets a pulsing border and a gold side bar.
     */
    private void drawKitRow(class_332 g, int mx, int my, String name, int iy) {
        String display = displayName(name);
        boolean selected = name.equals(selectedKit);
        // Hover spans the whole sidebar width, matching the click test in method_25402 rather than
        // the inset row box.
        boolean hover = mx >= wx && mx < wx + SIDE_W && my >= iy && my < iy + ITEM_H;
        
        // Same pulse formula as the name frame, so both breathe in step.
        float pulse = (float) (Math.sin(System.currentTimeMillis() * 0.005) * 0.5 + 0.5);
        int fill = selected ? SELECTED : (hover ? HOVER : 0x550F172A);
        int border = selected ? interpolateColor(CYAN, CYAN_LIGHT, pulse) : (hover ? 0xFF334155 : 0x22334155);

        // Row background
        fillRound(g, wx + 10, iy, wx + SIDE_W - 10 + (hover?1:0), iy + ITEM_H - 2, 4, fill);
        borderRound(g, wx + 10, iy, wx + SIDE_W - 10 + (hover?1:0), iy + ITEM_H - 2, 4, border);

        if (selected) {
            // The bar grows from 12 to 16 pixels and stays centered in the 20 pixel row: at 14 it
            // starts at iy + (20 - 14) / 2 = iy + 3.
            int activeBarH = 12 + (int)(pulse * 4.0f);
            int activeBarY = iy + (ITEM_H - 2 - activeBarH) / 2;
            g.method_25294(wx + 10, activeBarY, wx + 13, activeBarY + activeBarH, GOLD);
        }

        // Item icon boxes
        drawKitIcon(g, wx + 10 + 4, iy + 2, name);

        int textCol = selected ? 0xFFFFFFFF : (hover ? 0xFFE2E8F0 : TEXT_DIM);
        // Names wider than 68 pixels are cut and end with "..".
        g.method_51433(field_22793, trim(display, 68), wx + 10 + 26, iy + 7, textCol, false);
    }

    /**
     * Draws the fixed last-death row under the separator; it is selected when selectedKit equals
     * LAST_DEATH_KEY and marks that with a red bar.
     */
    private void drawDeathRow(class_332 g, int mx, int my, int iy) {
        boolean selected = EltariaInventoryClient.LAST_DEATH_KEY.equals(selectedKit);
        // Hover covers the inset box, the same area method_25402 accepts for selecting this row.
        boolean hover = mx >= wx + 10 && mx < wx + SIDE_W - 10 && my >= iy && my < iy + 21;
        
        int fill = selected ? SELECTED : (hover ? HOVER : 0x550F172A);
        int border = selected ? CYAN : (hover ? 0xFF334155 : 0x22334155);
        
        fillRound(g, wx + 10, iy, wx + SIDE_W - 10, iy + 21, 4, fill);
        borderRound(g, wx + 10, iy, wx + SIDE_W - 10, iy + 21, 4, border);
        
        if (selected) {
            g.method_25294(wx + 10, iy + 3, wx + 12, iy + 18, RED);
        }
        
        drawItemBox(g, wx + 10 + 4, iy + 2, new class_1799(class_1802.field_8398));
        int textCol = selected ? 0xFFFFFFFF : (hover ? 0xFFE2E8F0 : TEXT_DIM);
        g.method_51433(field_22793, EltariaInventoryClient.LAST_DEATH_LABEL, wx + 10 + 26, iy + 7, textCol, false);
    }

    /**
     * Draws the on/off switch; the knob position eases 28% per frame toward 0 or 1 and drives the
     * track, border and knob colors.
     */
    private void drawToggle(class_332 g, int mx, int my, int[] rect, boolean on) {
        boolean hover = mx >= rect[0] && mx < rect[0] + rect[2] && my >= rect[1] && my < rect[1] + rect[3];
        
        float targetKnobPos = on ? 1.0f : 0.0f;
        animToggleKnob += (targetKnobPos - animToggleKnob) * 0.28f;

        int trackColor = interpolateColor(0xE60F172A, 0xE63D2406, animToggleKnob);
        if (hover) trackColor = lighten(trackColor, 20);
        int borderColor = interpolateColor(0xFF475569, GOLD, animToggleKnob);

        fillRound(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3], 8, trackColor);
        borderRound(g, rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3], 8, borderColor);

        int knobSize = 10;
        // The knob travels width - 17 pixels: with width 39 it sits at x + 3 when off and x + 25
        // when on, its 10 pixel body ending 4 pixels inside the right edge.
        int knobX = rect[0] + 3 + (int)(animToggleKnob * (rect[2] - 17));
        int knobColor = interpolateColor(0xFF64748B, GOLD_LIGHT, animToggleKnob);
        
        fillRound(g, knobX, rect[1] + 3, knobX + knobSize, rect[1] + rect[3] - 3, 5, knobColor);

        String label = on ? "ON" : "OFF";
        // The label sits on the side away from the knob's final position: left when on, right when
        // off.
        int labelX = on ? rect[0] + 5 : rect[0] + 16;
        g.method_51433(field_22793, label, labelX, rect[1] + 4, knobColor, false);
    }

    private void drawInfoIcon(class_332 g, int x, int y) {
        fillRound(g, x, y, x + 15, y + 15, 4, 0x440284C7);
        borderRound(g, x, y, x + 15, y + 15, 4, CYAN);
        g.method_51433(field_22793, "i", x + 6, y + 4, CYAN, false);
    }

    /**
     * Uses the icon stored for the kit, or one guessed from its name when none is stored.
     */
    private void drawKitIcon(class_332 g, int x, int y, String name) {
        String icon = mod.getIcon(name);
        if (icon.isEmpty()) icon = presetIcon(name);
        // Names not in the list, including any unknown stored value, fall back to the diamond
        // sword.
        class_1799 stack = switch (icon) {
            case "diamond_sword" -> new class_1799(class_1802.field_8802);
            case "netherite_sword" -> new class_1799(class_1802.field_22022);
            case "mace" -> new class_1799(class_1802.field_49814);
            case "crystal" -> new class_1799(class_1802.field_8301);
            case "tnt_cart" -> new class_1799(class_1802.field_8069);
            case "golden_apple" -> new class_1799(class_1802.field_8463);
            case "bow" -> new class_1799(class_1802.field_8102);
            case "shield" -> new class_1799(class_1802.field_8255);
            default -> new class_1799(class_1802.field_8802);
        };
        drawItemBox(g, x, y, stack);
    }

    /**
     * A 17 by 17 framed box with the item drawn one pixel in from its corner.
     */
    private void drawItemBox(class_332 g, int x, int y, class_1799 stack) {
        fillRound(g, x, y, x + 17, y + 17, 3, 0x880B0F17);
        borderRound(g, x, y, x + 17, y + 17, 3, BORDER_CYAN);
        g.method_51427(stack, x + 1, y + 1);
    }

    /**
     * Builds a rounded rectangle from overlapping rectangles rather than true curves.
     */
    private void fillRound(class_332 g, int x1, int y1, int x2, int y2, int r, int color) {
        // For radius 8 or more the radius is ignored and four layers inset 4, 2, 1 and 0 pixels
        // horizontally and 0, 1, 2 and 4 vertically give a fixed stepped corner.
        if (r >= 8) {
            // Larger radius: stepped corners
            g.method_25294(x1 + 4, y1, x2 - 4, y2, color);
            g.method_25294(x1 + 2, y1 + 1, x2 - 2, y2 - 1, color);
            g.method_25294(x1 + 1, y1 + 2, x2 - 1, y2 - 2, color);
            g.method_25294(x1, y1 + 4, x2, y2 - 4, color);
        } else {
            // Smaller radii use a horizontal and a vertical band plus four corner patches inset
            // one pixel sideways and two vertically.
            g.method_25294(x1 + r, y1, x2 - r, y2, color);
            g.method_25294(x1, y1 + r, x2, y2 - r, color);
            g.method_25294(x1 + 1, y1 + 2, x1 + r, y1 + r, color);
            g.method_25294(x2 - r, y1 + 2, x2 - 1, y1 + r, color);
            g.method_25294(x1 + 1, y2 - r, x1 + r, y2 - 2, color);
            g.method_25294(x2 - r, y2 - r, x2 - 1, y2 - 2, color);
        }
    }

    /**
     * Top half of the large-radius shape: the same four stepped layers, all running to the bottom
     * edge so the band joins the body below with square corners.
     */
    private void fillTopRoundBand(class_332 g, int x1, int y1, int x2, int y2, int r, int color) {
        g.method_25294(x1 + 4, y1, x2 - 4, y2, color);
        g.method_25294(x1 + 2, y1 + 1, x2 - 2, y2, color);
        g.method_25294(x1 + 1, y1 + 2, x2 - 1, y2, color);
        g.method_25294(x1, y1 + 4, x2, y2, color);
    }

    /**
     * Bottom counterpart of fillTopRoundBand, square at the top and stepped at the bottom.
     */
    private void fillBottomRoundBand(class_332 g, int x1, int y1, int x2, int y2, int r, int color) {
        g.method_25294(x1, y1, x2, y2 - 4, color);
        g.method_25294(x1 + 1, y1, x2 - 1, y2 - 2, color);
        g.method_25294(x1 + 2, y1, x2 - 2, y2 - 1, color);
        g.method_25294(x1 + 4, y1, x2 - 4, y2, color);
    }

    /**
     * Outlines the same shapes as fillRound: four straight edges shortened by the corner inset,
     * plus small diagonal steps at each corner.
     */
    private void borderRound(class_332 g, int x1, int y1, int x2, int y2, int r, int color) {
        if (r >= 8) {
            g.method_25294(x1 + 4, y1, x2 - 4, y1 + 1, color);
            g.method_25294(x1 + 4, y2 - 1, x2 - 4, y2, color);
            g.method_25294(x1, y1 + 4, x1 + 1, y2 - 4, color);
            g.method_25294(x2 - 1, y1 + 4, x2, y2 - 4, color);
            g.method_25294(x1 + 2, y1 + 1, x1 + 4, y1 + 2, color);
            g.method_25294(x2 - 4, y1 + 1, x2 - 2, y1 + 2, color);
            g.method_25294(x1 + 1, y1 + 2, x1 + 2, y1 + 4, color);
            g.method_25294(x2 - 2, y1 + 2, x2 - 1, y1 + 4, color);
            g.method_25294(x1 + 2, y2 - 2, x1 + 4, y2 - 1, color);
            g.method_25294(x2 - 4, y2 - 2, x2 - 2, y2 - 1, color);
            g.method_25294(x1 + 1, y2 - 4, x1 + 2, y2 - 2, color);
            g.method_25294(x2 - 2, y2 - 4, x2 - 1, y2 - 2, color);
        } else {
            g.method_25294(x1 + r, y1, x2 - r, y1 + 1, color);
            g.method_25294(x1 + r, y2 - 1, x2 - r, y2, color);
            g.method_25294(x1, y1 + r, x1 + 1, y2 - r, color);
            g.method_25294(x2 - 1, y1 + r, x2, y2 - r, color);
            g.method_25294(x1 + 2, y1 + 1, x1 + r, y1 + 2, color);
            g.method_25294(x2 - r, y1 + 1, x2 - 2, y1 + 2, color);
            g.method_25294(x1 + 2, y2 - 2, x1 + r, y2 - 1, color);
            g.method_25294(x2 - r, y2 - 2, x2 - 2, y2 - 1, color);
        }
    }

    /**
     * Click dispatch in priority order: toggle, profile link, last-death row, kit rows, then the
     * new, save, apply and delete buttons; the first hit consumes the click and later targets are
     * not checked.
     */
    @Override
    public boolean method_25402(class_11909 event, boolean dbl) {
        int mx = (int) event.comp_4798(), my = (int) event.comp_4799(), btn = event.method_74245();
        
        // Flips the stored flag first, then reads it back so the message and color match the new
        // state.
        if (hit(mx, my, btnLastDeathToggle)) {
            mod.setLastDeathEnabled(!mod.isLastDeathEnabled());
            status("LAST DEATH " + (mod.isLastDeathEnabled() ? "ON" : "OFF"), mod.isLastDeathEnabled() ? GOLD : TEXT_DIM);
            return true;
        }
        
        // The status claims success even if no browser could be launched, because openUrl swallows
        // every failure.
        if (hit(mx, my, btnModrinth)) {
            openUrl("https://modrinth.com/user/SampleAuthor");
            status("Opened SampleAuthor on Modrinth!", GREEN);
            return true;
        }
        
        // Uses wy, not the animated offset, so this area sits at its final position even during
        // the slide-in.
        int deathY = wy + 221;
        // Selecting also disarms any pending delete; a double click applies the last-death layout
        // at once.
        if (mod.hasLastDeath() && mx >= wx + 10 && mx < wx + SIDE_W - 10 && my >= deathY && my < deathY + 21) {
            selectedKit = EltariaInventoryClient.LAST_DEATH_KEY;
            nameField.method_1852(displayName(selectedKit));
            deletePendingName = null;
            if (dbl) onApply();
            return true;
        }
        
        List<String> names = kitNames(mod.getLayouts());
        int listTop = wy + HEADER_H + 27;
        int listBottom = wy + 190;
        int scrollY = (int) currentScroll;
        // Row positions use the same listTop, ITEM_H and rounded scroll as render, so clicks line
        // up with rows as drawn.
        for (int i = 0; i < names.size(); i++) {
            int iy = listTop + i * ITEM_H - scrollY;
            // A row accepts clicks only if its top edge lies inside the list, and only on its part
            // above the list bottom. A row partly scrolled past the top cannot be selected,
            // although it is still drawn.
            if (iy < listTop || iy >= listBottom) continue;
            // Kit rows accept clicks across the whole sidebar width, and the listBottom check
            // ignores the part of a row below the list.
            if (mx >= wx && mx < wx + SIDE_W && my >= iy && my < iy + ITEM_H && my < listBottom) {
                selectedKit = names.get(i);
                nameField.method_1852(displayName(selectedKit));
                deletePendingName = null;
                // Right button (1) cycles the icon without applying, even on a double click; a
                // double click with another button applies the kit.
                if (btn == 1) {
                    cycleIcon(selectedKit);
                } else if (dbl) {
                    onApply();
                }
                return true;
            }
        }
        
        // Clears the selection and field and focuses it so a new name can be typed right away.
        if (hit(mx, my, btnNew)) {
            selectedKit = null;
            deletePendingName = null;
            nameField.method_1852("");
            method_25395(nameField);
            return true;
        }
        // Stamping the click time before the action lets the pressed look show even when the
        // action fails.
        if (hit(mx, my, btnSave)) {
            lastClickSave = System.currentTimeMillis();
            onSave();
            return true;
        }
        if (hit(mx, my, btnApply)) {
            lastClickApply = System.currentTimeMillis();
            onApply();
            return true;
        }
        if (hit(mx, my, btnDelete)) {
            lastClickDelete = System.currentTimeMillis();
            onDelete();
            return true;
        }
        // Clicks that hit nothing go to the base class, which presumably routes them to the name
        // field.
        return super.method_25402(event, dbl);
    }

    /**
     * Wheel input over the sidebar scrolls the kit list; elsewhere it falls to the base class.
     */
    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // The scroll area starts right under the header, above the first row at HEADER_H + 27, and
        // ends at the list bottom.
        if (mx >= wx && mx < wx + SIDE_W && my >= wy + HEADER_H && my < wy + 190) {
            // The limit is total row height minus the 132 pixel list height: 10 kits give 10 * 22
            // - 132 = 88, and 6 or fewer give 0.
            int maxScroll = Math.max(0, kitNames(mod.getLayouts()).size() * ITEM_H - (190 - (HEADER_H + 27)));
            // One notch up (v = 1) lowers the target by 24 pixels; the result is clamped to
            // 0..maxScroll.
            targetScroll = Math.max(0, Math.min(maxScroll, targetScroll - (float)(v * 24.0)));
            return true;
        }
        return super.method_25401(mx, my, h, v);
    }

    /**
     * Enter on either the main keyboard or the keypad saves, and the event is consumed before the
     * base class sees it.
     */
    @Override
    public boolean method_25404(class_11908 event) {
        int key = event.comp_4795();
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { onSave(); return true; }
        return super.method_25404(event);
    }

    /**
     * Saves under the trimmed field text, rejecting an empty name and the last-death label or key
     * in any letter case so the reserved entry cannot be overwritten.
     */
    private void onSave() {
        String name = nameField.method_1882().trim();
        if (name.isEmpty()) { status("Please enter a kit name first!", RED); return; }
        if (name.equalsIgnoreCase(EltariaInventoryClient.LAST_DEATH_LABEL) || name.equalsIgnoreCase(EltariaInventoryClient.LAST_DEATH_KEY)) {
            status("That name is reserved!", RED);
            return;
        }
        mod.saveLayout(name);
        selectedKit = name;
        deletePendingName = null;
        status("Saved kit \"" + name + "\" successfully!", GREEN);
    }

    /**
     * Applies the kit named in the field, or the selected kit when the field is blank, and turns
     * each ApplyResult into a status line.
     */
    private void onApply() {
        // rawName turns the last-death label back into its key, so selecting that row and applying
        // reaches the stored layout.
        String name = rawName(nameField.method_1882());
        if (name.isEmpty() && selectedKit != null) name = selectedKit;
        if (name.isEmpty()) { status("Select or enter a kit name first!", RED); return; }
        EltariaInventoryClient.ApplyResult result = mod.applyLayout(name);
        // Each listed result has a message; a result with no case leaves the previous status
        // showing.
        switch (result) {
            case SUCCESS -> status("Applied kit \"" + displayName(name) + "\"!", GREEN);
            case SWITCHING_MODE -> status("Switching mode & applying kit...", GOLD);
            case NOT_FOUND -> status("Kit not found!", RED);
            case SURVIVAL_LOCKED -> status("Requires Creative mode or OP!", RED);
            case BUSY -> status("Busy applying another layout...", GOLD);
        }
    }

    /**
     * Two-step delete: the first click arms deletePendingName for 50 game ticks, and a second
     * click on the same name within that time removes it.
     */
    private void onDelete() {
        String name = rawName(nameField.method_1882());
        if (name.isEmpty() && selectedKit != null) name = selectedKit;
        if (name.isEmpty()) { status("Select a kit to delete!", RED); return; }
        // The last-death entry is cleared through clearLastDeath rather than deleteLayout, and it
        // skips the existence check below.
        if (EltariaInventoryClient.LAST_DEATH_KEY.equals(name)) {
            if (deleteConfirmTicks > 0 && EltariaInventoryClient.LAST_DEATH_KEY.equals(deletePendingName)) {
                mod.clearLastDeath();
                selectedKit = null;
                deletePendingName = null;
                deleteConfirmTicks = 0;
                nameField.method_1852("");
                status("Cleared Last Death layout!", GREEN);
                return;
            }
            deletePendingName = EltariaInventoryClient.LAST_DEATH_KEY;
            deleteConfirmTicks = 50;
            status("Click DELETE again to confirm clear!", GOLD);
            return;
        }
        // Unknown names are refused before arming, so a confirmation can only be armed for a
        // stored kit.
        if (!mod.getLayouts().containsKey(name)) { status("Kit not found!", RED); return; }
        // Switching to another name while armed does not delete; it re-arms for the new name and
        // restarts the 50 tick window.
        if (deleteConfirmTicks > 0 && name.equals(deletePendingName)) {
            mod.deleteLayout(name);
            selectedKit = null;
            deletePendingName = null;
            deleteConfirmTicks = 0;
            nameField.method_1852("");
            status("Deleted kit \"" + name + "\"!", GREEN);
            return;
        }
        deletePendingName = name;
        deleteConfirmTicks = 50;
        status("Click DELETE again to confirm!", GOLD);
    }

    /**
     * Maps the internal last-death key to its visible label; all other names pass through
     * unchanged.
     */
    private String displayName(String name) {
        return EltariaInventoryClient.LAST_DEATH_KEY.equals(name) ? EltariaInventoryClient.LAST_DEATH_LABEL : name;
    }

    /**
     * Inverse of displayName, matched case-insensitively after trimming: any casing of the label
     * yields the key, other text is returned trimmed.
     */
    private String rawName(String value) {
        return EltariaInventoryClient.LAST_DEATH_LABEL.equalsIgnoreCase(value.trim()) ? EltariaInventoryClient.LAST_DEATH_KEY : value.trim();
    }

    /**
     * Replaces any current message and restarts its 65 frame lifetime, including the 8 frame
     * slide-in.
     */
    private void status(String msg, int color) {
        statusMsg = msg;
        statusColor = color;
        statusTicks = 65;
    }

    /**
     * Half-open bounds: a 10 pixel wide rectangle at x = 5 accepts 5 through 14 but not 15. A null
     * rectangle never matches.
     */
    private boolean hit(int mx, int my, int[] r) {
        return r != null && mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
    }

    /**
     * Lists kit keys in the map's iteration order, leaving out the last-death entry, which has its
     * own row.
     */
    private List<String> kitNames(Map<String, EltariaInventoryClient.KitData> layouts) {
        List<String> out = new ArrayList<>();
        for (String name : layouts.keySet()) if (!EltariaInventoryClient.LAST_DEATH_KEY.equals(name)) out.add(name);
        return out;
    }

    /**
     * Advances the kit's icon one step through ICONS, wrapping from the last entry to the first,
     * and stores it.
     */
    private void cycleIcon(String name) {
        String cur = mod.getIcon(name);
        if (cur.isEmpty()) cur = presetIcon(name);
        // If the current icon is not in ICONS, idx stays 0 and the kit gets the first icon.
        int idx = 0;
        for (int i = 0; i < ICONS.length; i++) {
            // "shield" at index 7 gives (7 + 1) % 8 = 0, wrapping to the first entry.
            if (ICONS[i].equals(cur)) { idx = (i + 1) % ICONS.length; break; }
        }
        mod.setIcon(name, ICONS[idx]);
    }

    /**
     * Guesses an icon from words in the kit name; earlier checks win, so "crystal sword" gets the
     * crystal icon.
     */
    private String presetIcon(String name) {
        String lower = name.toLowerCase();
        if (lower.contains("crystal")) return "crystal";
        if (lower.contains("mace")) return "mace";
        if (lower.contains("sword")) return "diamond_sword";
        // Any name containing "cart" or "tnt" matches, which also catches words that merely
        // contain those letters.
        if (lower.contains("tnt") || lower.contains("cart")) return "tnt_cart";
        if (lower.contains("pot") || lower.contains("apple")) return "golden_apple";
        if (lower.contains("bow")) return "bow";
        if (lower.contains("shield")) return "shield";
        return "diamond_sword";
    }

    private String trim(String text, int width) {
        // Text that fits within the width is returned unchanged with no ellipsis.
        if (field_22793.method_1727(text) <= width) return text;
        String out = text;
        while (!out.isEmpty() && field_22793.method_1727(out + "..") > width) out = out.substring(0, out.length() - 1);
        // Characters are dropped from the end until the text plus ".." fits; if nothing fits, only
        // ".." is returned.
        return out + "..";
    }

    /**
     * Adds the same amount to red, green and blue, capping each at 255, and keeps the alpha byte
     * unchanged.
     */
    private int lighten(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Blends two ARGB colors channel by channel, alpha included.
     */
    private int interpolateColor(int c1, int c2, float progress) {
        // Progress is clamped to 0..1, so eased values that overshoot cannot produce out-of-range
        // channels; 0.5 between channel values 0 and 255 gives (int)127.5 = 127.
        float p = Math.max(0.0f, Math.min(1.0f, progress));
        int a1 = (c1 >> 24) & 0xFF, r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int a2 = (c2 >> 24) & 0xFF, r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        int a = (int) (a1 + p * (a2 - a1));
        int r = (int) (r1 + p * (r2 - r1));
        int g = (int) (g1 + p * (g2 - g1));
        int b = (int) (b1 + p * (b2 - b1));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Opens the link in the system browser, falling back to a platform command when the desktop
     * browse action is unavailable or throws.
     */
    private void openUrl(String url) {
        try {
            // A successful browse returns early; any error falls through to the command-line
            // fallback below.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Throwable ignored) {
        }
        // Chooses the launcher by OS name: Windows uses rundll32, macOS uses open, and anything
        // else uses xdg-open. Failures here are ignored without a message.
        try {
            String os = System.getProperty("os.name", "").toLowerCase();
            if (os.contains("win")) {
                Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", url});
            } else if (os.contains("mac")) {
                Runtime.getRuntime().exec(new String[]{"open", url});
            } else {
                Runtime.getRuntime().exec(new String[]{"xdg-open", url});
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * This override reports false to the base class instead of its default.
     */
    @Override
    public boolean method_25421() { return false; }
}
