// Stand-in for Minecraft's DataComponents; not the real game.
package net.minecraft.core.component;

import net.minecraft.world.food.FoodProperties;

public final class DataComponents {
    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("food");
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");

    private DataComponents() {
    }
}
