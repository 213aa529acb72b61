// Stand-in for Minecraft's BlockItem: an item that places its block; not the real game.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Places the block where the context says, if that spot is free; the placer's stack shrinks unless creative. */
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        // Only air is free here; Minecraft also replaces grass, water and similar.
        if (!level.getBlockState(context.getClickedPos()).isAir()) {
            return InteractionResult.FAIL;
        }
        level.setBlock(context.getClickedPos(), block.defaultBlockState());
        if (context.getPlayer() == null || !context.getPlayer().isCreative()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
