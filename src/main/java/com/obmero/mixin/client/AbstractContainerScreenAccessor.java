package com.obmero.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public interface AbstractContainerScreenAccessor {
    /**
     * Mixin generates this getter for field_2787 of class_465; the obmero$ prefix keeps the
     * name from clashing on the target.
     */
    @Accessor("field_2787")
    class_1735 obmero$getHoveredSlot();
}
