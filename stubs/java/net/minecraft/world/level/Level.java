// Stand-in for Minecraft's Level: blocks by position, biomes by chunk column, game time; not the real game.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private static final Identifier DIMENSION = Identifier.withDefaultNamespace("dimension");
    private static final Identifier BIOME = Identifier.withDefaultNamespace("worldgen/biome");
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, String> biomes = new HashMap<>();
    private final Map<String, Biome> biomeValues = new HashMap<>();
    protected long gameTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        // Always null here, even for a server-side level, where Minecraft returns the running
        // server.
        return null;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? BuiltInRegistries.BLOCK.getOrCreate("air").defaultBlockState() : state;
    }

    /**
     * Only stores or clears the state; Minecraft's version also updates neighbours and sends the
     * change to clients.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
    }

    protected Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    /** The biome of the position's 16x16 column: the one set there, else the dimension's usual biome. */
    public Holder<Biome> getBiome(BlockPos pos) {
        String name = biomes.getOrDefault(column(pos), defaultBiome());
        Biome biome = biomeValues.computeIfAbsent(name, ignored -> new Biome());
        return new Holder.Reference<>(ResourceKey.create(BIOME, Identifier.parse(name)), biome);
    }

    public void setBiome(BlockPos pos, String biome) {
        biomes.put(column(pos), Identifier.parse(biome).toString());
    }

    private String defaultBiome() {
        if (dimension.equals(NETHER)) {
            return "minecraft:nether_wastes";
        }
        return dimension.equals(END) ? "minecraft:the_end" : "minecraft:plains";
    }

    private static long column(BlockPos pos) {
        // Biomes are kept per 16x16 column at any height; Minecraft stores them per 4x4x4 cell.
        return ((long) (pos.x() >> 4) << 32) | ((pos.z() >> 4) & 0xFFFFFFFFL);
    }
}
