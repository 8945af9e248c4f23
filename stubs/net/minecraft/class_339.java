// Stand-in for Minecraft's widget base: position, size, message, active/visible flags and focus.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private int x;
    private int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_46426() {
        return x;
    }

    public int method_25368() {
        return width;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    /**
     * Draws the widget as one line of text where it stands; inactive widgets are marked.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws even when field_22764 is false; the game's widget skips rendering when it is not
        // visible, while here only class_437 skips it.
        context.drawWidget(describe() + (field_22763 ? "" : " (inactive)"), x, y);
    }

    protected abstract String describe();
}
