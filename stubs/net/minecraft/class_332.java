// Stand-in for Minecraft's draw context: instead of pixels it keeps what was drawn and where, as text lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> drawn = new ArrayList<>();

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_25303(font, text, centerX - font.method_1727(text) / 2, y, color);
    }

    public void method_25303(class_327 font, String text, int x, int y, int color) {
        // The colour argument is not kept, so text drawn in different colours gives the same line.
        drawn.add(x + "," + y + " \"" + text + "\"");
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }

    public void method_35720(class_327 font, class_5481 line, int x, int y, int color) {
        method_25303(font, line.text(), x, y, color);
    }

    public void drawWidget(String description, int x, int y) {
        drawn.add(x + "," + y + " " + description);
    }

    public List<String> drawn() {
        return drawn;
    }
}
