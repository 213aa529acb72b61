// Stand-in for Minecraft's start (not the real game): a console game that reads one command per line, as players would play.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.loader.impl.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundSetBeaconPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private final MinecraftServer server;
    private final Minecraft client;
    private final Consumer<String> out;
    private final boolean vanillaServer;
    private final Map<String, Entity> entities = new LinkedHashMap<>();
    private final Map<ServerPlayer, FishingHook> hooks = new LinkedHashMap<>();
    private ServerPlayer localPlayer;
    private int nextEntity = 1;
    private boolean stopped;

    /**
     * The game's server Main starts a dedicated server from its static main; here an instance
     * builds the mod loader, a server and a client side by side, all writing to one output, so a
     * single process plays both ends.
     */
    public Main(Path world, Path config, boolean vanillaServer, Consumer<String> out) {
        this.out = out;
        this.vanillaServer = vanillaServer;
        ModLoader.start(config, !vanillaServer, true);
        this.server = new MinecraftServer(world);
        this.server.setOutput(out);
        this.client = new Minecraft(640, 360, out);
        this.server.start();
    }

    /**
     * Only --world, --config and --vanilla-server are taken here, each value from the following
     * argument, and anything else throws; the game's server accepts other options, such as --nogui
     * and --port.
     */
    public static void main(String[] args) throws IOException {
        Path world = Path.of("world");
        Path config = Path.of("config");
        boolean vanilla = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--world" -> world = Path.of(args[++i]);
                case "--config" -> config = Path.of(args[++i]);
                case "--vanilla-server" -> vanilla = true;
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Main game = new Main(world, config, vanilla, System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Each line runs to completion on this thread before the next is read; the dedicated
        // server instead reads its console on a thread of its own and queues what it reads. At end
        // of input the game is stopped and saved as if stop were typed.
        while (!game.stopped && (line = in.readLine()) != null) {
            game.run(line);
        }
        if (!game.stopped) {
            game.run("stop");
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public Minecraft client() {
        return client;
    }

    public Entity entity(String handle) {
        Entity entity = entities.get(handle);
        if (entity == null) {
            throw new IllegalArgumentException("No entity " + handle);
        }
        return entity;
    }

    /** Runs one console line; a mistake in it is printed, and the game goes on. */
    public void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        out.accept("> " + trimmed);
        try {
            execute(trimmed.split("\\s+"));
        } catch (RuntimeException exception) {
            out.accept("Error: " + exception.getMessage());
        }
    }

    private void execute(String[] a) {
        switch (a[0]) {
            case "join" -> join(a[1], a.length > 2 && a[2].equals("vanilla"));
            case "leave" -> leave(player(a[1]));
            case "gamemode" -> player(a[1]).setGameMode(GameType.valueOf(a[2].toUpperCase(Locale.ROOT)));
            case "op" -> op(player(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 4);
            case "deop" -> op(player(a[1]), 0);
            case "move" -> move(player(a[1]), a);
            case "biome" -> player(a[1]).level().setBiome(player(a[1]).blockPosition(), a[2]);
            case "fly" -> player(a[1]).setFallFlying(a[2].equals("on"));
            case "swim" -> player(a[1]).setSwimming(a[2].equals("on"));
            case "ride" -> player(a[1]).startRiding(entity(a[2]));
            case "dismount" -> player(a[1]).stopRiding();
            case "hold" -> player(a[1]).setItemInHand(InteractionHand.MAIN_HAND, stack(a, 2));
            case "give" -> player(a[1]).getInventory().add(stack(a, 2));
            case "setblock" -> server.overworld().setBlock(pos(a, 1), blockState(a, 4));
            case "break" -> breakBlock(player(a[1]), pos(a, 2));
            case "mine" -> mine(player(a[1]), a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1);
            case "use" -> useOn(player(a[1]), pos(a, 2));
            case "place" -> place(player(a[1]), a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1);
            case "useitem" -> useItem(player(a[1]));
            case "spawn" -> spawn(a);
            case "useentity" -> useEntity(player(a[1]), entity(a[2]));
            case "attack" -> attack(player(a[1]), (LivingEntity) entity(a[2]), a.length > 3 ? Float.parseFloat(a[3]) : Float.MAX_VALUE);
            case "hurt" -> hurt(player(a[1]), Float.parseFloat(a[2]), a.length > 4 ? entity(a[4]) : null);
            case "heal" -> player(a[1]).heal(Float.parseFloat(a[2]));
            // Only the Fabric event is fired; the player does not lie down, and no bed, time of
            // day or nearby monsters are checked as in the game.
            case "sleep" -> EntitySleepEvents.START_SLEEPING.invoker().onStartSleeping(player(a[1]), player(a[1]).blockPosition());
            case "fish" -> fish(player(a[1]));
            case "reel" -> reel(player(a[1]));
            case "anvil" -> anvil(player(a[1]));
            case "craft" -> craft(player(a[1]), stack(a, 2));
            case "enchant" -> enchant(player(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "wear" -> wear(player(a[1]), Integer.parseInt(a[2]));
            case "beacon" -> beacon(player(a[1]), a[2], a.length > 3 ? a[3] : null);
            case "trade" -> trade(player(a[1]), entity(a[2]));
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "save" -> server.saveEverything();
            case "stop" -> stop();
            case "key" -> key(a[1]);
            case "clipboard" -> client.keyboardHandler.setClipboard(rest(a, 1));
            case "type" -> client.typeText(rest(a, 1));
            case "click" -> client.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 && a[3].equals("right") ? 1 : 0);
            case "drag" -> client.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "release" -> client.release(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "scroll" -> client.scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "screenshot" -> screenshot(Path.of(a[1]));
            default -> throw new IllegalArgumentException("Unknown command " + a[0]);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " online");
        }
        return player;
    }

    private void join(String name, boolean vanillaClient) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        boolean local = localPlayer == null && !vanillaClient;
        if (local) {
            localPlayer = player;
            new ServerGamePacketListenerImpl(player, ClientPlayNetworking::hasReceiver, payload -> {
                out.accept("[client <- server] " + payload.type().id());
                ClientPlayNetworking.receive(client, payload);
            });
        } else {
            // Another player's own client: it runs the same mod unless it joined as vanilla, and the console shows what it receives.
            new ServerGamePacketListenerImpl(player, id2 -> !vanillaClient && ClientPlayNetworking.hasReceiver(id2),
                    payload -> out.accept("[" + name + "'s client <- server] " + payload.type().id() + describe(payload)));
        }
        server.getPlayerList().placeNewPlayer(player);
        out.accept(name + " joined the game" + (local ? " (at the local client)" : ""));
        if (local) {
            client.joinServer(player, !vanillaServer);
        }
    }

    private static String describe(Object payload) {
        String text = payload.toString();
        return text.length() > 300 ? " " + text.substring(0, 300) + "..." : " " + text;
    }

    private void leave(ServerPlayer player) {
        if (player == localPlayer) {
            client.disconnect();
            localPlayer = null;
        }
        server.getPlayerList().remove(player);
        out.accept(player.getGameProfile().name() + " left the game");
    }

    private void op(ServerPlayer player, int level) {
        server.getPlayerList().op(player, level);
        if (player == localPlayer && client.player != null) {
            client.player.setPermissions(player.permissions());
        }
    }

    private void move(ServerPlayer player, String[] a) {
        ServerLevel level = player.level();
        if (a.length > 5) {
            level = server.getLevel(ResourceKey.create(Level.OVERWORLD.registry(), Identifier.parse(a[5])));
            if (level == null) {
                throw new IllegalArgumentException("No dimension " + a[5]);
            }
        }
        player.teleportTo(level, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
    }

    private static ItemStack stack(String[] a, int index) {
        int count = a.length > index + 1 ? Integer.parseInt(a[index + 1]) : 1;
        return new ItemStack(BuiltInRegistries.ITEM.getOrCreate(a[index]), count);
    }

    private static BlockPos pos(String[] a, int index) {
        return new BlockPos(Integer.parseInt(a[index]), Integer.parseInt(a[index + 1]), Integer.parseInt(a[index + 2]));
    }

    /** A block id with optional properties after it, as in: wheat age=7 */
    private static BlockState blockState(String[] a, int index) {
        BlockState state = BuiltInRegistries.BLOCK.getOrCreate(a[index]).defaultBlockState();
        for (int i = index + 1; i < a.length; i++) {
            String[] property = a[i].split("=", 2);
            state = state.with(property[0], property[1]);
        }
        return state;
    }

    private void breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || player.isSpectator()) {
            throw new IllegalArgumentException("Nothing to break at " + pos);
        }
        // Breaking here just sets air and fires the after-break event, so, unlike the game, no
        // digging time, tool or drops come into it.
        level.setBlock(pos, BuiltInRegistries.BLOCK.getOrCreate("air").defaultBlockState());
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, null);
        out.accept(player.getGameProfile().name() + " broke " + state);
    }

    /** Digs blocks of a kind right under the player, as if the world held them there. */
    private void mine(ServerPlayer player, String block, int count) {
        BlockPos below = new BlockPos(player.blockPosition().x(), player.blockPosition().y() - 1, player.blockPosition().z());
        for (int i = 0; i < count; i++) {
            player.level().setBlock(below, BuiltInRegistries.BLOCK.getOrCreate(block).defaultBlockState());
            breakBlock(player, below);
        }
    }

    private void useOn(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, new BlockHitResult(pos));
        if (result == InteractionResult.PASS && !player.isSpectator()) {
            ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
            result = held.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, held, pos));
        }
        out.accept(player.getGameProfile().name() + " used " + player.getItemInHand(InteractionHand.MAIN_HAND) + " on " + level.getBlockState(pos) + ": " + result);
    }

    /** Holds the block and places it on free spots in a row beside the player. */
    private void place(ServerPlayer player, String block, int count) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getOrCreate(block), count));
        BlockPos at = player.blockPosition();
        for (int placed = 0, x = at.x() + 1; placed < count; x++) {
            BlockPos spot = new BlockPos(x, at.y(), at.z());
            if (player.level().getBlockState(spot).isAir()) {
                useOn(player, spot);
                placed++;
            }
        }
    }

    private void useItem(ServerPlayer player) {
        InteractionResult result = ItemEvents.USE.invoker().use(player.level(), player, InteractionHand.MAIN_HAND);
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        out.accept(player.getGameProfile().name() + " used " + held + (result == null ? "" : ": " + result));
        if ((result == null || result == InteractionResult.PASS) && !player.isSpectator() && isConsumable(held)) {
            player.startUsingItem(InteractionHand.MAIN_HAND);
            out.accept(player.getGameProfile().name() + " is eating or drinking " + held + " for " + player.getUseItemRemainingTicks() + " ticks");
        }
    }

    /** Food, milk and potions are eaten or drunk over some ticks. */
    private static boolean isConsumable(ItemStack stack) {
        return stack.has(DataComponents.FOOD) || stack.is(Items.MILK_BUCKET) || stack.is(Items.POTION);
    }

    /** spawn TYPE [baby] [near PLAYER] */
    private void spawn(String[] a) {
        ServerLevel level = server.overworld();
        ServerPlayer near = null;
        boolean baby = false;
        for (int i = 2; i < a.length; i++) {
            if (a[i].equals("baby")) {
                baby = true;
            } else if (a[i].equals("near")) {
                near = player(a[++i]);
                level = near.level();
            }
        }
        Entity entity = BuiltInRegistries.ENTITY_TYPE.getOrCreate(a[1]).create(level);
        if (near != null) {
            entity.setPos(near.position().x() + 1, near.position().y(), near.position().z());
        }
        if (entity instanceof LivingEntity living) {
            living.setBaby(baby);
        }
        level.addFreshEntity(entity);
        String handle = Identifier.parse(a[1]).getPath() + "#" + nextEntity++;
        entities.put(handle, entity);
        out.accept("Spawned " + handle);
    }

    private void useEntity(ServerPlayer player, Entity entity) {
        InteractionResult result = UseEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, entity, new EntityHitResult(entity));
        if (result == InteractionResult.PASS && entity instanceof Animal animal) {
            result = animal.mobInteract(player, InteractionHand.MAIN_HAND);
        }
        out.accept(player.getGameProfile().name() + " interacted with " + handle(entity) + ": " + result);
    }

    private void attack(ServerPlayer player, LivingEntity target, float amount) {
        // The game takes attack damage from the held weapon; here it comes from the line or, when
        // left out, equals the target's health, so a cow at 10 health takes 10.
        float damage = amount == Float.MAX_VALUE ? target.getHealth() : amount;
        target.hurtServer(player.level(), new DamageSource("player", player), damage);
        out.accept(player.getGameProfile().name() + " hit " + handle(target) + " for " + damage + (target.isDeadOrDying() ? ": it died" : ""));
    }

    private void hurt(ServerPlayer player, float amount, Entity attacker) {
        player.hurtServer(player.level(), new DamageSource(attacker == null ? "generic" : "mob", attacker), amount);
        out.accept(player.getGameProfile().name() + " has " + player.getHealth() + " health" + (player.isDeadOrDying() ? " and died" : ""));
        // The game would show a death screen and respawn the player; here health is only set back
        // to its maximum and nothing else about the player changes.
        if (player.isDeadOrDying()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    private void fish(ServerPlayer player) {
        if (!BuiltInRegistries.ITEM.getKey(player.getItemInHand(InteractionHand.MAIN_HAND).getItem()).getPath().equals("fishing_rod")) {
            throw new IllegalArgumentException(player.getGameProfile().name() + " holds no fishing rod");
        }
        FishingHook hook = (FishingHook) BuiltInRegistries.ENTITY_TYPE.getOrCreate("fishing_bobber").create(player.level());
        // There is no waiting for a bite as in the game: reel may follow at once, and a fish
        // counts as caught when retrieve reports wear above zero.
        hook.cast(player);
        player.level().addFreshEntity(hook);
        hooks.put(player, hook);
        out.accept(player.getGameProfile().name() + " cast a line");
    }

    private void reel(ServerPlayer player) {
        FishingHook hook = hooks.remove(player);
        if (hook == null) {
            throw new IllegalArgumentException(player.getGameProfile().name() + " has no line out");
        }
        ItemStack rod = player.getItemInHand(InteractionHand.MAIN_HAND);
        int wear = hook.retrieve(rod);
        rod.hurtAndBreak(wear, player, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
        out.accept(player.getGameProfile().name() + (wear > 0 ? " caught a fish" : " caught nothing"));
    }

    private void anvil(ServerPlayer player) {
        // The held item goes in as the only input and comes out as a copy of itself, so, unlike
        // the game's anvil, nothing is combined, repaired or renamed.
        AnvilMenu menu = new AnvilMenu();
        menu.setInput(player.getItemInHand(InteractionHand.MAIN_HAND));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ItemStack result = menu.getInput().copy();
        menu.onTake(player, result);
        out.accept(player.getGameProfile().name() + " took " + result + " from an anvil");
    }

    /** Takes a crafted stack out of a crafting result slot, as a player does. */
    private void craft(ServerPlayer player, ItemStack crafted) {
        // The given stack goes into the inventory without any recipe or ingredients being checked
        // or used up.
        crafted.onCraftedBy(player, crafted.getCount());
        player.getInventory().add(crafted);
        out.accept(player.getGameProfile().name() + " crafted " + crafted);
    }

    /** Enchants the held item at an enchanting table, paying the levels. */
    private void enchant(ServerPlayer player, int levels) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (held.isEmpty()) {
            throw new IllegalArgumentException(player.getGameProfile().name() + " holds nothing to enchant");
        }
        player.onEnchantmentPerformed(held, levels);
        out.accept(player.getGameProfile().name() + " enchanted " + held + " for " + levels + " levels");
    }

    /** Wears the held item as using it does; at its durability it breaks. */
    private void wear(ServerPlayer player, int amount) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!held.has(DataComponents.MAX_DAMAGE)) {
            throw new IllegalArgumentException(player.getGameProfile().name() + " holds nothing that wears");
        }
        String worn = held.toString();
        held.hurtAndBreak(amount, player, EquipmentSlot.MAINHAND);
        out.accept(player.getGameProfile().name() + " wore " + worn + " by " + amount
                + (held.isEmpty() ? "" : " (" + held.getDamageValue() + " damage)"));
    }

    /** Opens a beacon, chooses its effects (sent to the server as the client does) and closes it. */
    private void beacon(ServerPlayer player, String primary, String secondary) {
        BeaconMenu menu = new BeaconMenu();
        player.containerMenu = menu;
        player.connection.handleSetBeaconPacket(new ServerboundSetBeaconPacket(
                Optional.of(Identifier.parse(primary)), Optional.ofNullable(secondary).map(Identifier::parse)));
        player.closeContainer();
        out.accept(player.getGameProfile().name() + " set a beacon to " + menu.getPrimaryEffect().orElseThrow()
                + menu.getSecondaryEffect().map(effect -> " and " + effect).orElse(""));
    }

    /** Takes one trade's result from a villager or wandering trader. */
    private void trade(ServerPlayer player, Entity entity) {
        if (!(entity instanceof AbstractVillager merchant)) {
            throw new IllegalArgumentException(handle(entity) + " does not trade");
        }
        merchant.setTradingPlayer(player);
        merchant.notifyTrade(new MerchantOffer());
        merchant.setTradingPlayer(null);
        out.accept(player.getGameProfile().name() + " traded with " + handle(entity));
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                player.tick();
            }
            server.tickServer();
            client.frame();
        }
    }

    private void stop() {
        client.disconnect();
        server.stopServer();
        stopped = true;
        out.accept("Server stopped");
    }


    /** key H | key ESCAPE | key BACKSPACE | key ctrl+A ... */
    private void key(String spec) {
        int modifiers = 0;
        String name = spec.toUpperCase(Locale.ROOT);
        if (name.startsWith("CTRL+")) {
            modifiers = GLFW.GLFW_MOD_CONTROL;
            name = name.substring(5);
        }
        int key = switch (name) {
            case "ESCAPE", "ESC" -> GLFW.GLFW_KEY_ESCAPE;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            default -> {
                if (name.length() != 1) {
                    throw new IllegalArgumentException("Unknown key " + spec);
                }
                yield name.charAt(0);
            }
        };
        client.pressKey(key, modifiers);
    }

    private void screenshot(Path file) {
        client.frame().writePng(file);
        out.accept("Screenshot " + file + (client.screen == null ? " (no screen open)" : " of " + client.screen.getClass().getSimpleName()));
    }

    private String handle(Entity entity) {
        for (Map.Entry<String, Entity> entry : entities.entrySet()) {
            if (entry.getValue() == entity) {
                return entry.getKey();
            }
        }
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
    }

    private static String rest(String[] a, int from) {
        return String.join(" ", java.util.Arrays.copyOfRange(a, from, a.length));
    }
}
