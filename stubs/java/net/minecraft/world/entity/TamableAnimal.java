// Stand-in for Minecraft's TamableAnimal (wolves, cats, parrots); not the real game.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal {
    private UUID owner;

    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return owner != null;
    }

    /** The item that tames this kind of animal, by its id: a wolf takes a bone, a cat fish, a parrot seeds. */
    public boolean isTamingItem(ItemStack stack) {
        String item = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return switch (BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath()) {
            case "wolf" -> item.equals("bone");
            case "cat" -> item.equals("cod") || item.equals("salmon");
            case "parrot" -> item.endsWith("_seeds");
            default -> false;
        };
    }

    /** An untamed animal given its taming item is tamed by the player; otherwise it acts as any animal. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame() && isTamingItem(stack)) {
            if (!player.isCreative()) {
                stack.shrink(1);
            }
            // Taming always succeeds on the first item here; Minecraft tames wolves, cats and
            // parrots only by chance.
            tame(player);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /** Makes the player this animal's owner. */
    public void tame(Player player) {
        owner = player.getUUID();
    }
}
