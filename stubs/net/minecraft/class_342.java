// Stand-in for Minecraft's text box: typing, backspace and method_1852 change the text and call the change
// listener.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private String text = "";
    private int cursor;
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1852(String text) {
        String kept = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed(kept, kept.length());
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public String method_1882() {
        return text;
    }

    public void method_1875(int cursor) {
        this.cursor = Math.max(0, Math.min(text.length(), cursor));
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Unlike the game's text box, typing is not refused when the box is inactive or the
        // character is invalid.
        if (text.length() >= maxLength) {
            return true;
        }
        changed(text.substring(0, cursor) + chr + text.substring(cursor), cursor + 1);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled; the game's box also handles delete, the arrow keys and
        // copy-paste.
        if (keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (cursor > 0) {
            changed(text.substring(0, cursor - 1) + text.substring(cursor), cursor - 1);
        }
        return true;
    }

    private void changed(String newText, int newCursor) {
        this.text = newText;
        this.cursor = newCursor;
        if (changedListener != null) {
            changedListener.accept(newText);
        }
    }

    @Override
    protected String describe() {
        if (text.isEmpty() && placeholder != null) {
            return "text box: (" + placeholder.getString() + ")";
        }
        return "text box: \"" + text + "\"";
    }
}
