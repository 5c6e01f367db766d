// Stand-in for Minecraft's DrawContext and its renderer (not rebuilt): paints onto an image, so a
// frame can be saved as a PNG, and keeps the strings drawn in the frame in order.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final BufferedImage image;
    /** The strings drawn in this frame, in order; one clipped away by the scissor is left out. */
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D graphics;

    public class_332(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int argb, boolean shadow) {
        Rectangle clip = graphics.getClipBounds();
        if (clip == null || clip.contains(x, y)) texts.add(text);
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + 8);
    }

    public void method_44379(int x1, int y1, int x2, int y2) { graphics.setClip(x1, y1, x2 - x1, y2 - y1); }

    public void method_44380() { graphics.setClip(null); }

    /** A small box in a colour taken from the stack, so that items tell apart. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        graphics.setColor(new Color(0xFF000000 | stack.toString().hashCode(), true));
        graphics.fillRect(x + 2, y + 2, 12, 12);
    }
}
