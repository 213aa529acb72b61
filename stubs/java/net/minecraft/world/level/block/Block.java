// Stand-in for Minecraft's Block; not the real game.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final BlockState defaultState;

    /**
     * Minecraft's blocks require properties to construct; this one takes none.
     */
    public Block() {
        this(Map.of());
    }

    protected Block(Map<Property<?>, Comparable<?>> defaults) {
        this.defaultState = new BlockState(this, new HashMap<>(defaults));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
