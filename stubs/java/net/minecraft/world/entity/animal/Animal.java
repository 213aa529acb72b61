// Stand-in for Minecraft's Animal: feeding puts it in love, two in love breed a baby; not the real game.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    private boolean inLove;
    private UUID loveCause;

    public Animal(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The food that makes this kind of animal fall in love, by its id. */
    public boolean isFood(ItemStack stack) {
        // Food is chosen here by item id names; Minecraft uses an item tag for each kind.
        String food = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return switch (BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath()) {
            case "pig" -> food.equals("carrot") || food.equals("potato") || food.equals("beetroot");
            case "chicken", "parrot" -> food.endsWith("_seeds");
            case "horse", "donkey", "mule", "camel" -> food.equals("golden_apple") || food.equals("golden_carrot");
            case "rabbit" -> food.equals("carrot") || food.equals("dandelion");
            case "wolf" -> food.equals("beef") || food.equals("porkchop") || food.equals("mutton") || food.startsWith("cooked_");
            case "cat", "ocelot" -> food.equals("cod") || food.equals("salmon");
            case "llama", "trader_llama" -> food.equals("hay_block");
            case "fox" -> food.equals("sweet_berries") || food.equals("glow_berries");
            case "turtle" -> food.equals("seagrass");
            default -> food.equals("wheat");
        };
    }

    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A fed baby falls through to PASS here; in Minecraft, feeding a baby makes it grow up
        // instead.
        if (isFood(stack) && !isBaby() && !inLove) {
            if (!player.isCreative()) {
                stack.shrink(1);
            }
            setInLove(player);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    public void setInLove(Player player) {
        // Love is a flag that stays until reset here; in Minecraft, love runs out after a
        // countdown.
        inLove = true;
        loveCause = player == null ? null : player.getUUID();
    }

    public boolean isInLove() {
        return inLove;
    }

    public void resetLove() {
        inLove = false;
    }

    public ServerPlayer getLoveCause() {
        if (loveCause == null || !(level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.getServer().getPlayerList().getPlayer(loveCause);
    }

    /** Two animals in love make a baby of their kind next to this one. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob child = (AgeableMob) getType().create(level);
        child.setBaby(true);
        child.setPos(position().x(), position().y(), position().z());
        level.addFreshEntity(child);
        finalizeSpawnChildFromBreeding(level, partner, child);
    }

    public void finalizeSpawnChildFromBreeding(ServerLevel level, Animal partner, AgeableMob child) {
        // This only clears love; Minecraft also sets both parents' breeding cooldown, records the
        // statistic and drops experience.
        resetLove();
        partner.resetLove();
    }
}
