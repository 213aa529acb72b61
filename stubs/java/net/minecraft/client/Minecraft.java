// Stand-in for Minecraft's client: the local player's connection, key mappings, the open screen and its input; not the real game.
package net.minecraft.client;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public LocalPlayer player;
    public Screen screen;
    private final SoundManager soundManager;
    private final Consumer<String> output;
    private final int guiWidth;
    private final int guiHeight;
    private ClientPacketListener connection;
    private double mouseX;
    private double mouseY;

    public Minecraft(int guiWidth, int guiHeight, Consumer<String> output) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.output = output;
        this.soundManager = new SoundManager(output);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Consumer<String> output() {
        return output;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Runs a task on the client thread; the stand-in has only one thread, so it runs now. */
    public void execute(Runnable task) {
        task.run();
    }

    /**
     * A null screen only closes the open one here; the game's setScreen shows the title screen
     * instead when no world is loaded.
     */
    public void setScreenAndShow(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(this, guiWidth, guiHeight);
        }
    }

    public void joinServer(ServerPlayer serverPlayer, boolean serverRunsMod) {
        connection = new ClientPacketListener(serverPlayer, serverRunsMod);
        player = new LocalPlayer(serverPlayer.getGameProfile(), serverPlayer.permissions());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection::send, this);
        frame();
    }

    public void disconnect() {
        if (connection != null) {
            setScreenAndShow(null);
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
            connection = null;
            player = null;
        }
    }

    /** One client tick, then one frame drawn so the open screen's layout matches what a player sees. */
    public GuiGraphicsExtractor frame() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiWidth, guiHeight);
        if (screen != null) {
            screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        return graphics;
    }

    /** A key goes to the open screen, or else to the key mappings. */
    public void pressKey(int key, int modifiers) {
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key, 0, modifiers));
        } else {
            KeyMapping.click(key);
        }
        frame();
    }

    public void typeText(String text) {
        text.codePoints().forEach(codepoint -> {
            if (screen != null) {
                screen.charTyped(new CharacterEvent(codepoint, 0));
            }
        });
        frame();
    }


    public void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            // The double-click flag is always false here; the game's mouse handler sets it when
            // the same button is clicked again soon after.
            screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        }
        frame();
    }

    public void drag(double x, double y) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            // Drags and releases always report button 0 here, while the game passes the button
            // actually held.
            screen.mouseDragged(new MouseButtonEvent(x, y, 0), dragX, dragY);
        }
        frame();
    }

    public void release(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            screen.mouseReleased(new MouseButtonEvent(x, y, 0));
        }
        frame();
    }

    public void scroll(double x, double y, double amount) {
        mouseX = x;
        mouseY = y;
        if (screen != null) {
            // The horizontal scroll amount is always 0 here; the game passes the mouse's
            // horizontal offset as well.
            screen.mouseScrolled(x, y, 0.0D, amount);
        }
        frame();
    }
}
