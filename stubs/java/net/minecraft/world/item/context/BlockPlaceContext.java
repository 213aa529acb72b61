// Stand-in for Minecraft's BlockPlaceContext: a block goes into the clicked spot if it is free, else on top of it; not the real game.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), placePos(context));
    }

    private static BlockPos placePos(UseOnContext context) {
        BlockPos clicked = context.getClickedPos();
        // Always above; Minecraft uses the side of the clicked face.
        return context.getLevel().getBlockState(clicked).isAir() ? clicked : new BlockPos(clicked.x(), clicked.y() + 1, clicked.z());
    }
}
