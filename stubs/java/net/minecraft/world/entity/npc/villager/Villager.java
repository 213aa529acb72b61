// Stand-in for Minecraft's Villager; not the real game.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<?> type, Level level) {
        super(type, level);
    }
}
