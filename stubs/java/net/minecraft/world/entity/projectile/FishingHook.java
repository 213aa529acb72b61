// Stand-in for Minecraft's FishingHook: a fish bites 100 ticks after the cast and escapes 60 ticks later; not the real game.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FishingHook extends Entity {
    private static final long BITE_AFTER_TICKS = 100L;
    private static final long BITE_LASTS_TICKS = 60L;

    private Player owner;
    private long castTime;

    public FishingHook(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void cast(Player owner) {
        this.owner = owner;
        this.castTime = level().getGameTime();
    }

    public Player getPlayerOwner() {
        return owner;
    }

    public boolean hasBite() {
        long waited = level().getGameTime() - castTime;
        return waited >= BITE_AFTER_TICKS && waited < BITE_AFTER_TICKS + BITE_LASTS_TICKS;
    }

    /** Reels the hook in; a biting fish goes to the owner. Returns the wear it costs the rod (0 when nothing was caught). */
    public int retrieve(ItemStack rod) {
        int damage = 0;
        if (owner != null && hasBite()) {
            // Always one cod into the inventory; Minecraft rolls loot and throws it over.
            owner.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getOrCreate("cod")));
            damage = 1;
        }
        discard();
        return damage;
    }
}
