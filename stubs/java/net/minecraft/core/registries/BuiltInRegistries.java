// Stand-in for Minecraft's built-in registries of blocks, items and entity types; not the real game.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Entries are created on demand through getOrCreate, while Minecraft's registries are filled at
 * bootstrap and then frozen.
 */
public final class BuiltInRegistries {
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");

    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(AIR, Blocks::create);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(AIR, Items::create);
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE =
            new MappedRegistry<>(Identifier.withDefaultNamespace("pig"), EntityType::byName);

    static {
        BLOCK.getOrCreate("air");
        ITEM.getOrCreate("air");
    }

    private BuiltInRegistries() {
    }
}
