// Stand-in for Minecraft's BeehiveBlock (bee nests and beehives) and its honey level; not the real game.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeehiveBlock extends Block {
    public static final IntegerProperty HONEY_LEVEL = IntegerProperty.create("honey_level", 0, 5);

    public BeehiveBlock() {
        super(Map.of(HONEY_LEVEL, 0));
    }
}
