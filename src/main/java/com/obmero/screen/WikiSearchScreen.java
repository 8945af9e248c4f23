/*
 * A client screen for searching a wiki, with a results list that scrolls. Search text comes from
 * the query box, a suggestion button or the constructor, and goes through startSearch. That method
 * either filters saved favorites locally or runs WikiApiClient.search on a background thread. It
 * then fills entries with wiki rows plus video search links. The entries list and openButtons are
 * kept parallel by index, and both are placed by the shared scrollAmount. Up and Down in the
 * focused box step through QueryHistoryStore, and a practical toggle drops results whose title or
 * snippet contains any excluded keyword.
 */
package com.obmero.screen;

import com.obmero.data.FavoritesStore;
import com.obmero.data.QueryHistoryStore;
import com.obmero.wiki.WikiApiClient;
import com.obmero.wiki.WikiSearchResult;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class WikiSearchScreen extends class_437 {
    /**
     * Passed as the result count with offset 0, so only the first page is ever requested.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * One row per entry: the title is drawn at y, the snippet at y + 12, and the Open button at y
     * - 2.
     */
    private static final int ENTRY_HEIGHT = 36;
    private static final int STATUS_Y = 58;
    private static final int SUGGESTIONS_Y = 72;
    private static final int LIST_TOP = 100;
    private static final int LIST_BOTTOM_MARGIN = 30;
    /**
     * The number of video entries added after wiki results: index 0 builds a "guide" query, 1 a
     * "tutorial" query, and any higher index a "tips" query.
     */
    private static final int VIDEO_LINK_COUNT = 3;

    /**
     * Matched by substring against the lowercased box text; the entries are lowercase, so matching
     * ignores case.
     */
    private static final List<String> POPULAR_QUERIES = List.of(
            "iron farm",
            "brewing",
            "villager trading",
            "ender dragon",
            "netherite",
            "redstone farm",
            "mob farm",
            "raid farm"
    );

    /**
     * Matched as substrings of the lowercased title plus snippet, so "versions" also excludes a
     * result through "version".
     */
    private static final List<String> PRACTICAL_EXCLUDE_KEYWORDS = List.of(
            "snapshot",
            "pre-release",
            "java edition",
            "bedrock edition",
            "history",
            "story",
            "music disc",
            "version",
            "before village & pillage"
    );

    private final class_437 parent;
    private final FavoritesStore favoritesStore = FavoritesStore.getInstance();
    private final QueryHistoryStore historyStore = QueryHistoryStore.getInstance();
    /**
     * The Open button at index i opens entries.get(i); rebuildResultButtons must run after every
     * change to entries to keep the two aligned.
     */
    private final List<class_4185> openButtons = new ArrayList<>();
    private final List<class_4185> suggestionButtons = new ArrayList<>();
    private final List<SearchEntry> entries = new ArrayList<>();
    /**
     * Paired with autoSearchTriggered, so the constructor's query is searched only on the first
     * call of method_25426 on this instance.
     */
    private final boolean runSearchOnOpen;

    private class_342 queryBox;
    private class_4185 modeButton;
    private class_4185 practicalButton;

    private String status = "";
    private String activeQuery = "";
    private boolean loading = false;
    private boolean practicalOnly = false;
    private boolean favoritesOnly = false;
    private boolean autoSearchTriggered = false;
    private int scrollAmount = 0;

    /**
     * A value of -1 means history is not being browsed; otherwise it is an index into
     * historyStore.getAll(), and higher values are reached by pressing Up.
     */
    private int historyIndex = -1;
    /**
     * The text that was in the box when browsing began, restored when Down moves past index 0.
     */
    private String historyDraft = "";

    public WikiSearchScreen(class_437 parent) {
        this(parent, "", false);
    }

    public WikiSearchScreen(class_437 parent, String initialQuery, boolean autoSearch) {
        super(class_2561.method_43470("ObmeRo"));
        this.parent = parent;
        // A null initial query becomes "", so the isBlank checks never see null.
        this.activeQuery = initialQuery == null ? "" : initialQuery;
        this.runSearchOnOpen = autoSearch;
    }

    @Override
    protected void method_25426() {
        // The box is capped at 280 px and otherwise leaves 230 px for side controls; for example,
        // a width of 427 gives 197.
        int boxWidth = Math.min(280, this.field_22789 - 230);
        this.queryBox = new class_342(this.field_22793, this.field_22789 / 2 - boxWidth / 2, 30, boxWidth, 20, class_2561.method_43470("Wiki query"));
        this.queryBox.method_1880(200);
        this.queryBox.method_47404(class_2561.method_43470("Search minecraft.wiki"));
        this.queryBox.method_1852(this.activeQuery);
        // Any edit ends history browsing; setting the recalled entry does not. In favorites mode the
        // list refilters on every keystroke.
        this.queryBox.method_1863(value -> {
            if (this.historyIndex >= 0 && !value.equals(this.historyStore.getAll().get(this.historyIndex))) {
                this.historyIndex = -1;
            }
            updateSuggestions();
            if (this.favoritesOnly) {
                loadFavoritesEntries(value);
            }
        });

        method_37063(this.queryBox);
        // The Search button sits 6 px to the right of the query box and searches the box's current
        // text.
        method_37063(class_4185.method_46430(class_2561.method_43470("Search"), button -> startSearch(this.queryBox.method_1882()))
            .method_46434(this.queryBox.method_46426() + this.queryBox.method_25368() + 6, 30, 70, 20)
            .method_46431());

        this.modeButton = method_37063(class_4185.method_46430(getModeButtonText(), button -> toggleFavoritesMode())
            .method_46434(20, 30, 95, 20)
            .method_46431());
        this.practicalButton = method_37063(class_4185.method_46430(getPracticalButtonText(), button -> togglePracticalMode())
            .method_46434(20, 54, 120, 20)
            .method_46431());

        // entries outlive a re-run of method_25426, so their Open buttons and the suggestion
        // buttons are created again here.
        rebuildResultButtons();
        updateSuggestions();

        method_48265(this.queryBox);

        // An auto search needs non-blank text; a blank initial query only fills the box.
        if (this.runSearchOnOpen && !this.autoSearchTriggered && !this.activeQuery.isBlank()) {
            this.autoSearchTriggered = true;
            startSearch(this.activeQuery);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter and keypad Enter start a search whatever has focus, and the event is consumed.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            startSearch(this.queryBox.method_1882());
            return true;
        }

        // Up and Down are taken only while the box has focus, and only when navigateHistory
        // reports a change; otherwise super handles the key.
        if (this.queryBox.method_25370()) {
            if (keyCode == GLFW.GLFW_KEY_UP) {
                return navigateHistory(true);
            }
            if (keyCode == GLFW.GLFW_KEY_DOWN) {
                return navigateHistory(false);
            }
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        method_25420(guiGraphics, mouseX, mouseY, partialTick);
        // Buttons are placed before super draws them, so they line up with rows at the current
        // scrollAmount.
        updateOpenButtonsLayout();
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);
        guiGraphics.method_25303(this.field_22793, this.status, 20, STATUS_Y, 0xAAAAAA);

        int y = LIST_TOP - this.scrollAmount;
        int bottom = this.field_22790 - LIST_BOTTOM_MARGIN;
        for (SearchEntry entry : this.entries) {
            if (y + ENTRY_HEIGHT >= LIST_TOP && y <= bottom) {
                int titleColor;
                // A video row is coloured first; favorite colouring applies only to wiki rows.
                if (entry.type() == EntryType.VIDEO) {
                    titleColor = 0xFF8C42;
                } else if (entry.favorite()) {
                    titleColor = 0x79D4FF;
                } else {
                    titleColor = 0xFFD75B;
                }

                guiGraphics.method_25303(this.field_22793, entry.title(), 20, y, titleColor);

                // The snippet is cut to field_22789 - 110 px so it stays on one line beside the
                // Open button.
                String snippet = this.field_22793.method_27523(entry.snippet(), this.field_22789 - 110);
                guiGraphics.method_25303(this.field_22793, snippet, 20, y + 12, 0xE0E0E0);
            }

            y += ENTRY_HEIGHT;
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With no entries the scroll is passed to super; otherwise it moves 18 px per notch, as in
        // the article screen.
        if (this.entries.isEmpty()) {
            return super.method_25401(mouseX, mouseY, scrollX, scrollY);
        }

        int delta = scrollY > 0 ? -18 : 18;
        this.scrollAmount = clamp(this.scrollAmount + delta, 0, getMaxScroll());
        // Buttons are moved at once, so a click right after scrolling hits the row that is shown.
        updateOpenButtonsLayout();
        return true;
    }

    private void startSearch(String query) {
        String trimmed = query == null ? "" : query.trim();
        this.activeQuery = trimmed;
        // Any search ends history browsing.
        this.historyIndex = -1;

        // Favorites mode filters the saved list locally; nothing is fetched and the query is not
        // pushed to history.
        if (this.favoritesOnly) {
            loadFavoritesEntries(trimmed);
            return;
        }

        if (trimmed.isEmpty()) {
            this.status = "Enter query text";
            this.entries.clear();
            rebuildResultButtons();
            updateSuggestions();
            return;
        }

        // A search started while another is running is dropped, although activeQuery and
        // historyIndex have already been updated above.
        if (this.loading) {
            return;
        }

        // The query is recorded before the fetch, so failed searches are kept in history too.
        this.historyStore.push(trimmed);

        this.entries.clear();
        this.scrollAmount = 0;
        this.loading = true;
        this.status = "Searching...";
        // Rebuilding now removes the old Open buttons while the list is empty during the fetch.
        rebuildResultButtons();

        CompletableFuture.supplyAsync(() -> {
            try {
                return WikiApiClient.search(trimmed, PAGE_SIZE, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((found, throwable) -> {
            if (this.field_22787 == null) {
                return;
            }

            this.field_22787.execute(() -> {
                this.loading = false;
                // Favorites mode, entered while the search ran, keeps its own list and status.
                if (this.favoritesOnly) {
                    return;
                }
                // On failure entries stay empty, since they were cleared before the fetch.
                if (throwable != null) {
                    this.status = "Search failed. Check internet connection.";
                    return;
                }

                // Video entries are added only when at least one wiki result survives the filter,
                // and the count includes them: 12 wiki results give "Results: 15".
                List<WikiSearchResult> filtered = applyPracticalFilter(found);
                if (filtered.isEmpty()) {
                    this.status = "No results";
                } else {
                    for (WikiSearchResult result : filtered) {
                        boolean favorite = this.favoritesStore.isFavorite(result.title());
                        // The favorite flag is read once here; saving on the article screen does
                        // not recolour the row until the list is rebuilt.
                        this.entries.add(new SearchEntry(EntryType.WIKI, result.title(), result.snippet(), result.title(), null, favorite));
                    }

                    this.entries.addAll(buildVideoEntries(trimmed));
                    this.status = "Results: " + this.entries.size();
                }

                // loading is already false here, so the rebuild also clamps scrollAmount.
                rebuildResultButtons();
            });
        });
    }

    private void loadFavoritesEntries(String queryFilter) {
        // A case-insensitive substring filter; an empty filter keeps every favorite.
        String filter = queryFilter == null ? "" : queryFilter.trim().toLowerCase(Locale.ROOT);
        this.entries.clear();
        this.scrollAmount = 0;

        List<String> favorites = this.favoritesStore.getAll();
        for (String title : favorites) {
            if (!filter.isEmpty() && !title.toLowerCase(Locale.ROOT).contains(filter)) {
                continue;
            }

            this.entries.add(new SearchEntry(EntryType.WIKI, title, "Saved favorite article", title, null, true));
        }

        // "No favorites yet" is also shown when favorites exist but none match the filter.
        this.status = this.entries.isEmpty() ? "No favorites yet" : "Favorites: " + this.entries.size();
        rebuildResultButtons();
    }

    private void toggleFavoritesMode() {
        this.favoritesOnly = !this.favoritesOnly;
        this.modeButton.method_25355(getModeButtonText());

        if (this.favoritesOnly) {
            this.status = "Favorites mode";
            loadFavoritesEntries(this.queryBox.method_1882());
        } else {
            // Leaving favorites mode drops the favorite rows and searches the box text again if
            // any, so the list reflects the new mode.
            this.entries.clear();
            rebuildResultButtons();
            if (!this.queryBox.method_1882().isBlank()) {
                startSearch(this.queryBox.method_1882());
            } else {
                this.status = "";
            }
        }
    }

    private void togglePracticalMode() {
        this.practicalOnly = !this.practicalOnly;
        this.practicalButton.method_25355(getPracticalButtonText());
        // This runs only outside favorites mode with non-blank text; if a search is still running,
        // the startSearch guard drops this one.
        if (!this.favoritesOnly && !this.queryBox.method_1882().isBlank()) {
            startSearch(this.queryBox.method_1882());
        }
    }

    /**
     * Example with history [a, b, c]: from -1, Up saves the draft and shows a (index 0), then b,
     * then c, and stays at c. Down goes b, a, then restores the draft at -1. Down at -1 returns
     * false.
     */
    private boolean navigateHistory(boolean older) {
        List<String> history = this.historyStore.getAll();
        if (history.isEmpty()) {
            return false;
        }

        if (older) {
            if (this.historyIndex == -1) {
                this.historyDraft = this.queryBox.method_1882();
                this.historyIndex = 0;
            } else if (this.historyIndex < history.size() - 1) {
                this.historyIndex++;
            }

            this.queryBox.method_1852(history.get(this.historyIndex));
            // Moves the cursor to the end of the recalled text.
            this.queryBox.method_1875(this.queryBox.method_1882().length());
            return true;
        }

        if (this.historyIndex == -1) {
            return false;
        }

        if (this.historyIndex > 0) {
            this.historyIndex--;
            this.queryBox.method_1852(history.get(this.historyIndex));
        } else {
            this.historyIndex = -1;
            this.queryBox.method_1852(this.historyDraft);
        }

        this.queryBox.method_1875(this.queryBox.method_1882().length());
        return true;
    }

    private void updateSuggestions() {
        // Old suggestion buttons are removed before new ones are added, so repeated calls do not
        // stack widgets.
        for (class_4185 button : this.suggestionButtons) {
            method_37066(button);
        }
        this.suggestionButtons.clear();

        // typed is empty when queryBox is not set yet, which shows the first five suggestions.
        String typed = this.queryBox == null ? "" : this.queryBox.method_1882().trim().toLowerCase(Locale.ROOT);

        List<String> matches = new ArrayList<>();
        for (String suggestion : POPULAR_QUERIES) {
            if (typed.isEmpty() || suggestion.contains(typed)) {
                matches.add(suggestion);
            }
            // The check runs after each add, so at most five suggestions are kept.
            if (matches.size() >= 5) {
                break;
            }
        }

        int x = 20;
        for (String suggestion : matches) {
            // The button width is the text width plus 14, clamped to 60..150 px.
            int width = clamp(this.field_22793.method_1727(suggestion) + 14, 60, 150);
            class_4185 suggestionButton = class_4185.method_46430(class_2561.method_43470(suggestion), button -> {
                this.queryBox.method_1852(suggestion);
                startSearch(suggestion);
            }).method_46434(x, SUGGESTIONS_Y, width, 18).method_46431();

            method_37063(suggestionButton);
            this.suggestionButtons.add(suggestionButton);
            x += width + 4;

            // The button whose width pushed x past field_22789 - 90 has already been added; only
            // the ones after it are dropped.
            if (x > this.field_22789 - 90) {
                break;
            }
        }
    }

    private void rebuildResultButtons() {
        for (class_4185 button : this.openButtons) {
            method_37066(button);
        }
        this.openButtons.clear();

        int y = LIST_TOP - 2;
        for (int i = 0; i < this.entries.size(); i++) {
            int index = i;
            // The index is captured and entries.get(index) is read at click time, which relies on
            // buttons being rebuilt whenever entries change.
            class_4185 open = class_4185.method_46430(class_2561.method_43470("Open"), button -> openEntry(this.entries.get(index)))
                    .method_46434(this.field_22789 - 64, y, 44, 20)
                    .method_46431();
            method_37063(open);
            this.openButtons.add(open);
            y += ENTRY_HEIGHT;
        }

        // While loading, scrollAmount is left as startSearch set it.
        if (!this.loading) {
            this.scrollAmount = clamp(this.scrollAmount, 0, getMaxScroll());
        }

        updateOpenButtonsLayout();
    }

    private void updateOpenButtonsLayout() {
        // Uses the same 2 px lift as rebuildResultButtons, now shifted by scrollAmount.
        int y = LIST_TOP - this.scrollAmount - 2;
        int bottom = this.field_22790 - LIST_BOTTOM_MARGIN;
        for (class_4185 button : this.openButtons) {
            button.method_46419(y);
            // A button is shown only under the same overlap test that decides whether its row is
            // drawn.
            button.field_22764 = y + ENTRY_HEIGHT >= LIST_TOP && y <= bottom;
            y += ENTRY_HEIGHT;
        }
    }

    private List<WikiSearchResult> applyPracticalFilter(List<WikiSearchResult> source) {
        if (!this.practicalOnly) {
            // When the filter is off, the source list itself is returned.
            return source;
        }

        List<WikiSearchResult> filtered = new ArrayList<>();
        for (WikiSearchResult result : source) {
            String text = (result.title() + " " + result.snippet()).toLowerCase(Locale.ROOT);
            boolean excluded = false;
            for (String keyword : PRACTICAL_EXCLUDE_KEYWORDS) {
                if (text.contains(keyword)) {
                    excluded = true;
                    break;
                }
            }

            if (!excluded) {
                filtered.add(result);
            }
        }

        return filtered;
    }

    /**
     * For example, field_22790 = 240 leaves 240 - 100 - 30 = 110 px; 15 entries are 540 px, so the
     * maximum scroll is 430.
     */
    private int getMaxScroll() {
        int visibleHeight = this.field_22790 - LIST_TOP - LIST_BOTTOM_MARGIN;
        int contentHeight = this.entries.size() * ENTRY_HEIGHT;
        return Math.max(0, contentHeight - visibleHeight);
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private class_2561 getModeButtonText() {
        return class_2561.method_43470(this.favoritesOnly ? "Mode: Favorites" : "Mode: All");
    }

    private class_2561 getPracticalButtonText() {
        return class_2561.method_43470(this.practicalOnly ? "Practical: ON" : "Practical: OFF");
    }

    private void openEntry(SearchEntry entry) {
        // Video rows open their url outside the game; wiki rows open an article screen whose
        // parent is this screen.
        if (entry.type() == EntryType.VIDEO) {
            openExternalUrl(entry.url());
            return;
        }

        if (this.field_22787 == null) {
            return;
        }

        this.field_22787.method_1507(new WikiArticleScreen(this, entry.wikiTitle()));
    }

    private List<SearchEntry> buildVideoEntries(String query) {
        List<SearchEntry> list = new ArrayList<>();
        for (int i = 0; i < VIDEO_LINK_COUNT; i++) {
            String searchText = switch (i) {
                case 0 -> query + " minecraft guide";
                case 1 -> query + " minecraft tutorial";
                default -> query + " minecraft tips";
            };

            // URLEncoder encodes spaces as '+': "iron farm minecraft guide" becomes
            // "iron+farm+minecraft+guide".
            String encoded = URLEncoder.encode(searchText, StandardCharsets.UTF_8);
            String url = "https://www.youtube.com/results?search_query=" + encoded;
            // Video rows have no wikiTitle and are never marked favorite.
            list.add(new SearchEntry(EntryType.VIDEO, "YouTube: " + searchText, "Open YouTube results in browser", null, url, false));
        }

        return list;
    }

    private void openExternalUrl(String url) {
        try {
            // Any exception, including a malformed URI from URI.create, ends up as the failure
            // status.
            class_156.method_668().method_673(URI.create(url));
            this.status = "Opened in browser";
        } catch (Exception e) {
            this.status = "Could not open link";
        }
    }

    @Environment(EnvType.CLIENT)
    private enum EntryType {
        WIKI,
        VIDEO
    }

    @Environment(EnvType.CLIENT)
    private record SearchEntry(EntryType type, String title, String snippet, String wikiTitle, String url, boolean favorite) {
    }
}
