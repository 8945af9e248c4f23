// Stand-in for Minecraft's container screen: a row of slots with items and the hovered slot. It implements
// the accessor that Mixin adds to it in the game.
package net.minecraft;

import com.obmero.mixin.client.AbstractContainerScreenAccessor;

import java.util.ArrayList;
import java.util.List;

public class class_465<T> extends class_437 implements AbstractContainerScreenAccessor {
    protected class_1735 field_2787;
    private final List<class_1735> slots = new ArrayList<>();

    public class_465(class_2561 title, List<class_1799> items) {
        super(title);
        items.forEach(item -> slots.add(new class_1735(item)));
    }

    /**
     * Hovers slot n, counted from 1; a slot past the items is empty, and 0 hovers none.
     */
    public void hover(int slot) {
        while (slots.size() < slot) {
            slots.add(new class_1735(class_1799.field_8037));
        }
        this.field_2787 = slot <= 0 ? null : slots.get(slot - 1);
    }

    @Override
    public class_1735 obmero$getHoveredSlot() {
        return field_2787;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        for (int i = 0; i < slots.size(); i++) {
            class_1735 slot = slots.get(i);
            String name = slot.method_7681() ? slot.method_7677().method_7964().getString() : "(empty)";
            context.method_25303(field_22793, (i + 1) + ": " + name + (slot == field_2787 ? " <- hovered" : ""), 8, 18 + i * 18, 0x404040);
        }
    }
}
