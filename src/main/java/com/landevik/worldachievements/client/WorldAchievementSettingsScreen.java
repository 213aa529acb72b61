/*
 * Lets the player edit the world achievement settings plus a client-only click-sound option.
 * Toggles change only the Settings object obtained from copy() of the latest synced state and a
 * local clickSounds flag; Save stores the click-sound option, sends the settings to the server
 * when that payload can be sent, and returns to the parent, while Back returns with nothing stored
 * or sent. Op-only rows are dimmed and ignore clicks unless the player has gamemaster permission.
 * Rendering and click handling compute the same row and button rectangles separately, so their
 * layout numbers must change together.
 */
package com.landevik.worldachievements.client;

import com.landevik.worldachievements.WorldAchievementSettingsPayload;
import com.landevik.worldachievements.WorldAchievementState;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;

public final class WorldAchievementSettingsScreen extends Screen {
    private static final int ROW_HEIGHT = 30;

    private final Screen parent;
    /**
     * Working settings: toggles write here, and nothing reaches the server until Save.
     */
    private final WorldAchievementState.Settings settings;
    /**
     * Working value for the client option, written to ClientWorldAchievementOptions only on Save.
     */
    private boolean clickSounds;

    public WorldAchievementSettingsScreen(Screen parent) {
        super(Component.literal("World Achievement Settings"));
        this.parent = parent;
        this.settings = ClientWorldAchievementState.latest().settings().copy();
        this.clickSounds = ClientWorldAchievementOptions.clickSounds();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = panelLeft();
        int top = panelTop();
        int right = panelRight();
        int bottom = panelBottom();

        graphics.fill(0, 0, width, height, 0xB8000000);
        graphics.fill(left - 1, top - 1, right + 1, bottom + 1, 0xFF020509);
        graphics.fill(left, top, right, bottom, 0xFF202733);
        graphics.centeredText(font, Component.literal("World Achievement Settings"), (left + right) / 2, top + 10, 0xFFE6EDF3);

        int y = top + 36;
        for (SettingRow row : rows()) {
            // Permission is checked every frame, so a change while the screen is open updates the
            // dimming at once.
            drawToggle(graphics, row, left + 12, y, right - 12, mouseX, mouseY, row.canEdit(canEditServerSettings()));
            y += ROW_HEIGHT;
        }

        int buttonWidth = 70;
        int buttonHeight = 20;
        int gap = 8;
        int total = buttonWidth * 2 + gap;
        // Centers the Back and Save pair, 70 + 8 + 70 = 148 pixels wide; on a 260-wide panel x =
        // left + 56.
        int x = left + (right - left - total) / 2;
        int buttonY = bottom - 30;
        drawButton(graphics, x, buttonY, buttonWidth, buttonHeight, "Back",
                inside(mouseX, mouseY, x, buttonY, buttonWidth, buttonHeight));
        drawButton(graphics, x + buttonWidth + gap, buttonY, buttonWidth, buttonHeight, "Save",
                inside(mouseX, mouseY, x + buttonWidth + gap, buttonY, buttonWidth, buttonHeight));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int left = panelLeft();
        int top = panelTop();
        int right = panelRight();
        int y = top + 36;
        boolean canEditServerSettings = canEditServerSettings();
        for (SettingRow row : rows()) {
            // The hit box matches the drawn row, from left+12 to right-12 and ROW_HEIGHT tall; as
            // inside() is inclusive, a click exactly on the line between two rows goes to the
            // upper row.
            if (inside(mouseX, mouseY, left + 12, y, right - left - 24, ROW_HEIGHT)) {
                // A click on a locked row is consumed so it does not reach the base screen, but
                // changes nothing.
                if (!row.canEdit(canEditServerSettings)) {
                    return true;
                }
                playClick();
                row.toggle(this);
                return true;
            }
            y += ROW_HEIGHT;
        }

        // These numbers must match the button layout in extractRenderState.
        int buttonWidth = 70;
        int buttonHeight = 20;
        int gap = 8;
        int total = buttonWidth * 2 + gap;
        int x = left + (right - left - total) / 2;
        int buttonY = panelBottom() - 30;
        if (inside(mouseX, mouseY, x, buttonY, buttonWidth, buttonHeight)) {
            playClick();
            onClose();
            return true;
        }
        if (inside(mouseX, mouseY, x + buttonWidth + gap, buttonY, buttonWidth, buttonHeight)) {
            playClick();
            // The click-sound choice is stored first; the server settings are then sent even when
            // the player could not edit any of them, in which case they equal the values copied at
            // opening.
            ClientWorldAchievementOptions.setClickSounds(clickSounds);
            sendSettings();
            onClose();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void drawToggle(GuiGraphicsExtractor graphics,
                            SettingRow row,
                            int left,
                            int y,
                            int right,
                            int mouseX,
                            int mouseY,
                            boolean editable) {
        // Locked rows never show hover, and their accent line and toggle track stay grey even when
        // the value is on.
        boolean hover = editable && inside(mouseX, mouseY, left, y, right - left, ROW_HEIGHT);
        boolean enabled = row.value(this);
        graphics.fill(left, y, right, y + ROW_HEIGHT, editable ? (hover ? 0xFF263747 : 0xFF18232E) : 0xFF121922);
        graphics.fill(left, y, right, y + 1, enabled && editable ? 0xFF6BDDD0 : 0xFF3B4B5D);
        graphics.text(font, Component.literal(row.label()), left + 8, y + 6, editable ? 0xFFE6EDF3 : 0xFF7E8EA0, false);
        String description = editable ? row.description() : row.description() + " OP only.";
        graphics.text(font, Component.literal(description), left + 8, y + 18, editable ? 0xFF8A9AAA : 0xFF647281, false);

        int toggleX = right - 42;
        int toggleY = y + 7;
        graphics.fill(toggleX, toggleY, toggleX + 32, toggleY + 14, 0xFF05080C);
        graphics.fill(toggleX + 1, toggleY + 1, toggleX + 31, toggleY + 13, enabled && editable ? 0xFF2B6F67 : 0xFF343D49);
        // The knob sits right when on and left when off, whether or not the row is editable.
        int knobX = enabled ? toggleX + 18 : toggleX + 3;
        graphics.fill(knobX, toggleY + 3, knobX + 10, toggleY + 11, editable ? (enabled ? 0xFFB7FFF6 : 0xFFD5E0EA) : 0xFF7E8EA0);
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int width, int height, String label, boolean hover) {
        graphics.fill(x, y, x + width, y + height, 0xFF05080C);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, hover ? 0xFF263747 : 0xFF18232E);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0xFF3B4B5D);
        graphics.text(font, Component.literal(label), x + 8, y + 6, 0xFFD5E0EA, false);
    }

