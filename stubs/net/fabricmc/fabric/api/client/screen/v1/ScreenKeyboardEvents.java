// Stand-in for Fabric API's screen keyboard events: each screen's key listeners, dropped when the screen
// is built anew; the stand-in client fires them after the screen has had the key.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenKeyboardEvents {
    private static final Map<class_437, Event<AfterKeyPress>> AFTER_KEY_PRESS = new WeakHashMap<>();

    private ScreenKeyboardEvents() {
    }

    public static Event<AfterKeyPress> afterKeyPress(class_437 screen) {
        return AFTER_KEY_PRESS.computeIfAbsent(screen, key -> new Event<>(listeners -> (current, code, scancode, modifiers) -> {
            for (AfterKeyPress listener : listeners) {
                listener.afterKeyPress(current, code, scancode, modifiers);
            }
        }));
    }

    public static void clear(class_437 screen) {
        AFTER_KEY_PRESS.remove(screen);
    }

    public interface AfterKeyPress {
        void afterKeyPress(class_437 screen, int key, int scancode, int modifiers);
    }
}
