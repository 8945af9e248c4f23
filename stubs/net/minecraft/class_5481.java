// Stand-in for Minecraft's line of text as the font lays it out.
package net.minecraft;

public final class class_5481 {
    public static final class_5481 field_26385 = new class_5481("");

    private final String text;

    public class_5481(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }
}
