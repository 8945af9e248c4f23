/*
 * Registers two key bindings, B to open the search screen and H to search for the hovered item,
 * and routes their presses. Outside screens, the presses queued on each binding are drained at the
 * end of every client tick. Inside screens, H is also caught by a key listener attached to each
 * screen after it initializes. A hovered item is found only on container screens, through the
 * accessor mixin. The item's name then opens WikiSearchScreen, with the container screen as the
 * first argument.
 */
package com.obmero.keybind;

import com.obmero.mixin.client.AbstractContainerScreenAccessor;
import com.obmero.screen.WikiSearchScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class WikiKeybinds {
    private static final String CATEGORY = "key.categories.obmero";
    private static final String OPEN_KEY_TRANSLATION = "key.obmero.open";
    private static final String SEARCH_HOVERED_KEY_TRANSLATION = "key.obmero.search_hovered";

    /**
     * Both bindings are registered during static initialization, which the first call to register
     * triggers, so register must run at client initialization.
     */
    private static final class_304 OPEN_WIKI_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            OPEN_KEY_TRANSLATION,
            GLFW.GLFW_KEY_B,
            CATEGORY
    ));

    private static final class_304 SEARCH_HOVERED_KEY = KeyBindingHelper.registerKeyBinding(new class_304(
            SEARCH_HOVERED_KEY_TRANSLATION,
            GLFW.GLFW_KEY_H,
            CATEGORY
    ));

    private WikiKeybinds() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(WikiKeybinds::onClientTick);
        // Key bindings get no presses while a screen is open, so the hovered-item key is also read
        // from each screen's own key presses.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) ->
                ScreenKeyboardEvents.afterKeyPress(screen).register((current, key, scancode, modifiers) -> {
                    if (SEARCH_HOVERED_KEY.method_1417(key, scancode)) {
                        searchHoveredItem(client);
                    }
                }));
    }

    private static void onClientTick(class_310 client) {
        // The while drains every press queued since the last tick; several presses in one tick
        // each open a new screen.
        while (OPEN_WIKI_KEY.method_1436()) {
            client.method_1507(new WikiSearchScreen(client.field_1755));
        }

        while (SEARCH_HOVERED_KEY.method_1436()) {
            searchHoveredItem(client);
        }
    }

    private static void searchHoveredItem(class_310 client) {
        // Screens that are not container screens return silently, with no message.
        if (!(client.field_1755 instanceof class_465<?> containerScreen)) {
            return;
        }

        class_1735 slot = ((AbstractContainerScreenAccessor) containerScreen).obmero$getHoveredSlot();
        // A null slot means nothing is hovered; the hint is sent only while field_1724 is
        // non-null.
        if (slot == null || !slot.method_7681()) {
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("ObmeRo: hover an item first."), true);
            }
            return;
        }

        // The query is the string form of the hovered stack's method_7964 component.
        String query = slot.method_7677().method_7964().getString();
        client.method_1507(new WikiSearchScreen(containerScreen, query, true));
    }
}
