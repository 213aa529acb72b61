// Stand-in for Minecraft's Sheep: shears take its wool; not the real game.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isSheared() {
        return sheared;
    }


    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.SHEARS)) {
            if (sheared || isBaby()) {
                return InteractionResult.PASS;
            }
            sheared = true;
            // Gives one white wool straight to the inventory; Minecraft drops one to three wool of
            // the sheep's colour in the world.
            player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getOrCreate("white_wool"), 1));
            stack.hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }
}
