// Stand-in for Minecraft's AxeItem: strips logs, wood, stems and hyphae; not the real game.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class AxeItem extends Item {
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        String name = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Only logs-tag blocks are stripped here; Minecraft's axe also scrapes copper and removes
        // wax.
        if (!state.is(BlockTags.LOGS) || name.startsWith("stripped_")) {
            return InteractionResult.PASS;
        }
        level.setBlock(pos, BuiltInRegistries.BLOCK.getOrCreate("stripped_" + name).defaultBlockState());
        if (context.getPlayer() != null) {
            context.getItemInHand().hurtAndBreak(1, context.getPlayer(), EquipmentSlot.MAINHAND);
        }
        return InteractionResult.SUCCESS;
    }
}
