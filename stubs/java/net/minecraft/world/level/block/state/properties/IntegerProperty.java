// Stand-in for Minecraft's whole-number block state property (age, honey level); not the real game.
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    private IntegerProperty(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Integer parse(String value) {
        // Minecraft gives an empty result for bad text; this stub throws.
        int parsed = Integer.parseInt(value);
        if (parsed < min || parsed > max) {
            throw new IllegalArgumentException(getName() + " must be " + min + ".." + max + ", was " + parsed);
        }
        return parsed;
    }
}
