// Stand-in for Minecraft's HangingEntityItem: hangs a painting or item frame on the clicked block; not the real game.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;

public class HangingEntityItem extends Item {
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel().getBlockState(context.getClickedPos()).isAir()) {
            return InteractionResult.FAIL;
        }
        String name = BuiltInRegistries.ITEM.getKey(this).getPath();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOrCreate(name);
        Entity hanging = type.create(context.getLevel());
        // Spawns at the clicked block itself; Minecraft places it against the clicked face and
        // checks it can hang there.
        hanging.setPos(context.getClickedPos().x(), context.getClickedPos().y(), context.getClickedPos().z());
        ((ServerLevel) context.getLevel()).addFreshEntity(hanging);
        if (context.getPlayer() == null || !context.getPlayer().isCreative()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
