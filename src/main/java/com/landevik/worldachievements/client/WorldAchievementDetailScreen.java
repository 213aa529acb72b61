/*
 * Shows one world achievement in a scrollable panel: description, progress and status from the
 * latest synced client state, then server-sent details such as who sealed it, dependencies, top
 * contributors, a collection checklist and related history. The constructor asks the server for
 * details, and the Refresh button or the R key ask again; until a payload for this id is present,
 * a loading line is shown instead. Each frame, extractRenderState rebuilds the text lines,
 * recomputes the content box and scroll limit into fields, and draws; mouseScrolled and
 * drawScrollbar read those fields, so they reflect the last rendered frame.
 */
package com.landevik.worldachievements.client;

import com.landevik.worldachievements.WorldAchievement;
import com.landevik.worldachievements.WorldAchievementCatalog;
import com.landevik.worldachievements.WorldAchievementDetailsPayload;
import com.landevik.worldachievements.WorldContributorEntry;
import com.landevik.worldachievements.WorldHistoryEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

public final class WorldAchievementDetailScreen extends Screen {
    /**
     * Vertical step per display line, used both to size the content and to place lines in the draw
     * loop, so the scroll range and drawn positions agree.
     */
    private static final int LINE_HEIGHT = 12;
    private static final int CONTENT_BOTTOM_PADDING = 12;

    private final Screen parent;
    private final String achievementId;
    /**
     * Pixels scrolled from the top of the content; clamped to 0..maxScroll on every render and
     * every wheel event.
     */
    private int scrollOffset;
    /**
     * Recomputed each render from the content height; zero when all lines fit, which also hides
     * the scrollbar.
     */
    private int maxScroll;
    /**
     * Content box edges are written during each render and read by mouseScrolled and
     * drawScrollbar; they stay zero until the first frame is drawn.
     */
    private int contentLeft;
    private int contentTop;
    private int contentRight;
    private int contentBottom;

    public WorldAchievementDetailScreen(Screen parent, String achievementId) {
        super(Component.literal("Achievement Details"));
        this.parent = parent;
        this.achievementId = achievementId;
        // The request's result is not used here; the render loop picks up the details from
        // ClientWorldAchievementState whenever they arrive.
        WorldAchievementsClient.requestDetails(achievementId);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = panelLeft();
        int top = panelTop();
        int right = panelRight();
        int bottom = panelBottom();
        // Both lookups run every frame, so details that arrive after the screen opens appear
        // without reopening it.
        var achievement = WorldAchievementCatalog.byId(achievementId);
        var details = ClientWorldAchievementState.details(achievementId);

        graphics.fill(0, 0, width, height, 0xB8000000);
        graphics.fill(left - 1, top - 1, right + 1, bottom + 1, 0xFF020509);
        graphics.fill(left, top, right, bottom, 0xFF202733);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF151A21);

        String title = achievement == null ? "Achievement Details" : achievement.titleComponent().getString();
        graphics.centeredText(font, Component.literal(title), (left + right) / 2, top + 9,
                achievement == null ? 0xFFE6EDF3 : achievement.difficulty().argb());
        if (achievement != null) {
            graphics.text(font, achievement.category().component(), left + 12, top + 27, 0xFF8FA0B2, false);
            graphics.text(font, achievement.difficulty().component(), right - 90, top + 27,
                    achievement.difficulty().argb(), false);
        }

        contentLeft = left + 12;
        contentTop = top + 44;
        contentRight = right - 12;
        contentBottom = bottom - 34;
        graphics.fill(contentLeft - 1, contentTop - 1, contentRight + 1, contentBottom + 1, 0xFF05080C);
        graphics.fill(contentLeft, contentTop, contentRight, contentBottom, 0xFF0E151D);

