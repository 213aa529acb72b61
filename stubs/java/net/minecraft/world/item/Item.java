// Stand-in for Minecraft's Item: an item kind with its default data components; not the real game.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    /**
     * Minecraft fixes components at construction; this stub allows adding them later.
     */
    public <T> Item component(DataComponentType<T> type, T value) {
        components.put(type, value);
        return this;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }
}
