// Stand-in for Minecraft's CropBlock: a crop that grows through its age values; not the real game.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    private final IntegerProperty age;
    private final int maxAge;

    public CropBlock(int maxAge) {
        this(IntegerProperty.create("age", 0, maxAge), maxAge);
    }

    private CropBlock(IntegerProperty age, int maxAge) {
        super(Map.of(age, 0));
        this.age = age;
        this.maxAge = maxAge;
    }


    public boolean isMaxAge(BlockState state) {
        return state.getValue(age) >= maxAge;
    }
}
