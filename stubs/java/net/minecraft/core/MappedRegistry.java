// Stand-in for Minecraft's registries: ids to values and back, with a default value for unknown ids; not the real game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class MappedRegistry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();
    private final Identifier defaultId;
    private final Function<String, T> factory;

    public MappedRegistry(Identifier defaultId, Function<String, T> factory) {
        this.defaultId = defaultId;
        this.factory = factory;
    }

    /**
     * Registration never closes here, while Minecraft freezes its built-in registries and then
     * rejects new entries.
     */
    public synchronized <V extends T> V register(String path, V value) {
        Identifier id = Identifier.withDefaultNamespace(path);
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public synchronized Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id == null ? defaultId : id;
    }

    /** The value registered under the id, or the default value (air) when there is none. */
    public synchronized T getValue(Identifier id) {
        T value = byId.get(id);
        return value == null ? byId.get(defaultId) : value;
    }

    public synchronized boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    /** The value for a minecraft: id, registered on first use: the stand-in world has what its players name. */
    public synchronized T getOrCreate(String name) {
        Identifier id = Identifier.parse(name);
        T value = byId.get(id);
        if (value == null) {
            value = factory.apply(id.getPath());
            // Making a value may load a class whose constants register this very id first.
            T registered = byId.get(id);
            value = registered != null ? registered : register(id.getPath(), value);
        }
        return value;
    }
}
