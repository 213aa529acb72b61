// Stand-in for Fabric Loader's FabricLoader: the config folder is the one the start command chose; not the real loader.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path configDir = Path.of("config");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    /**
     * Fabric Loader has no such setter; there the config folder is fixed under the game folder.
     */
    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }
}
