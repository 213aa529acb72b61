// Stand-in for Minecraft's KeyMapping: a named key that counts its presses until they are consumed; not the real game.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    /**
     * Minecraft's KeyMapping adds itself to its list by name in its constructor, a repeated name
     * replacing the old entry; here only register adds it, and a repeat throws.
     */
    public static void register(KeyMapping mapping) {
        for (KeyMapping existing : ALL) {
            if (existing.name.equals(mapping.name)) {
                throw new IllegalArgumentException("Duplicate key mapping " + mapping.name);
            }
        }
        ALL.add(mapping);
    }

    /** A key press reaches every mapping bound to that key. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.type == InputConstants.Type.KEYSYM && mapping.key == key) {
                mapping.clickCount++;
            }
        }
    }

    public String getName() {
        return name;
    }


    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (CATEGORIES.contains(category)) {
                throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            }
            CATEGORIES.add(category);
            return category;
        }
    }
}
