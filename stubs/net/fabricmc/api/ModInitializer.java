// Stand-in for Fabric Loader's common entrypoint type; the launcher in standin/ calls it.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
