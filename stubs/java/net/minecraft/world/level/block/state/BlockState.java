// Stand-in for Minecraft's BlockState: a block with its property values; not the real game.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        // Only the block named air counts; Minecraft also treats cave_air and void_air as air.
        return BuiltInRegistries.BLOCK.getKey(block).getPath().equals("air");
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.BLOCK.getKey(block));
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " of " + this);
        }
        return (T) values.get(property);
    }

    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " of " + this);
        }
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        // Out-of-range values are accepted here; Minecraft refuses them.
        changed.put(property, value);
        // Builds a new object with identity equality, so equal states differ; Minecraft reuses one
        // shared instance per combination.
        return new BlockState(block, changed);
    }

    /** Sets a property from its text, as in wheat[age=7]; properties the block lacks are refused. */
    public BlockState with(String name, String value) {
        for (Property<?> property : values.keySet()) {
            if (property.getName().equals(name)) {
                return set(property, value);
            }
        }
        throw new IllegalArgumentException(BuiltInRegistries.BLOCK.getKey(block).getPath() + " has no property " + name);
    }

    private <T extends Comparable<T>> BlockState set(Property<T> property, String value) {
        return setValue(property, property.parse(value));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(BuiltInRegistries.BLOCK.getKey(block).getPath());
        values.forEach((property, value) -> text.append('[').append(property.getName()).append('=').append(value).append(']'));
        return text.toString();
    }
}
