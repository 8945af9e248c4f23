// Stand-in for Minecraft's server, only as the target that ExampleMixin names.
package net.minecraft.server;

public class MinecraftServer {
}
