// Stand-in for Minecraft's ServerPlayer: a connected player on the server; not the real game.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ServerPlayer extends Player {
    /** How long eating food or drinking milk or a potion takes. */
    public static final int USE_DURATION_TICKS = 32;

    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private boolean fallFlying;
    private boolean swimming;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(BuiltInRegistries.ENTITY_TYPE.getOrCreate("player"), level, gameProfile);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public void teleportTo(ServerLevel destination, double x, double y, double z) {
        // Only the level field and position change; the game also moves the player between levels
        // and tells its client.
        this.level = destination;
        setPos(x, y, z);
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public PermissionSet permissions() {
        return new PermissionSet(server.getPlayerList().opLevel(this));
    }

    public void sendSystemMessage(Component message) {
        server.output().accept("[chat -> " + getGameProfile().name() + "] " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        server.output().accept("[overlay -> " + getGameProfile().name() + "] " + message.getString());
    }

    /** Starts eating or drinking the stack in the hand; it is finished after the item's use duration. */
    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
        useItem = getItemInHand(hand);
        // Every item takes a fixed 32 ticks here, while in the game the time comes from the item:
        // dried kelp is quicker and a honey bottle slower.
        useItemRemaining = USE_DURATION_TICKS;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** One server tick of this player: an item in use counts down, and is finished when its time is up. */
    public void tick() {
        if (!isUsingItem()) {
            return;
        }
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
        } else if (--useItemRemaining <= 0) {
            completeUsingItem();
        }
    }

    /** Finishes eating or drinking: food is eaten, a drunk bucket or bottle leaves the empty container. */
    public void completeUsingItem() {
        if (useItem.isEmpty()) {
            return;
        }
        Item used = useItem.getItem();
        server.output().accept(getGameProfile().name() + " finished using " + BuiltInRegistries.ITEM.getKey(used).getPath());
        // Only the stack and its container change here; the game would also restore hunger from
        // food, apply a potion's effects and let milk clear effects.
        if (!isCreative()) {
            useItem.shrink(1);
            String name = BuiltInRegistries.ITEM.getKey(used).getPath();
            if (used == Items.MILK_BUCKET) {
                setItemInHand(usedHand, new ItemStack(BuiltInRegistries.ITEM.getOrCreate("bucket")));
            } else if (used == Items.POTION || name.equals("honey_bottle")) {
                setItemInHand(usedHand, new ItemStack(Items.GLASS_BOTTLE));
            }
        }
        stopUsingItem();
    }

    @Override
    public void onEnchantmentPerformed(ItemStack stack, int levels) {
        super.onEnchantmentPerformed(stack, levels);
    }

    @Override
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
        super.onEquippedItemBroken(item, slot);
        server.output().accept(getGameProfile().name() + "'s " + BuiltInRegistries.ITEM.getKey(item).getPath() + " broke");
    }
}
