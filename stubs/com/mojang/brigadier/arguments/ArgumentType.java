// Stand-in for Brigadier's argument type marker.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
