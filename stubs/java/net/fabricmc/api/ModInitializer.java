// Stand-in for Fabric Loader's ModInitializer (the "main" entrypoint); not the real loader.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
