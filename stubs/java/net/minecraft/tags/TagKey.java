// Stand-in for Minecraft's TagKey: a named group of registry entries, here decided by a rule on the id; not the real game.
package net.minecraft.tags;

import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location, Predicate<Identifier> members) {
    public boolean contains(Identifier id) {
        return members.test(id);
    }
}
