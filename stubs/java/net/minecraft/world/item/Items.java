// Stand-in for Minecraft's Items: items are made as the world names them, by plain rules on the name; not the real game.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    private static final Set<String> FOOD = Set.of(
            "apple", "bread", "golden_apple", "enchanted_golden_apple", "golden_carrot", "carrot", "potato", "baked_potato",
            "beef", "cooked_beef", "porkchop", "cooked_porkchop", "chicken", "cooked_chicken", "mutton", "cooked_mutton",
            "rabbit", "cooked_rabbit", "cod", "cooked_cod", "salmon", "cooked_salmon", "beetroot", "melon_slice",
            "sweet_berries", "glow_berries", "cookie", "pumpkin_pie", "mushroom_stew", "rabbit_stew", "beetroot_soup",
            "suspicious_stew", "honey_bottle", "dried_kelp", "rotten_flesh", "spider_eye", "chorus_fruit");
    private static final Set<String> NOT_PLACEABLE = Set.of(
            "air", "stick", "bone", "string", "feather", "leather", "gunpowder", "diamond", "emerald", "coal", "charcoal",
            "quartz", "lapis_lazuli", "amethyst_shard", "netherite_scrap", "shears", "bow", "crossbow", "mace", "trident",
            "fishing_rod", "flint_and_steel", "elytra", "potion", "splash_potion", "lingering_potion", "glass_bottle",
            "bucket", "nether_star", "totem_of_undying", "dragon_breath", "name_tag", "lead", "minecart",
            "firework_rocket", "turtle_scute", "armadillo_scute", "egg", "snowball", "ender_pearl", "ender_eye",
            "blaze_rod", "book", "enchanted_book", "paper", "map", "compass", "clock", "barrier", "wheat_seeds");
    private static final String[] ITEM_ENDINGS = {
            "_pickaxe", "_shovel", "_sword", "_spear", "_helmet", "_chestplate", "_leggings", "_boots", "_bucket",
            "_ingot", "_nugget", "_dye", "_boat", "_raft", "_spawn_egg", "_smithing_template", "_horse_armor"};

    public static final Item AIR = item("air");
    public static final Item BARRIER = item("barrier");
    public static final Item BEACON = item("beacon");
    public static final Item BREAD = item("bread");
    public static final Item CAKE = item("cake");
    public static final Item DRAGON_BREATH = item("dragon_breath");
    public static final Item DRAGON_EGG = item("dragon_egg");
    public static final Item DRAGON_HEAD = item("dragon_head");
    public static final Item ELYTRA = item("elytra");
    public static final Item EMERALD = item("emerald");
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple");
    public static final Item FIREWORK_ROCKET = item("firework_rocket");
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item LINGERING_POTION = item("lingering_potion");
    public static final Item MILK_BUCKET = item("milk_bucket");
    public static final Item MINECART = item("minecart");
    public static final Item NAME_TAG = item("name_tag");
    public static final Item NETHER_STAR = item("nether_star");
    public static final Item PAINTING = item("painting");
    public static final Item PIGLIN_HEAD = item("piglin_head");
    public static final Item POTION = item("potion");
    public static final Item SHEARS = item("shears");
    public static final Item SPLASH_POTION = item("splash_potion");
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying");
    public static final Item TURTLE_SCUTE = item("turtle_scute");

    private Items() {
    }

    private static Item item(String name) {
        return BuiltInRegistries.ITEM.getOrCreate(name);
    }

    /**
     * Minecraft registers a fixed set of items; this stub builds one for any name, so an unknown
     * name never fails.
     */
    public static Item create(String name) {
        Item item;
        if (name.endsWith("_hoe")) {
            item = new HoeItem();
        } else if (name.endsWith("_axe")) {
            item = new AxeItem();
        } else if (name.equals("painting") || name.endsWith("item_frame")) {
            item = new HangingEntityItem();
        } else if (FOOD.contains(name) || NOT_PLACEABLE.contains(name) || name.startsWith("music_disc_") || endsWithItemEnding(name)) {
            item = new Item();
        } else {
            item = new BlockItem(BuiltInRegistries.BLOCK.getOrCreate(name));
        }
        if (FOOD.contains(name)) {
            // Each food gets nutrition 4 and saturation 0.3 here, while Minecraft gives foods
            // their own values, such as bread's nutrition of 5.
            item.component(DataComponents.FOOD, new FoodProperties(4, 0.3F));
        }
        int durability = durability(name);
        if (durability > 0) {
            item.component(DataComponents.MAX_DAMAGE, durability);
        }
        return item;
    }

    private static boolean endsWithItemEnding(String name) {
        for (String ending : ITEM_ENDINGS) {
            if (name.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    private static int durability(String name) {
        boolean armor = name.endsWith("_helmet") || name.endsWith("_chestplate") || name.endsWith("_leggings") || name.endsWith("_boots");
        boolean tool = name.endsWith("_pickaxe") || name.endsWith("_axe") || name.endsWith("_shovel") || name.endsWith("_hoe")
                || name.endsWith("_sword") || name.endsWith("_spear");
        if (armor || tool) {
            String material = name.substring(0, name.lastIndexOf('_'));
            int base = switch (material) {
                case "wooden", "leather" -> 59;
                case "stone", "chainmail" -> 131;
                case "golden" -> 32;
                case "diamond" -> 1561;
                case "netherite" -> 2031;
                default -> 250;
            };
            // Armor gets a fifth of the tool figure, at least 55, for every piece alike: diamond
            // gives 1561 / 5 = 312, while Minecraft's diamond helmet has 363.
            return armor ? Math.max(55, base / 5) : base;
        }
        return switch (name) {
            case "shears" -> 238;
            case "bow" -> 384;
            case "crossbow" -> 465;
            case "fishing_rod" -> 64;
            case "mace" -> 500;
            case "elytra" -> 432;
            default -> 0;
        };
    }
}
