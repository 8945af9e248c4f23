// Stand-in for Minecraft's text formatting codes; only the colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1054,
    field_1075
}
