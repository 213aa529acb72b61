/*
 * Draws a client-side screen of one player's world-achievement statistics from the latest snapshot
 * that ClientWorldAchievementState holds. Each frame, extractRenderState derives the panel from
 * the window size, draws the header and summary cards, then stores the list bounds in the lastList
 * fields and recomputes maxScroll. The mouse handlers and scrollbar() read those stored bounds, so
 * hit tests follow the most recently drawn frame. The viewed player is the name given to the
 * constructor, or else the local player's profile name. Scrolling is a pixel offset kept within
 * 0..maxScroll and set by wheel, track clicks or thumb drags.
 */
package com.landevik.worldachievements.client;

import com.landevik.worldachievements.WorldAchievement;
import com.landevik.worldachievements.WorldAchievementCatalog;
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
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class WorldStatisticScreen extends Screen {
	/**
	 * The row pitch is ROW_HEIGHT + ROW_GAP. Both the content height behind maxScroll and the y
	 * step in drawRows use this pitch, so the two stay in step when either constant changes.
	 */
	private static final int ROW_HEIGHT = 34;
	private static final int ROW_GAP = 0;
	/**
	 * Rows start this far below lastListTop, and the scissor clips above that line, so scrolled
	 * rows never cover the list title.
	 */
	private static final int LIST_HEADER_HEIGHT = 24;
	private static final int LIST_BOTTOM_PADDING = 8;

	private final Screen parent;
	/**
	 * Never null. Empty means the screen falls back to the local player in viewedPlayerName.
	 */
	private final String selectedPlayerName;
	private boolean draggingScrollbar;
	/**
	 * The distance from the thumb's top to the cursor at press time. It keeps the thumb from
	 * jumping under the cursor while dragging.
	 */
	private int scrollbarGrabOffset;
	private int scrollOffset;
	private int maxScroll;
	/**
	 * Written by every render and read by the input handlers and scrollbar(). They stay zero until
	 * the first frame, when maxScroll is also zero.
	 */
	private int lastListLeft;
	private int lastListTop;
	private int lastListRight;
	private int lastListBottom;

	public WorldStatisticScreen(Screen parent) {
		this(parent, "");
	}

	public WorldStatisticScreen(Screen parent, String selectedPlayerName) {
		super(Component.literal("World Achievement Statistic"));
		this.parent = parent;
		this.selectedPlayerName = selectedPlayerName == null ? "" : selectedPlayerName;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Read afresh each frame, so data that arrives after Refresh shows without reopening the
		// screen.
		WorldAchievementSnapshotPayload snapshot = ClientWorldAchievementState.latest();
		int left = panelLeft();
		int top = panelTop();
		int right = panelRight();
		int bottom = panelBottom();

		drawBackdrop(graphics);
		drawPanel(graphics, left, top, right, bottom);
		drawHeader(graphics, snapshot, left, top, right);

		int summaryTop = top + 42;
		int summaryBottom = drawSummaryCards(graphics, snapshot, left + 12, summaryTop, right - 12);
		lastListLeft = left + 12;
		// The list top follows the card grid, which has two rows on narrow panels and one row on
		// wide ones.
		lastListTop = summaryBottom + 12;
		lastListRight = right - 12;
		// Leaves 34 px under the list for the footer buttons, which sit 27 px above the panel
		// bottom and are 20 px tall.
		lastListBottom = bottom - 34;

		List<WorldAchievement> sealed = sealedAchievements(snapshot);
		// Example: 10 sealed rows give 10*34 + 24 + 8 = 372. With a list 200 px tall, the visible
		// height is 198, so maxScroll is 174.
		int contentHeight = sealed.size() * (ROW_HEIGHT + ROW_GAP) + LIST_HEADER_HEIGHT + LIST_BOTTOM_PADDING;
		maxScroll = Math.max(0, contentHeight - (lastListBottom - lastListTop - 2));
		// Re-clamped every frame because the list can shrink after a refresh or a window resize.
		scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll);

		drawListShell(graphics, sealed.size());
		// The clip region also leaves out the rightmost 12 px, so rows never paint over the
		// scrollbar column.
		graphics.enableScissor(lastListLeft + 2, lastListTop + LIST_HEADER_HEIGHT - 2, lastListRight - 12, lastListBottom - 2);
		drawRows(graphics, snapshot, sealed, mouseX, mouseY);
		graphics.disableScissor();
		drawScrollbar(graphics, mouseX, mouseY);
		drawFooter(graphics, mouseX, mouseY);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		double mouseX = event.x();
		double mouseY = event.y();
		// Tests the whole track column, 7 px wide, which is slightly wider than the 6 px bar drawn
		// at lastListRight - 9. This runs only when there is something to scroll.
		if (maxScroll > 0 && inside(mouseX, mouseY, lastListRight - 10, lastListTop + 3, 7, lastListBottom - lastListTop - 6)) {
			Scrollbar scrollbar = scrollbar();
			// A press on the thumb keeps the cursor's spot on the thumb. A press elsewhere on the
			// track centres the thumb on the cursor and jumps there at once. Both cases then keep
			// dragging until release.
			if (inside(mouseX, mouseY, scrollbar.x, scrollbar.thumbTop, scrollbar.width, scrollbar.thumbHeight)) {
				this.draggingScrollbar = true;
				this.scrollbarGrabOffset = (int) Math.round(mouseY) - scrollbar.thumbTop;
			} else {
				this.draggingScrollbar = true;
				this.scrollbarGrabOffset = scrollbar.thumbHeight / 2;
				updateScrollFromMouse(mouseY);
			}
			playClick();
			return true;
		}

		// Footer buttons are tested only after the scrollbar has declined the click.
		Footer footer = footer();
		if (inside(mouseX, mouseY, footer.backX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
			playClick();
			if (this.minecraft != null) {
				this.minecraft.setScreenAndShow(this.parent);
			}
			return true;
		}
		if (inside(mouseX, mouseY, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight)) {
			playClick();
			// Only asks for new data. The screen shows whatever latest() returns on later frames.
			WorldAchievementsClient.requestSnapshot();
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		// Any release ends a drag, even one outside the track, and consumes the event.
		if (this.draggingScrollbar) {
			this.draggingScrollbar = false;
			return true;
		}
		return super.mouseReleased(event);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (this.draggingScrollbar) {
			// Uses the absolute cursor y, not the dragY delta, so the thumb follows the pointer
			// exactly.
			updateScrollFromMouse(event.y());
			return true;
		}
		return super.mouseDragged(event, dragX, dragY);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (inside(mouseX, mouseY, lastListLeft, lastListTop, lastListRight - lastListLeft, lastListBottom - lastListTop)) {
			// Each wheel notch moves 24 px. A positive scrollY lowers the offset, which scrolls
			// toward the top. Example: an offset of 30 with scrollY 2 gives 30 - 48, clamped to 0.
			this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.round(scrollY * 24.0), 0, this.maxScroll);
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public void onClose() {
		// Closing returns to the parent screen, as the Back button does.
		if (this.minecraft != null) {
			this.minecraft.setScreenAndShow(this.parent);
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	private void drawBackdrop(GuiGraphicsExtractor graphics) {
		graphics.fill(0, 0, this.width, this.height, 0xB8000000);
	}

	private void drawPanel(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
		graphics.fill(left - 1, top - 1, right + 1, bottom + 1, 0xFF020509);
		graphics.fill(left, top, right, bottom, 0xFF151A21);
		graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF202733);
	}

	private void drawHeader(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, int left, int top, int right) {
		String playerName = viewedPlayerName();
		// Only catalog entries count, so completed ids outside the catalog are ignored. Example: 7
		// of 40 gives 17.5, which rounds to 18%. An empty catalog gives 0% rather than dividing by
		// zero.
		long completed = WorldAchievementCatalog.ALL.stream()
				.filter(achievement -> snapshot.completed().contains(achievement.id()))
				.count();
		int percent = Math.round(completed * 100.0F / Math.max(1, WorldAchievementCatalog.ALL.size()));

		graphics.centeredText(this.font, Component.literal("Player Statistics"), (left + right) / 2, top + 8, 0xFFE6EDF3);
		graphics.centeredText(this.font, Component.literal(playerName.isEmpty() ? "Player unavailable" : playerName), (left + right) / 2, top + 22, 0xFF8A9AAA);
		graphics.text(this.font, Component.literal(percent + "% world complete"), right - 112, top + 22, 0xFFB8C5D1, false);
	}

	private int drawSummaryCards(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, int left, int top, int right) {
		String playerName = viewedPlayerName();
		long contribution = playerName.isEmpty() ? 0L : snapshot.playerContributions().getOrDefault(playerName, 0L);
		int seals = sealCount(snapshot, playerName);
		List<PlayerEntry> pointsEntries = entriesByPoints(snapshot);
		List<PlayerEntry> sealEntries = entriesBySeals(snapshot);
		List<StatCard> cards = List.of(
				new StatCard("Contribution", format(contribution), new ItemStack(Items.EMERALD), 0xFF91E2A4),
				new StatCard("Final seals", String.valueOf(seals), new ItemStack(Items.NETHER_STAR), 0xFFFFD36A),
				new StatCard("Point rank", rankText(pointsEntries, playerName), new ItemStack(Items.GOLD_INGOT), 0xFFD4DEE8),
				new StatCard("Seal rank", rankText(sealEntries, playerName), new ItemStack(Items.NAME_TAG), 0xFFD4DEE8)
		);
		int gap = 6;
		// Below 420 px the cards form a 2x2 grid, otherwise a single row of four. Example: a width
		// of 400 gives a card width of (400 - 6) / 2 = 197.
		int columns = (right - left) < 420 ? 2 : 4;
		int cardHeight = 32;
		int cardWidth = Math.max(1, ((right - left) - gap * (columns - 1)) / columns);
		for (int i = 0; i < cards.size(); i++) {
			int column = i % columns;
			int row = i / columns;
			int x = left + column * (cardWidth + gap);
			int y = top + row * (cardHeight + gap);
			drawStatCard(graphics, cards.get(i), x, y, cardWidth, cardHeight);
		}
		// Returns the bottom edge of the last card row without the trailing gap. Two rows give top
		// + 2*38 - 6 = top + 70, and one row gives top + 32.
		return top + ((cards.size() + columns - 1) / columns) * (cardHeight + gap) - gap;
	}

	private void drawStatCard(GuiGraphicsExtractor graphics, StatCard card, int x, int y, int width, int height) {
		graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF05080C);
		graphics.fill(x, y, x + width, y + height, 0xFF151E29);
		graphics.fill(x, y, x + width, y + 1, 0xFF6BDDD0);
		graphics.item(card.icon, x + 6, y + 8);
		int textX = x + 28;
		// Text starts 28 px in, so 34 px are taken from the width to leave a right margin.
		graphics.text(this.font, Component.literal(trim(card.value, width - 34)), textX, y + 6, card.color, false);
		graphics.text(this.font, Component.literal(trim(card.label, width - 34)), textX, y + 19, 0xFF8A9AAA, false);
	}

	private void drawListShell(GuiGraphicsExtractor graphics, int sealedCount) {
		graphics.fill(lastListLeft - 1, lastListTop - 1, lastListRight + 1, lastListBottom + 1, 0xFF05080C);
		graphics.fill(lastListLeft, lastListTop, lastListRight, lastListBottom, 0xFF0E151D);
		graphics.fill(lastListLeft, lastListTop, lastListRight, lastListTop + 1, 0xFF6BDDD0);
		graphics.text(this.font, Component.literal("Achievements Sealed"), lastListLeft + 8, lastListTop + 7, 0xFFE6EDF3, false);
		// The count sits near the right edge but never closer than 116 px to the left, so on
		// narrow lists it does not overlap the title.
		graphics.text(this.font, Component.literal(sealedCount + " total"), Math.max(lastListLeft + 116, lastListRight - 68), lastListTop + 7, 0xFF8A9AAA, false);
	}

	private void drawRows(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, List<WorldAchievement> sealed, int mouseX, int mouseY) {
		if (sealed.isEmpty()) {
			// Tells apart "no name to look up" from "a name with no seals".
			String message = viewedPlayerName().isEmpty()
					? "No player profile available"
					: "This player has not sealed an achievement yet";
			graphics.centeredText(this.font, Component.literal(message), (lastListLeft + lastListRight) / 2, lastListTop + 40, 0xFFB8C5D1);
			return;
		}

		int y = lastListTop + LIST_HEADER_HEIGHT - this.scrollOffset;
		for (WorldAchievement achievement : sealed) {
			// Skips rows wholly outside the list. The scissor trims rows that are only partly
			// visible.
			if (y + ROW_HEIGHT >= lastListTop && y <= lastListBottom) {
				drawSealRow(graphics, snapshot, achievement, lastListLeft + 4, lastListRight - 14, y, mouseX, mouseY);
			}
			y += ROW_HEIGHT + ROW_GAP;
		}
	}

	private void drawSealRow(GuiGraphicsExtractor graphics, WorldAchievementSnapshotPayload snapshot, WorldAchievement achievement, int left, int right, int y, int mouseX, int mouseY) {
		boolean hover = inside(mouseX, mouseY, left, y, right - left, ROW_HEIGHT);
		graphics.fill(left, y, right, y + ROW_HEIGHT, hover ? 0xFF1C2836 : 0xFF151E29);
		graphics.fill(left, y, right, y + 1, achievement.difficulty().argb());
		graphics.item(iconStack(achievement.iconItem()), left + 8, y + 9);

		int textX = left + 30;
		// The value column hugs the right edge but keeps at least 120 px for the title column.
		int metaX = Math.max(textX + 120, right - 82);
		graphics.text(this.font, Component.literal(trim(achievement.titleComponent().getString(), metaX - textX - 5)).withStyle(achievement.difficulty().formatting()), textX, y + 6, achievement.difficulty().argb(), false);
		graphics.text(this.font, Component.literal(trim(achievement.category().component().getString() + " - " + achievement.difficulty().component().getString(), metaX - textX - 5)), textX, y + 19, 0xFF8A9AAA, false);

		// Shows the world counter behind the achievement against its goal. A meter missing from
		// the snapshot reads as 0.
		long value = snapshot.counters().getOrDefault(achievement.meter(), 0L);
		graphics.text(this.font, Component.literal(trim(format(value), right - metaX - 5)), metaX, y + 6, 0xFFD4DEE8, false);
		graphics.text(this.font, Component.literal(trim("of " + format(achievement.goal()), right - metaX - 5)), metaX, y + 19, 0xFF8A9AAA, false);
	}

	private void drawScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		if (maxScroll <= 0) {
			return;
		}
		Scrollbar bar = scrollbar();
		// The hover zone reaches 2 px past each side of the bar. The thumb also stays lit for the
		// whole drag.
		boolean hover = inside(mouseX, mouseY, bar.x - 2, bar.trackTop, bar.width + 4, bar.trackHeight);
		graphics.fill(bar.x, bar.trackTop, bar.x + bar.width, bar.trackTop + bar.trackHeight, 0xFF05080C);
		graphics.fill(bar.x + 1, bar.trackTop + 1, bar.x + bar.width - 1, bar.trackTop + bar.trackHeight - 1, 0xFF202B38);
		graphics.fill(bar.x + 1, bar.thumbTop, bar.x + bar.width - 1, bar.thumbTop + bar.thumbHeight, this.draggingScrollbar || hover ? 0xFF6BDDD0 : 0xFF46596D);
	}

	private void drawFooter(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		Footer footer = footer();
		drawButton(graphics, footer.backX, footer.y, footer.buttonWidth, footer.buttonHeight, "Back", inside(mouseX, mouseY, footer.backX, footer.y, footer.buttonWidth, footer.buttonHeight));
		drawButton(graphics, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight, "Refresh", inside(mouseX, mouseY, footer.refreshX, footer.y, footer.buttonWidth, footer.buttonHeight));
	}

	private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int buttonWidth, int buttonHeight, String label, boolean hover) {
		graphics.fill(x, y, x + buttonWidth, y + buttonHeight, 0xFF05080C);
		graphics.fill(x + 1, y + 1, x + buttonWidth - 1, y + buttonHeight - 1, hover ? 0xFF263747 : 0xFF18232E);
		graphics.fill(x + 1, y + 1, x + buttonWidth - 1, y + 2, 0xFF3B4B5D);
		graphics.text(this.font, Component.literal(label), x + 6, y + 6, 0xFFD5E0EA, false);
	}

	private List<WorldAchievement> sealedAchievements(WorldAchievementSnapshotPayload snapshot) {
		String playerName = viewedPlayerName();
		List<WorldAchievement> sealed = new ArrayList<>();
		if (playerName.isEmpty()) {
			return sealed;
		}
		for (WorldAchievement achievement : WorldAchievementCatalog.ALL) {
			// Matches the completer case-insensitively. An achievement with no completer maps to
			// "", which never matches, because the name was checked to be non-empty above.
			if (playerName.equalsIgnoreCase(snapshot.completedBy().getOrDefault(achievement.id(), ""))) {
				sealed.add(achievement);
			}
		}
		// Orders by category ordinal, then group order, then group title, then ascending goal, so
		// tiers of one group appear together.
		sealed.sort(Comparator.comparing((WorldAchievement achievement) -> achievement.category().ordinal())
				.thenComparingInt(WorldAchievementCatalog::groupOrder)
				.thenComparing(WorldAchievementCatalog::groupTitle)
				.thenComparingLong(WorldAchievement::goal));
		return sealed;
	}

	private List<PlayerEntry> entriesByPoints(WorldAchievementSnapshotPayload snapshot) {
		List<PlayerEntry> entries = entries(snapshot);
		// Ranks by contribution descending, then seals descending, then name ascending. Every tie
		// is resolved, so ranks are unique.
		entries.sort(Comparator.comparingLong(PlayerEntry::contribution).reversed()
				.thenComparing(Comparator.comparingInt(PlayerEntry::seals).reversed())
				.thenComparing(PlayerEntry::name));
		return entries;
	}

	private List<PlayerEntry> entriesBySeals(WorldAchievementSnapshotPayload snapshot) {
		List<PlayerEntry> entries = entries(snapshot);
		// The same keys as entriesByPoints, with seals taking priority over contribution.
		entries.sort(Comparator.comparingInt(PlayerEntry::seals).reversed()
				.thenComparing(Comparator.comparingLong(PlayerEntry::contribution).reversed())
				.thenComparing(PlayerEntry::name));
		return entries;
	}

	private List<PlayerEntry> entries(WorldAchievementSnapshotPayload snapshot) {
		Map<String, Integer> seals = new HashMap<>();
		for (String playerName : snapshot.completedBy().values()) {
			// Completions credited to "The world" are not counted as any player's seal.
			if (!"The world".equals(playerName)) {
				seals.merge(playerName, 1, Integer::sum);
			}
		}
		Map<String, PlayerEntry> byName = new HashMap<>();
		snapshot.playerContributions().forEach((name, contribution) -> {
			// Players with zero contribution and no seals are left out, so rankText reports them
			// as unranked.
			if (contribution > 0L || seals.getOrDefault(name, 0) > 0) {
				byName.put(name, new PlayerEntry(name, contribution, seals.getOrDefault(name, 0)));
			}
		});
		// Players who have seals but no contribution record join with a contribution of 0.
		seals.forEach((name, value) -> byName.putIfAbsent(name, new PlayerEntry(name, 0L, value)));
		return new ArrayList<>(byName.values());
	}

	private int sealCount(WorldAchievementSnapshotPayload snapshot, String playerName) {
		if (playerName.isEmpty()) {
			return 0;
		}
		int seals = 0;
		for (String completedBy : snapshot.completedBy().values()) {
			if (playerName.equalsIgnoreCase(completedBy)) {
				seals++;
			}
		}
		return seals;
	}

	private String rankText(List<PlayerEntry> entries, String playerName) {
		if (playerName.isEmpty()) {
			return "unavailable";
		}
		for (int i = 0; i < entries.size(); i++) {
			// The rank is the 1-based position in the sorted list, so the third entry yields "#3".
			// The name match ignores case.
			if (entries.get(i).name().equalsIgnoreCase(playerName)) {
				return "#" + (i + 1);
			}
		}
		return "unranked";
	}

	private String currentPlayerName() {
		// Returns "" when no client or player exists, for example outside a world.
		if (this.minecraft != null && this.minecraft.player != null) {
			return this.minecraft.player.getGameProfile().name();
		}
		return "";
	}

	private String viewedPlayerName() {
		if (!this.selectedPlayerName.isEmpty()) {
			return this.selectedPlayerName;
		}
		return currentPlayerName();
	}

	private void updateScrollFromMouse(double mouseY) {
		Scrollbar bar = scrollbar();
		// The floor of 1 avoids dividing by zero when the thumb fills the track. Example: a track
		// of 194 with a thumb of 100 leaves 94 movable. A thumb top 47 px down gives a ratio of
		// 0.5, so the offset becomes half of maxScroll.
		int movable = Math.max(1, bar.trackHeight - bar.thumbHeight);
		int thumbTop = Mth.clamp((int) Math.round(mouseY) - this.scrollbarGrabOffset, bar.trackTop, bar.trackTop + movable);
		float ratio = (float) (thumbTop - bar.trackTop) / movable;
		this.scrollOffset = Mth.clamp(Math.round(this.maxScroll * ratio), 0, this.maxScroll);
	}

	private Scrollbar scrollbar() {
		int trackTop = lastListTop + 3;
		int trackHeight = Math.max(1, lastListBottom - lastListTop - 6);
		// The thumb is proportional to the visible share of the content, with a minimum of 20 px.
		// Example: 194*194 / (194 + 174) = 102 px.
		int thumbHeight = Math.max(20, trackHeight * trackHeight / Math.max(trackHeight + maxScroll, 1));
		int movable = Math.max(1, trackHeight - thumbHeight);
		// Mirrors updateScrollFromMouse, so a drag and the next redraw place the thumb in the same
		// spot.
		int thumbTop = trackTop + Math.round(movable * ((float) scrollOffset / Math.max(maxScroll, 1)));
		return new Scrollbar(lastListRight - 9, trackTop, 6, trackHeight, thumbTop, thumbHeight);
	}

	private Footer footer() {
		int gap = 6;
		// Because panelWidth is at least 260, (260 - 40) / 2 = 110 already exceeds 88, so the
		// buttons come out 88 wide.
		int buttonWidth = Math.max(58, Math.min(88, (panelWidth() - 34 - gap) / 2));
		int buttonHeight = 20;
		int total = buttonWidth * 2 + gap;
		int x = panelLeft() + (panelWidth() - total) / 2;
		int y = panelBottom() - 27;
		return new Footer(x, x + buttonWidth + gap, y, buttonWidth, buttonHeight);
	}

	private int panelWidth() {
		// Keeps an 8 px margin on each side, within 260..760. On windows narrower than 276 px the
		// panel overflows and panelLeft becomes negative.
		return Math.max(260, Math.min(760, this.width - 16));
	}

	private int panelHeight() {
		return Math.max(230, Math.min(430, this.height - 16));
	}

	private int panelLeft() {
		return (this.width - panelWidth()) / 2;
	}

	private int panelRight() {
		return panelLeft() + panelWidth();
	}

	private int panelTop() {
		return (this.height - panelHeight()) / 2;
	}

	private int panelBottom() {
		return panelTop() + panelHeight();
	}

	private String trim(String text, int maxWidth) {
		if (this.font.width(text) <= maxWidth) {
			return text;
		}
		// Leaves room for the ellipsis. When maxWidth is narrower than "...", the result is only
		// the ellipsis.
		return this.font.plainSubstrByWidth(text, Math.max(0, maxWidth - this.font.width("..."))) + "...";
	}

	private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
		// Both edges are inclusive, so a box of width w accepts w + 1 pixel columns.
		return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
	}

	private static ItemStack iconStack(String id) {
		Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
		// Ids that resolve to no item or to air fall back to a barrier icon.
		if (item == null || item == Items.AIR) {
			item = Items.BARRIER;
		}
		return new ItemStack(item);
	}

	private static String format(long value) {
		// Locale.ROOT gives comma grouping whatever the user's locale, so 1234567 shows as
		// "1,234,567".
		return String.format(Locale.ROOT, "%,d", value);
	}

	private void playClick() {
		// Silent when the click-sound option is off.
		if (this.minecraft != null && ClientWorldAchievementOptions.clickSounds()) {
			this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
		}
	}

	/**
	 * The color applies to the value line. The label always uses the muted grey.
	 */
	private record StatCard(String label, String value, ItemStack icon, int color) {
	}

	private record PlayerEntry(String name, long contribution, int seals) {
	}

	/**
	 * Built anew on each call from the stored list bounds and the scroll state.
	 */
	private record Scrollbar(int x, int trackTop, int width, int trackHeight, int thumbTop, int thumbHeight) {
	}

	private record Footer(int backX, int refreshX, int y, int buttonWidth, int buttonHeight) {
	}
}
