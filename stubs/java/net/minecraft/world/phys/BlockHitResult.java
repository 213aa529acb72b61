// Stand-in for Minecraft's BlockHitResult: the block a player aims at; not the real game.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Has no miss state or hit face, unlike Minecraft's.
 */
public record BlockHitResult(BlockPos blockPos) {
    public BlockPos getBlockPos() {
        return blockPos;
    }
}
