// Stand-in for Minecraft's Biome (its id is in the holder's key); not the real game.
package net.minecraft.world.level.biome;

public final class Biome {
}
