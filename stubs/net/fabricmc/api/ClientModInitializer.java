// Stand-in for Fabric Loader's client entrypoint type; the launcher in standin/ calls it.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
