// Stand-in for Minecraft's ItemStack: an item, a count and wear; not the real game.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.AIR : item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && item.has(type);
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return isEmpty() ? EMPTY : copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.count = count;
        return copy;
    }

    public int getDamageValue() {
        return damage;
    }

    /** Wears the stack; at its item's durability it breaks, and the wearer is told which item broke. */
    public void hurtAndBreak(int amount, LivingEntity wearer, EquipmentSlot slot) {
        // Creative players wear tools here too; Minecraft skips them.
        if (isEmpty() || !item.has(DataComponents.MAX_DAMAGE) || amount <= 0) {
            return;
        }
        damage += amount;
        if (damage >= item.get(DataComponents.MAX_DAMAGE)) {
            Item broken = item;
            shrink(1);
            damage = 0;
            wearer.onEquippedItemBroken(broken, slot);
        }
    }

    /** Called by the game when a player takes crafted items of this stack out of a crafting result slot. */
    public void onCraftedBy(Player player, int amount) {
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()).getPath();
    }
}