    private void sendSettings() {
        // When the server cannot receive this payload type, Save sends nothing, though the
        // click-sound choice is still stored.
        if (ClientPlayNetworking.canSend(WorldAchievementSettingsPayload.TYPE)) {
            ClientPlayNetworking.send(new WorldAchievementSettingsPayload(settings.copy()));
        }
    }

    private void playClick() {
        if (minecraft != null && clickSounds) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }

    /**
     * Needs a client, a player and gamemaster permission; without a player every op-only row is
     * locked.
     */
    private boolean canEditServerSettings() {
        return minecraft != null
                && minecraft.player != null
                && minecraft.player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /**
     * Rebuilt on every call; render and click both walk this list in order, so a row's position in
     * it decides where it is drawn and hit-tested.
     */
    private List<SettingRow> rows() {
        List<SettingRow> rows = new ArrayList<>();
        rows.add(new SettingRow("Ignore creative players", "Creative actions do not count toward world achievements.",
                true, true, screen -> screen.settings.ignoreCreativePlayers,
                screen -> screen.settings.ignoreCreativePlayers = !screen.settings.ignoreCreativePlayers));
        rows.add(new SettingRow("Ignore spectator players", "Spectator movement and actions do not count.",
                true, true, screen -> screen.settings.ignoreSpectatorPlayers,
                screen -> screen.settings.ignoreSpectatorPlayers = !screen.settings.ignoreSpectatorPlayers));
        rows.add(new SettingRow("Announce completions", "Send chat and overlay messages when a seal is earned.",
                true, true, screen -> screen.settings.announceCompletions,
                screen -> screen.settings.announceCompletions = !screen.settings.announceCompletions));
        rows.add(new SettingRow("Player contributions", "Track leaderboard points per player.",
                true, true, screen -> screen.settings.trackPlayerContributions,
                screen -> screen.settings.trackPlayerContributions = !screen.settings.trackPlayerContributions));
        // The only row that is not op only and that flips the local flag rather than a server
        // setting.
        rows.add(new SettingRow("Click sounds", "Play UI feedback in these screens.",
                false, false, screen -> screen.clickSounds, screen -> screen.clickSounds = !screen.clickSounds));
        return rows;
    }

    private int panelWidth() {
        // Window width less 16, kept within 260..520.
        return Math.max(260, Math.min(520, width - 16));
    }

    private int panelHeight() {
        // Within 260..320; five 30-pixel rows from top+36 end at top+186, clear of the buttons at
        // bottom-30 even at the minimum height of 260.
        return Math.max(260, Math.min(320, height - 16));
    }

    private int panelLeft() {
        return (width - panelWidth()) / 2;
    }

    private int panelRight() {
        return panelLeft() + panelWidth();
    }

    private int panelTop() {
        return (height - panelHeight()) / 2;
    }

    private int panelBottom() {
        return panelTop() + panelHeight();
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * One toggle row: label and description for display, opOnly to decide locking, and two
     * callbacks that read and flip a boolean on the screen passed in.
     */
    private record SettingRow(String label,
                              String description,
                              boolean opOnly,
                              boolean serverBacked,
                              SettingValue value,
                              SettingToggle toggle) {
        /**
         * Rows without opOnly are editable by any player; op-only rows need the permission flag.
         */
        boolean canEdit(boolean canEditServerSettings) {
            return !opOnly || canEditServerSettings;
        }

        boolean value(WorldAchievementSettingsScreen screen) {
            return value.get(screen);
        }

        void toggle(WorldAchievementSettingsScreen screen) {
            toggle.set(screen);
        }
    }

    @FunctionalInterface
    private interface SettingValue {
        boolean get(WorldAchievementSettingsScreen screen);
    }

    @FunctionalInterface
    private interface SettingToggle {
        void set(WorldAchievementSettingsScreen screen);
    }
}