        // The wrap width leaves room for the 6-pixel left text inset and the scrollbar strip at
        // the right edge of the box.
        List<DisplayLine> lines = buildLines(achievement, details, contentRight - contentLeft - 18);
        // Example: 20 lines give 20*12 + 6 + 12 = 258 pixels. A 430-high panel yields a box 352
        // tall (348 usable after the 4-pixel inset), so maxScroll is 0; a 180-high panel yields
        // 102 tall, 98 usable, so maxScroll is 160.
        int contentHeight = Math.max(0, lines.size() * LINE_HEIGHT + 6 + CONTENT_BOTTOM_PADDING);
        maxScroll = Math.max(0, contentHeight - (contentBottom - contentTop - 4));
        // Re-clamped every frame because the line count or window size can shrink between frames,
        // which would otherwise leave the view scrolled past the end.
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll);
        // The clip rectangle cuts partly visible lines at the box edges and keeps text out of the
        // scrollbar strip, which starts at contentRight - 8.
        graphics.enableScissor(contentLeft + 2, contentTop + 2, contentRight - 10, contentBottom - 2);
        int y = contentTop + 6 - scrollOffset;
        for (DisplayLine line : lines) {
            // Lines wholly above or below the box are skipped; a line that only touches an edge is
            // still drawn and the scissor clips it.
            if (y + LINE_HEIGHT >= contentTop && y <= contentBottom) {
                graphics.text(font, line.text(), contentLeft + 6 + line.indent(), y, line.color(), false);
            }
            y += LINE_HEIGHT;
        }
        graphics.disableScissor();
        drawScrollbar(graphics, mouseX, mouseY);

        Button back = backButton();
        Button refresh = refreshButton();
        drawButton(graphics, back, "Back", mouseX, mouseY);
        drawButton(graphics, refresh, "Refresh", mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Button back = backButton();
        Button refresh = refreshButton();
        // Back is tested before Refresh; even at the minimum panel width of 260 the two rectangles
        // do not overlap, since Back spans left+12..left+84 and Refresh right-84..right-12.
        if (inside(event.x(), event.y(), back)) {
            playClick();
            onClose();
            return true;
        }
        if (inside(event.x(), event.y(), refresh)) {
            playClick();
            WorldAchievementsClient.requestDetails(achievementId);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel scrolls only while the cursor is over the content box; elsewhere the event
        // goes to the base screen.
        if (mouseX >= contentLeft && mouseX <= contentRight && mouseY >= contentTop && mouseY <= contentBottom) {
            // One notch (scrollY = 1) moves 24 pixels, two lines, toward the top. Example: offset
            // 30 with scrollY -1 gives 54, then capped at maxScroll.
            scrollOffset = Mth.clamp(scrollOffset - (int) Math.round(scrollY * 24.0), 0, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // R re-requests details and consumes the key, so the base screen never handles it.
        if (event.key() == GLFW.GLFW_KEY_R) {
            WorldAchievementsClient.requestDetails(achievementId);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one rather than closing back to the game.
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private List<DisplayLine> buildLines(WorldAchievement achievement,
                                         WorldAchievementDetailsPayload details,
                                         int lineWidth) {
        List<DisplayLine> lines = new ArrayList<>();
        // With no catalog entry only one red line is shown, and the details payload is ignored.
        if (achievement == null) {
            lines.add(new DisplayLine(Component.literal("Unknown achievement."), 0xFFFFA0A0, 0));
            return lines;
        }

        addWrapped(lines, achievement.descriptionComponent().getString(), lineWidth, 0xFFD4DEE8, 0);
        lines.add(DisplayLine.blank());
        // Progress reads the achievement's meter from the latest synced counters, defaulting to 0
        // when that meter has no entry.
        long value = ClientWorldAchievementState.latest().counters().getOrDefault(achievement.meter(), 0L);
        lines.add(new DisplayLine(Component.literal("Progress: " + format(value) + " / " + format(achievement.goal())),
                0xFF6BDDD0, 0));
        boolean completed = ClientWorldAchievementState.latest().completed().contains(achievement.id());
        lines.add(new DisplayLine(Component.literal("Status: " + (completed ? "Completed" : "In progress")),
                completed ? 0xFF91E2A4 : 0xFFB8C5D1, 0));
        // Without details the local progress and status still show, followed by a loading note,
        // until a payload for this id appears in client state.
        if (details == null) {
            lines.add(DisplayLine.blank());
            lines.add(new DisplayLine(Component.literal("Loading detailed world records..."), 0xFF8FA0B2, 0));
            return lines;
        }

        if (!details.completedBy().isBlank()) {
            lines.add(new DisplayLine(Component.literal("Sealed by: " + details.completedBy()), 0xFFE6EDF3, 0));
            // A world day of 0 or less is treated as unknown and the date line is left out.
            if (details.completedWorldDay() > 0L) {
                lines.add(new DisplayLine(Component.literal("Completed on " + WorldHistoryEvent.dayLabel(
                        details.completedWorldDay(), details.completedWorldTimeOfDay())), 0xFF8FA0B2, 0));
            }
        }

        if (!details.dependencies().isEmpty()) {
            lines.add(DisplayLine.blank());
            lines.add(new DisplayLine(Component.literal("Dependencies"), 0xFFFFD36A, 0));
            for (String dependencyId : details.dependencies()) {
                var dependency = WorldAchievementCatalog.byId(dependencyId);
                // A dependency missing from the catalog falls back to a humanized form of its id.
                String dependencyTitle = dependency == null ? WorldHistoryEvent.humanize(dependencyId)
                        : dependency.titleComponent().getString();
                boolean met = ClientWorldAchievementState.latest().completed().contains(dependencyId);
                lines.add(new DisplayLine(Component.literal((met ? "[x] " : "[ ] ") + dependencyTitle),
                        met ? 0xFF91E2A4 : 0xFFB8C5D1, 8));
            }
        }

        // The section also appears when the list is empty but a count is reported, so the total
        // still shows.
        if (!details.topContributors().isEmpty() || details.contributorCount() > 0) {
            lines.add(DisplayLine.blank());
            lines.add(new DisplayLine(Component.literal("Top contributors"), 0xFFFFD36A, 0));
            int rank = 1;
            for (WorldContributorEntry contributor : details.topContributors()) {
                lines.add(new DisplayLine(Component.literal(rank + ". " + contributor.playerName() + " — "
                        + format(contributor.amount())), 0xFFD4DEE8, 8));
                rank++;
            }
            String count = details.contributorCount() + " contributor"
                    + (details.contributorCount() == 1 ? "" : "s");
            // A truncated summary makes the count a lower bound, e.g. "5 contributors" becomes "At
            // least 5 contributors (bounded summary)".
            if (details.contributorsTruncated()) {
                count = "At least " + count + " (bounded summary)";
            }
            lines.add(new DisplayLine(Component.literal(count), 0xFF8FA0B2, 8));
        }

        if (!details.requiredEntries().isEmpty()) {
            lines.add(DisplayLine.blank());
            // The header counts every collected entry, which may include ones outside the required
            // list, while the checklist below marks only the required ones.
            lines.add(new DisplayLine(Component.literal("Collection checklist — "
                    + details.collectedEntries().size() + " / " + details.requiredEntries().size()),
                    0xFFFFD36A, 0));
            for (String entry : details.requiredEntries()) {
                boolean collected = details.collectedEntries().contains(entry);
                lines.add(new DisplayLine(Component.literal((collected ? "[x] " : "[ ] ")
                        + WorldHistoryEvent.humanize(entry)), collected ? 0xFF91E2A4 : 0xFFB8C5D1, 8));
            }
        }

        if (!details.relatedHistory().isEmpty()) {
            lines.add(DisplayLine.blank());
            lines.add(new DisplayLine(Component.literal("Related world history"), 0xFFFFD36A, 0));
            for (WorldHistoryEvent event : details.relatedHistory()) {
                // The indent of 8 is taken off the wrap width so indented history lines end at the
                // same right edge as unindented text.
                addWrapped(lines, event.dayLabel() + " — " + event.component().getString(), lineWidth - 8,
                        0xFFB8C5D1, 8);
            }
        }
        return lines;
    }

    /**
     * Splits text into lines at most maxWidth wide (never under 20 pixels), breaking at the last
     * space of each fitting prefix; a run with no usable space is cut mid-word. Null or blank text
     * yields one blank line.
     */
    private void addWrapped(List<DisplayLine> lines, String text, int maxWidth, int color, int indent) {
        String remaining = text == null ? "" : text.trim();
        if (remaining.isEmpty()) {
            lines.add(DisplayLine.blank());
            return;
        }
        while (!remaining.isEmpty()) {
            String part = font.plainSubstrByWidth(remaining, Math.max(20, maxWidth));
            // An empty prefix would never shorten the remaining text, so the loop stops instead of
            // spinning.
            if (part.isEmpty()) {
                break;
            }
            if (part.length() < remaining.length()) {
                int space = part.lastIndexOf(' ');
                // The text is trimmed, so a space at index 0 cannot occur; requiring space > 0
                // keeps the part non-empty, and with no space at all the width-cut prefix is kept.
                if (space > 0) {
                    part = part.substring(0, space);
                }
            }
            lines.add(new DisplayLine(Component.literal(part), color, indent));
            // Trimming drops the space at the break so the next line does not start with it.
            remaining = remaining.substring(part.length()).trim();
        }
    }

    private void drawScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (maxScroll <= 0) {
            return;
        }
        int trackTop = contentTop + 3;
        int trackHeight = contentBottom - contentTop - 6;
        // Thumb length is proportional to the visible share, at least 20 pixels. Example:
        // trackHeight 200 and maxScroll 100 give 200*200/300 = 133, movable 67; at scrollOffset 50
        // the thumb top is trackTop + round(33.5) = trackTop + 34.
        int thumbHeight = Math.max(20, trackHeight * trackHeight / Math.max(trackHeight + maxScroll, 1));
        int movable = Math.max(1, trackHeight - thumbHeight);
        int thumbTop = trackTop + Math.round(movable * ((float) scrollOffset / Math.max(maxScroll, 1)));
        graphics.fill(contentRight - 8, trackTop, contentRight - 3, trackTop + trackHeight, 0xFF05080C);
        graphics.fill(contentRight - 7, thumbTop, contentRight - 4, thumbTop + thumbHeight, 0xFF46596D);
    }

    private void drawButton(GuiGraphicsExtractor graphics, Button button, String label, int mouseX, int mouseY) {
        boolean hover = inside(mouseX, mouseY, button);
        graphics.fill(button.x(), button.y(), button.x() + button.width(),
                button.y() + button.height(), 0xFF05080C);
        graphics.fill(button.x() + 1, button.y() + 1, button.x() + button.width() - 1,
                button.y() + button.height() - 1, hover ? 0xFF263747 : 0xFF18232E);
        graphics.fill(button.x() + 1, button.y() + 1, button.x() + button.width() - 1,
                button.y() + 2, 0xFF3B4B5D);
        graphics.centeredText(font, Component.literal(label), button.x() + button.width() / 2,
                button.y() + 6, 0xFFD5E0EA);
    }

    private Button backButton() {
        // Buttons are rebuilt from the current panel geometry on each call, so drawing and click
        // tests agree after a resize.
        return new Button(panelLeft() + 12, panelBottom() - 27, 72, 20);
    }

    private Button refreshButton() {
        return new Button(panelRight() - 84, panelBottom() - 27, 72, 20);
    }

    private int panelWidth() {
        // Window width less 16, capped at 720 and floored at 260; on a window narrower than 276
        // the panel is wider than the window and panelLeft goes negative.
        return Math.max(260, Math.min(720, width - 16));
    }

    private int panelHeight() {
        // Same rule vertically: window height less 16, kept within 180..430.
        return Math.max(180, Math.min(430, height - 16));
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

    private static boolean inside(double x, double y, Button button) {
        // Edges are inclusive, so a point on the right or bottom edge counts as inside.
        return x >= button.x() && x <= button.x() + button.width()
                && y >= button.y() && y <= button.y() + button.height();
    }

    private static String format(long value) {
        // Locale.ROOT keeps the same comma grouping on every client, e.g. 1234567 becomes
        // "1,234,567".
        return String.format(Locale.ROOT, "%,d", value);
    }

    private void playClick() {
        // The option is read on each click, so a value saved in the settings screen applies at
        // once.
        if (minecraft != null && ClientWorldAchievementOptions.clickSounds()) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }

    private record DisplayLine(Component text, int color, int indent) {
        private static DisplayLine blank() {
            // Nothing visible is drawn, so the white color has no effect; the line only takes up
            // one LINE_HEIGHT of space.
            return new DisplayLine(Component.empty(), 0xFFFFFFFF, 0);
        }
    }

    private record Button(int x, int y, int width, int height) {
    }
}
