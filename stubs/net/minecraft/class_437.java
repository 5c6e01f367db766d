// Stand-in for Minecraft's Screen: size, children, focus, and the input and drawing the game hands it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final class_2561 title;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    protected class_310 client;
    // The text field is the only kind of child src/ adds.
    private final List<class_342> children = new ArrayList<>();
    private class_342 focused;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** What setScreen calls: sizes the screen and builds its children anew. */
    public final void method_25423(class_310 client, int width, int height) {
        this.client = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = new class_327();
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    /** Called once a client tick while the screen is open. */
    public void method_25393() {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_342 child : children) child.render(context);
    }

    protected <T extends class_342> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_342 child : children) {
            if (child.isMouseOver(click.comp_4798(), click.comp_4799())) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 256) { // Escape
            client.method_1507(null);
            return true;
        }
        return focused != null && focused.keyPressed(input);
    }

    public boolean method_25400(class_11905 input) { return focused != null && focused.charTyped(input); }

    public void method_25395(class_342 child) {
        if (focused != null) focused.setFocused(false);
        focused = child;
        if (child != null) child.setFocused(true);
    }

    public boolean method_25421() { return true; }
}
