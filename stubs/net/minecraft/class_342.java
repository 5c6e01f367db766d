// Stand-in for Minecraft's TextFieldWidget: one line of text, typed into while focused.
package net.minecraft;

/**
 * Backspace is the only key handled, and any typed character is appended, so text is always
 * changed at its end and the message argument is ignored, unlike Minecraft's field, which keeps a
 * cursor and selection and handles more keys.
 */
public class class_342 {
    private final class_327 textRenderer;
    private final int x, y, width, height;
    private String text = "";
    private int maxLength = 32;
    private String placeholder = "";
    private boolean drawsBackground = true;
    private int editableColor = 0xFFE0E0E0;
    private boolean focused;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        this.textRenderer = textRenderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder.string(); }

    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; }

    public void method_1868(int color) { this.editableColor = color; }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public String method_1882() { return text; }

    boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    void setFocused(boolean focused) { this.focused = focused; }

    boolean keyPressed(class_11908 input) {
        if (!focused || input.comp_4795() != 259 || text.isEmpty()) return false; // Backspace
        text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
        return true;
    }

    boolean charTyped(class_11905 input) {
        if (!focused) return false;
        method_1852(text + Character.toString(input.comp_4793()));
        return true;
    }

    void render(class_332 context) {
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
            context.method_25294(x, y, x + width, y + height, 0xFF000000);
        }
        int textX = drawsBackground ? x + 4 : x, textY = y + (height - 8) / 2;
        if (text.isEmpty()) context.method_51433(textRenderer, placeholder, textX, textY, 0xFF707070, false);
        else context.method_51433(textRenderer, text, textX, textY, editableColor, false);
        if (focused) {
            int cursorX = textX + textRenderer.method_1727(text);
            context.method_25294(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
