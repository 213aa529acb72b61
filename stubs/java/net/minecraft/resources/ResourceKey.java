// Stand-in for Minecraft's ResourceKey: an id inside a registry (a dimension, a biome); not the real game.
package net.minecraft.resources;

/**
 * Unlike the game's, these keys are not interned, so compare them with equals.
 */
public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(Identifier registry, Identifier identifier) {
        return new ResourceKey<>(registry, identifier);
    }
}
