// Stand-in for Minecraft's Blocks: blocks are made as the world names them; not the real game.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Blocks {
    public static final Block AIR = BuiltInRegistries.BLOCK.getOrCreate("air");
    public static final Block FARMLAND = BuiltInRegistries.BLOCK.getOrCreate("farmland");

    private Blocks() {
    }

    public static Block create(String name) {
        return switch (name) {
            case "wheat", "carrots", "potatoes" -> new CropBlock(7);
            case "beetroots" -> new CropBlock(3);
            case "bee_nest", "beehive" -> new BeehiveBlock();
            default -> new Block();
        };
    }
}
