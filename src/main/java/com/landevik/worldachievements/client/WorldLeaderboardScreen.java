/*
 * Draws two side-by-side leaderboards from the latest client snapshot: one ranks players by
 * contribution points and the other by final seals. Each render recomputes the panel, list and
 * column bounds and stores them in the last* fields, and the mouse handlers hit-test against those
 * stored values, so clicks and scrolls act on the layout of the most recent frame. Both columns
 * share one scrollOffset, clamped to a maxScroll that is recomputed every frame, and scrollbar
 * geometry is derived from these on demand. Clicking a row opens a statistics screen for that
 * player, and the footer buttons either return to the parent or request a new snapshot.
 */
package com.landevik.worldachievements.client;

import com.landevik.worldachievements.WorldAchievementSnapshotPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class WorldLeaderboardScreen extends Screen {
    /**
     * Rows are spaced ROW_HEIGHT + ROW_GAP apart, and both drawing and click hit-testing use that
     * step; with a gap of 0, each row starts 34 px below the previous one.
     */
    private static final int ROW_HEIGHT = 34;
    private static final int ROW_GAP = 0;
    /**
     * Space above the first row reserved for the column titles; it is counted in the scrollable
     * content height and in the row offsets.
     */
    private static final int LIST_HEADER_HEIGHT = 22;
    private static final int LIST_BOTTOM_PADDING = 8;

    /**
     * Screen shown again when Back is pressed or the screen is closed.
     */
    private final Screen parent;
    /**
     * True from a press on the scrollbar track until the next mouse release; while set, drag
     * events move the scroll position.
     */
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb's top edge to the cursor at grab time, so the thumb keeps its offset
     * under the cursor while dragging.
     */
    private int scrollbarGrabOffset;
    /**
     * Pixels the list content is scrolled, kept within 0..maxScroll.
     */
    private int scrollOffset;
    private int maxScroll;
    /**
     * List bounds from the most recent render; they stay 0 until the first frame is drawn.
     */
    private int lastListLeft;
    private int lastListTop;
    private int lastListRight;
    private int lastListBottom;
    /**
     * Column bounds written by layoutBoards, used for row drawing, the divider and row
     * hit-testing.
     */
    private int lastLeftBoardLeft;
    private int lastLeftBoardRight;
    private int lastRightBoardLeft;
    private int lastRightBoardRight;

    public WorldLeaderboardScreen(Screen parent) {
        super(Component.literal("World Achievement Leaderboard"));
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        WorldAchievementSnapshotPayload snapshot = ClientWorldAchievementState.latest();
        int left = this.panelLeft();
        int top = this.panelTop();
        int right = this.panelRight();
        int bottom = this.panelBottom();

        this.drawBackdrop(graphics);
        this.drawPanel(graphics, left, top, right, bottom);
        this.drawHeader(graphics, snapshot, left, top, right);

        // The list box is inset 12 px from the panel sides, starts 58 px below the panel top to
        // leave room for the header, and ends 34 px above the bottom to leave room for the footer.
        this.lastListLeft = left + 12;
        this.lastListTop = top + 58;
        this.lastListRight = right - 12;
        this.lastListBottom = bottom - 34;

        List<PlayerEntry> pointsEntries = this.entriesByPoints(snapshot);
        List<PlayerEntry> sealEntries = this.entriesBySeals(snapshot);
        // Both lists come from the same entries() result sorted two ways, so they have equal size
        // and rowCount equals that size.
        int rowCount = Math.max(pointsEntries.size(), sealEntries.size());
        int contentHeight = LIST_HEADER_HEIGHT + rowCount * (ROW_HEIGHT + ROW_GAP) + LIST_BOTTOM_PADDING;
        // The visible height excludes a 1 px border at each edge. Example: a 430 px panel gives a
        // 338 px list and 336 px visible; 10 rows need 22 + 340 + 8 = 370 px, so maxScroll = 34.
        this.maxScroll = Math.max(0, contentHeight - (this.lastListBottom - this.lastListTop - 2));
        // The clamp is needed because the content or window size can shrink between frames, which
        // would leave the old offset past the new end.
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, this.maxScroll);
        // Must run after maxScroll is set, because the space reserved for the scrollbar depends on
        // whether scrolling is possible.
        this.layoutBoards();

        this.drawListShell(graphics);
        // Clips rows to the list interior so scrolled rows cannot draw over the column titles or
        // the footer; the right edge leaves out the scrollbar strip.
        graphics.enableScissor(this.lastListLeft + 2, this.lastListTop + 2, this.lastListRight - 12, this.lastListBottom - 2);
        this.drawRows(graphics, pointsEntries, sealEntries, mouseX, mouseY);
        graphics.disableScissor();
        this.drawScrollbar(graphics, mouseX, mouseY);
        this.drawFooter(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // Scrollbar presses are checked first, so they take priority over row and button clicks.
        // The hit strip is 7 px wide, 10 px in from the list's right edge.
        if (this.maxScroll > 0
            && inside(mouseX, mouseY, this.lastListRight - 10, this.lastListTop + 3, 7, this.lastListBottom - this.lastListTop - 6)) {
            Scrollbar scrollbar = this.scrollbar();
            if (inside(mouseX, mouseY, scrollbar.x, scrollbar.thumbTop, scrollbar.width, scrollbar.thumbHeight)) {
                this.draggingScrollbar = true;
                this.scrollbarGrabOffset = (int) Math.round(mouseY) - scrollbar.thumbTop;
            } else {
                this.draggingScrollbar = true;
                // A press on the track outside the thumb centres the thumb under the cursor, jumps
                // there, and starts a drag from that point.
                this.scrollbarGrabOffset = scrollbar.thumbHeight / 2;
                this.updateScrollFromMouse(mouseY);
            }
            this.playClick();
            return true;
        }

        String clickedPlayerName = this.clickedPlayerName(mouseX, mouseY);
        // An empty name means the click did not land on a drawn row.
        if (!clickedPlayerName.isEmpty()) {
            this.playClick();
            if (this.minecraft != null) {
                // This screen is passed as the parent, so the statistics screen can return here.
                this.minecraft.setScreenAndShow(new WorldStatisticScreen(this, clickedPlayerName));
            }
            return true;
        }

        Footer footer = this.footer();
        if (inside(mouseX, mouseY, footer.backX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            this.playClick();
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(this.parent);
            }
            return true;
        }
        if (inside(mouseX, mouseY, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
            this.playClick();
            // The screen reads the latest snapshot on every frame, so it needs no local refresh
            // after the request.
            WorldAchievementsClient.requestSnapshot();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any release ends a drag and is consumed, even if the cursor has left the scrollbar.
        if (this.draggingScrollbar) {
            this.draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (this.draggingScrollbar) {
            this.updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (inside(mouseX, mouseY, this.lastListLeft, this.lastListTop, this.lastListRight - this.lastListLeft, this.lastListBottom - this.lastListTop)) {
            // Each scroll unit moves 24 px, and a positive scrollY (wheel up) lowers the offset.
            // Example: scrollY = 1 at offset 30 gives 6.
            this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.round(scrollY * 24.0D), 0, this.maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Maps the cursor to a row index in scrolled content space, then checks it against each
     * column's row rectangle. Returns an empty string for anything that is not a populated row.
     */
    private String clickedPlayerName(double mouseX, double mouseY) {
        if (!inside(mouseX, mouseY, this.lastListLeft, this.lastListTop + LIST_HEADER_HEIGHT, this.lastListRight - this.lastListLeft, this.lastListBottom - this.lastListTop - LIST_HEADER_HEIGHT)) {
            return "";
        }

        // Example: list top 100 and mouse y 150 with scrollOffset 10 give contentY = 150 - 122 +
        // 10 = 38, which is row 1 at 4 px into the row.
        int contentY = (int) Math.floor(mouseY) - (this.lastListTop + LIST_HEADER_HEIGHT) + this.scrollOffset;
        if (contentY < 0) {
            return "";
        }

        int rowStep = ROW_HEIGHT + ROW_GAP;
        int row = contentY / rowStep;
        // Rejects clicks in the gap between rows; with ROW_GAP at 0 the remainder is always below
        // ROW_HEIGHT, so this never rejects.
        if (contentY % rowStep >= ROW_HEIGHT) {
            return "";
        }

        WorldAchievementSnapshotPayload snapshot = ClientWorldAchievementState.latest();
        List<PlayerEntry> pointsEntries = this.entriesByPoints(snapshot);
        List<PlayerEntry> sealEntries = this.entriesBySeals(snapshot);
        // The left hit box spans left+4 to right-4, the same area drawRows paints for the points
        // column.
        if (inside(mouseX, mouseY, this.lastLeftBoardLeft + 4, this.lastListTop + LIST_HEADER_HEIGHT - this.scrollOffset + row * rowStep, this.lastLeftBoardRight - this.lastLeftBoardLeft - 8, ROW_HEIGHT)
            && row < pointsEntries.size()) {
            return pointsEntries.get(row).name();
        }
        // The right hit box is 18 px narrower than its board, matching the row drawn from left+4
        // to right-14.
        if (inside(mouseX, mouseY, this.lastRightBoardLeft + 4, this.lastListTop + LIST_HEADER_HEIGHT - this.scrollOffset + row * rowStep, this.lastRightBoardRight - this.lastRightBoardLeft - 18, ROW_HEIGHT)
            && row < sealEntries.size()) {
            return sealEntries.get(row).name();
        }
        return "";
    }

    @Override
    public void onClose() {
        // Closing returns to the parent screen instead of leaving no screen open.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the leaderboard is open.
        return false;
    }

    private void drawBackdrop(GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, this.width, this.height, 0xB8000000);
    }

    private void drawPanel(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
        // Three nested fills draw an outer dark border, a frame and the inner panel surface.
        graphics.fill(left - 1, top - 1, right + 1, bottom + 1, 0xFF020509);
        graphics.fill(left, top, right, bottom, 0xFF151A21);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF202733);
    }

    private void drawHeader(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, int left, int top, int right) {
        List<PlayerEntry> pointsEntries = this.entriesByPoints(snapshot);
        List<PlayerEntry> sealEntries = this.entriesBySeals(snapshot);
        graphics.centeredText(this.font, Component.literal("World Achievement Leaderboard"), (left + right) / 2, top + 8, 0xFFE6EDF3);
        // The count comes from the points list, which holds every ranked player.
        graphics.text(this.font, Component.literal(pointsEntries.size() + " players"), right - 76, top + 22, 0xFFB8C5D1, false);
        graphics.text(this.font, Component.literal(this.yourStanding(pointsEntries, sealEntries)), left + 14, top + 36, 0xFF6BDDD0, false);
    }

    private void drawListShell(GuiGraphicsExtractor graphics) {
        graphics.fill(this.lastListLeft - 1, this.lastListTop - 1, this.lastListRight + 1, this.lastListBottom + 1, 0xFF05080C);
        graphics.fill(this.lastListLeft, this.lastListTop, this.lastListRight, this.lastListBottom, 0xFF0E151D);
        // Accent line along the top edge of the list.
        graphics.fill(this.lastListLeft, this.lastListTop, this.lastListRight, this.lastListTop + 1, 0xFF6BDDD0);
        // One-pixel divider placed 3 px right of the left column, in the gap between the two
        // columns.
        graphics.fill(this.lastLeftBoardRight + 3, this.lastListTop + 1, this.lastLeftBoardRight + 4, this.lastListBottom - 1, 0xFF05080C);
        graphics.text(this.font, Component.literal("Contribution Points"), this.lastLeftBoardLeft + 6, this.lastListTop + 7, 0xFFE6EDF3, false);
        graphics.text(this.font, Component.literal("Final Seals"), this.lastRightBoardLeft + 6, this.lastListTop + 7, 0xFFE6EDF3, false);
    }

    private void drawRows(GuiGraphicsExtractor graphics, List<PlayerEntry> pointsEntries, List<PlayerEntry> sealEntries, int mouseX, int mouseY) {
        // The message shows only when neither board has any rows.
        if (pointsEntries.isEmpty() && sealEntries.isEmpty()) {
            graphics.centeredText(this.font, Component.literal("No player contributions recorded yet"), (this.lastListLeft + this.lastListRight) / 2, this.lastListTop + 18, 0xFFB8C5D1);
            return;
        }

        // Row positions move up as scrollOffset grows.
        int y = this.lastListTop + LIST_HEADER_HEIGHT - this.scrollOffset;
        int rowCount = Math.max(pointsEntries.size(), sealEntries.size());
        for (int i = 0; i < rowCount; i++) {
            // Skips rows that lie fully outside the list; the scissor clips rows that are only
            // partly visible.
            if (y + ROW_HEIGHT >= this.lastListTop && y <= this.lastListBottom) {
                this.drawRankingRow(
                    graphics,
                    i < pointsEntries.size() ? pointsEntries.get(i) : null,
                    i + 1,
                    this.lastLeftBoardLeft + 4,
                    this.lastLeftBoardRight - 4,
                    y,
                    true,
                    mouseX,
                    mouseY
                );
                this.drawRankingRow(
                    graphics,
                    i < sealEntries.size() ? sealEntries.get(i) : null,
                    i + 1,
                    this.lastRightBoardLeft + 4,
                    this.lastRightBoardRight - 14,
                    y,
                    false,
                    mouseX,
                    mouseY
                );
            }
            y += ROW_HEIGHT + ROW_GAP;
        }
    }

    /**
     * Draws one row with its rank, an icon, the name, the other board's metric on the second line,
     * and this board's score on the right. The top three ranks get a gold rule and gold rank text.
     */
    private void drawRankingRow(GuiGraphicsExtractor graphics, PlayerEntry entry, int rank, int left, int right, int y, boolean pointsBoard, int mouseX, int mouseY) {
        if (entry == null) {
            return;
        }

        boolean hover = inside(mouseX, mouseY, left, y, right - left, ROW_HEIGHT);
        graphics.fill(left, y, right, y + ROW_HEIGHT, hover ? 0xFF1C2836 : 0xFF151E29);
        graphics.fill(left, y, right, y + 1, rank <= 3 ? 0xFFFFAA00 : 0xFF2A3542);
        graphics.text(this.font, Component.literal("#" + rank), left + 8, y + 12, rank <= 3 ? 0xFFFFAA00 : 0xFFB8C5D1, false);
        graphics.item(new ItemStack(pointsBoard ? Items.EMERALD : Items.NETHER_STAR), left + 32, y + 9);
        int textX = left + 54;
        // The score column sits 78 px from the row's right edge but never closer than 82 px to the
        // name. Example: left 20 and right 360 give textX 74 and scoreX max(156, 282) = 282, so
        // the name is trimmed to 203 px.
        int scoreX = Math.max(textX + 82, right - 78);
        graphics.text(this.font, Component.literal(this.trim(entry.name(), scoreX - textX - 5)), textX, y + 6, 0xFFE6EDF3, false);
        graphics.text(this.font, Component.literal(pointsBoard ? entry.seals() + " seals" : format(entry.contribution()) + " pts"), textX, y + 19, 0xFF8A9AAA, false);
        graphics.text(this.font, Component.literal(pointsBoard ? format(entry.contribution()) : String.valueOf(entry.seals())), scoreX, y + 6, 0xFFD4DEE8, false);
        graphics.text(this.font, Component.literal(pointsBoard ? "points" : "seals"), scoreX, y + 19, 0xFF8A9AAA, false);
    }

    private void drawScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The scrollbar is hidden when the content fits.
        if (this.maxScroll <= 0) {
            return;
        }

        Scrollbar bar = this.scrollbar();
        // The hover zone is 2 px wider on each side than the track, which makes the thin bar
        // easier to hit.
        boolean hover = inside(mouseX, mouseY, bar.x - 2, bar.trackTop, bar.width + 4, bar.trackHeight);
        graphics.fill(bar.x, bar.trackTop, bar.x + bar.width, bar.trackTop + bar.trackHeight, 0xFF05080C);
        graphics.fill(bar.x + 1, bar.trackTop + 1, bar.x + bar.width - 1, bar.trackTop + bar.trackHeight - 1, 0xFF202B38);
        graphics.fill(bar.x + 1, bar.thumbTop, bar.x + bar.width - 1, bar.thumbTop + bar.thumbHeight, this.draggingScrollbar || hover ? 0xFF6BDDD0 : 0xFF46596D);
    }

    private void drawFooter(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Footer footer = this.footer();
        this.drawButton(graphics, footer.backX, footer.y, footer.buttonWidth, footer.buttonHeight, "Back", inside(mouseX, mouseY, footer.backX, footer.y, footer.buttonWidth, footer.buttonHeight));
        this.drawButton(graphics, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight, "Refresh", inside(mouseX, mouseY, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight));
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int buttonWidth, int buttonHeight, String label, boolean hover) {
        graphics.fill(x, y, x + buttonWidth, y + buttonHeight, 0xFF05080C);
        graphics.fill(x + 1, y + 1, x + buttonWidth - 1, y + buttonHeight - 1, hover ? 0xFF263747 : 0xFF18232E);
        graphics.fill(x + 1, y + 1, x + buttonWidth - 1, y + 2, 0xFF3B4B5D);
        graphics.text(this.font, Component.literal(label), x + 6, y + 6, 0xFFD5E0EA, false);
    }

    private List<PlayerEntry> entriesByPoints(WorldAchievementSnapshotPayload snapshot) {
        List<PlayerEntry> entries = this.entries(snapshot);
        // Orders by contribution descending, then seals descending, then name ascending using
        // String's case-sensitive ordering.
        entries.sort(Comparator.comparingLong(PlayerEntry::contribution).reversed()
            .thenComparing(Comparator.comparingInt(PlayerEntry::seals).reversed())
            .thenComparing(PlayerEntry::name));
        return entries;
    }

    private List<PlayerEntry> entriesBySeals(WorldAchievementSnapshotPayload snapshot) {
        List<PlayerEntry> entries = this.entries(snapshot);
        // Orders by seals descending, then contribution descending, then name ascending.
        entries.sort(Comparator.comparingInt(PlayerEntry::seals).reversed()
            .thenComparing(Comparator.comparingLong(PlayerEntry::contribution).reversed())
            .thenComparing(PlayerEntry::name));
        return entries;
    }

    /**
     * Builds one unsorted entry per player name. Seals are the number of completedBy values naming
     * that player; contributions come from playerContributions. Players with zero points and zero
     * seals are left out, and callers must sort because HashMap order is arbitrary.
     */
    private List<PlayerEntry> entries(WorldAchievementSnapshotPayload snapshot) {
        Map<String, Integer> seals = new HashMap<>();
        for (String playerName : snapshot.completedBy().values()) {
            // Completions credited to "The world" are not attributed to any player.
            if (!"The world".equals(playerName)) {
                seals.merge(playerName, 1, Integer::sum);
            }
        }

        List<PlayerEntry> entries = new ArrayList<>();
        Map<String, PlayerEntry> byName = new HashMap<>();
        snapshot.playerContributions().forEach((name, contribution) -> {
            if (contribution > 0L || seals.getOrDefault(name, 0) > 0) {
                byName.put(name, new PlayerEntry(name, contribution, seals.getOrDefault(name, 0)));
            }
        });
        // Adds players who hold seals but have no contribution record, with 0 points; putIfAbsent
        // keeps entries already built from contributions.
        seals.forEach((name, value) -> byName.putIfAbsent(name, new PlayerEntry(name, 0L, value)));
        entries.addAll(byName.values());
        return entries;
    }

    /**
     * Ranks come from list position, so they match the row numbers drawn on each board.
     */
    private String yourStanding(List<PlayerEntry> pointsEntries, List<PlayerEntry> sealEntries) {
        String playerName = this.currentPlayerName();
        if (playerName.isEmpty()) {
            return "Your standing: unavailable";
        }
        return "Your standing: points " + this.rankText(pointsEntries, playerName)
            + " - final seals " + this.rankText(sealEntries, playerName);
    }

    private String rankText(List<PlayerEntry> entries, String playerName) {
        for (int i = 0; i < entries.size(); i++) {
            // Matches names case-insensitively and returns the first match.
            if (entries.get(i).name().equalsIgnoreCase(playerName)) {
                return "#" + (i + 1);
            }
        }
        return "unranked";
    }

    private String currentPlayerName() {
        // Returns an empty name when no client player exists, which yourStanding shows as
        // unavailable.
        if (this.minecraft != null && this.minecraft.player != null) {
            return this.minecraft.player.getGameProfile().name();
        }
        return "";
    }

    /**
     * The inverse of scrollbar(): it turns a cursor y into a thumb position, then into a scroll
     * offset. Example: trackTop 103, thumb 301 px in a 332 px track (movable 31), thumb top 118
     * gives a ratio of 15/31, and with maxScroll 34 the offset is round(16.45) = 16.
     */
    private void updateScrollFromMouse(double mouseY) {
        Scrollbar bar = this.scrollbar();
        // The minimum of 1 prevents division by zero when the thumb fills the whole track.
        int movable = Math.max(1, bar.trackHeight - bar.thumbHeight);
        int thumbTop = Mth.clamp((int) Math.round(mouseY) - this.scrollbarGrabOffset, bar.trackTop, bar.trackTop + movable);
        float ratio = (float) (thumbTop - bar.trackTop) / movable;
        this.scrollOffset = Mth.clamp(Math.round(this.maxScroll * ratio), 0, this.maxScroll);
    }

    private Scrollbar scrollbar() {
        int trackTop = this.lastListTop + 3;
        int trackHeight = Math.max(1, this.lastListBottom - this.lastListTop - 6);
        // The thumb height is proportional to the visible share of the content, with a 20 px
        // minimum. Example: track 332 and maxScroll 34 give 332 * 332 / 366 = 301.
        int thumbHeight = Math.max(20, trackHeight * trackHeight / Math.max(trackHeight + this.maxScroll, 1));
        int movable = Math.max(1, trackHeight - thumbHeight);
        // Places the thumb along its free travel in proportion to scrollOffset / maxScroll; the
        // max of 1 avoids dividing by zero.
        int thumbTop = trackTop + Math.round(movable * ((float) this.scrollOffset / Math.max(this.maxScroll, 1)));
        return new Scrollbar(this.lastListRight - 9, trackTop, 6, trackHeight, thumbTop, thumbHeight);
    }

    private Footer footer() {
        int gap = 6;
        // Each button is half the panel width less padding and the gap, clamped to 58..88 px.
        // Example: a 760 px panel gives (760 - 40) / 2 = 360, clamped to 88, and a total width of
        // 182 centred in the panel.
        int buttonWidth = Math.max(58, Math.min(88, (this.panelWidth() - 34 - gap) / 2));
        int buttonHeight = 20;
        int total = buttonWidth * 2 + gap;
        int x = this.panelLeft() + (this.panelWidth() - total) / 2;
        // Buttons sit 27 px above the panel bottom and are 20 px tall, so they fall inside the 34
        // px reserved below the list.
        int y = this.panelBottom() - 27;
        return new Footer(x, x + buttonWidth + gap, y, buttonWidth, buttonHeight);
    }

    private void layoutBoards() {
        // Reserves 12 px on the right for a visible scrollbar, otherwise 4 px.
        int scrollbarSpace = this.maxScroll > 0 ? 12 : 4;
        int gap = 8;
        int width = this.lastListRight - this.lastListLeft - scrollbarSpace - gap;
        // Example: a 736 px list with scrolling gives 736 - 12 - 8 = 716, or 358 px per column.
        // The right column ends at the reserved edge and takes any odd pixel.
        int columnWidth = Math.max(1, width / 2);
        this.lastLeftBoardLeft = this.lastListLeft;
        this.lastLeftBoardRight = this.lastLeftBoardLeft + columnWidth;
        this.lastRightBoardLeft = this.lastLeftBoardRight + gap;
        this.lastRightBoardRight = this.lastListRight - scrollbarSpace;
    }

    private int panelWidth() {
        // The panel keeps an 8 px margin on each side of the window and is clamped to 180..760 px
        // wide.
        return Math.max(180, Math.min(760, this.width - 16));
    }

    private int panelHeight() {
        // Height is clamped the same way, to 160..430 px.
        return Math.max(160, Math.min(430, this.height - 16));
    }

    private int panelLeft() {
        return (this.width - this.panelWidth()) / 2;
    }

    private int panelRight() {
        return this.panelLeft() + this.panelWidth();
    }

    private int panelTop() {
        return (this.height - this.panelHeight()) / 2;
    }

    private int panelBottom() {
        return this.panelTop() + this.panelHeight();
    }

    private String trim(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        // The ellipsis width is subtracted first, so the shortened text plus "..." fits within
        // maxWidth.
        return this.font.plainSubstrByWidth(text, Math.max(0, maxWidth - this.font.width("..."))) + "...";
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Both edges are inclusive, so the hit area covers width + 1 by height + 1 pixels.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private static String format(long value) {
        // Locale.ROOT gives comma grouping whatever the system locale is, for example 1234567
        // becomes "1,234,567".
        return String.format(Locale.ROOT, "%,d", value);
    }

    private void playClick() {
        // Plays the click only when the client option for click sounds is enabled.
        if (this.minecraft != null && ClientWorldAchievementOptions.clickSounds()) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private record PlayerEntry(String name, long contribution, int seals) {
    }

    private record Scrollbar(int x, int trackTop, int width, int trackHeight, int thumbTop, int thumbHeight) {
    }

    private record Footer(int backX, int refreshX, int y, int buttonWidth, int buttonHeight) {
    }
}
