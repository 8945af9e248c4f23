// Stand-in for Minecraft's text style: colour, underline and click event, each change giving a new style.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, false, null);

    private final class_124 color;
    private final boolean underline;
    private final class_2558 clickEvent;

    private class_2583(class_124 color, boolean underline, class_2558 clickEvent) {
        this.color = color;
        this.underline = underline;
        this.clickEvent = clickEvent;
    }

    /**
     * Keeps any formatting as the colour; the game's style converts it and drops formattings that
     * are not colours.
     */
    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, underline, clickEvent);
    }

    public class_2583 method_30938(boolean underline) {
        return new class_2583(color, underline, clickEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, underline, clickEvent);
    }

    public class_2558 clickEvent() {
        return clickEvent;
    }
}
