// Stand-in for Minecraft's HoeItem: tills dirt and grass into farmland; not the real game.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class HoeItem extends Item {
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        String name = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath();
        // Minecraft also turns coarse and rooted dirt into dirt and won't till from below; this
        // stub does neither.
        boolean tillable = name.equals("dirt") || name.equals("grass_block") || name.equals("dirt_path");
        if (!tillable || !level.getBlockState(new BlockPos(pos.x(), pos.y() + 1, pos.z())).isAir()) {
            return InteractionResult.PASS;
        }
        level.setBlock(pos, Blocks.FARMLAND.defaultBlockState());
        if (context.getPlayer() != null) {
            context.getItemInHand().hurtAndBreak(1, context.getPlayer(), EquipmentSlot.MAINHAND);
        }
        return InteractionResult.SUCCESS;
    }
}
