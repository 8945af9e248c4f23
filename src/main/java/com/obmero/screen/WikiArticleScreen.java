/*
 * A client screen that shows one wiki article, fetched in the background by
 * WikiApiClient.fetchArticle from the title it was opened with. The fetch result comes back
 * through field_22787.execute into applyArticle, or into an error message. Either way the text is
 * wrapped into wrappedLines. Render and scroll both work from that list and from scrollAmount, so
 * the scroll limit always follows the current line count. A favorite button toggles the loaded
 * title in the shared FavoritesStore, and the Back button returns to the parent screen.
 */
package com.obmero.screen;

import com.obmero.data.FavoritesStore;
import com.obmero.wiki.WikiApiClient;
import com.obmero.wiki.WikiArticle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public class WikiArticleScreen extends class_437 {
    /**
     * The y of the first text row when scrollAmount is 0; rows above this band are skipped as they
     * scroll away.
     */
    private static final int TEXT_TOP = 42;
    private static final int TEXT_MARGIN_X = 20;
    private static final int TEXT_BOTTOM_MARGIN = 34;
    /**
     * The vertical step per wrapped line, used both to place rows and to compute the content
     * height in getMaxScroll.
     */
    private static final int LINE_HEIGHT = 10;

    private final class_437 parent;
    private final FavoritesStore favoritesStore = FavoritesStore.getInstance();
    private final String requestedTitle;
    /**
     * Holds either the wrapped article, the wrapped error text or the "no content" text;
     * applyArticle and the failure path clear it before refilling.
     */
    private final List<class_5481> wrappedLines = new ArrayList<>();

    private class_4185 favoriteButton;
    private String articleTitle;
    private String status = "Loading article...";
    /**
     * True until the fetch completes, success or failure; while true, scrolling is passed to
     * super.
     */
    private boolean loading = true;
    private int scrollAmount = 0;

    public WikiArticleScreen(class_437 parent, String requestedTitle) {
        super(class_2561.method_43470("ObmeRo Article"));
        this.parent = parent;
        this.requestedTitle = requestedTitle;
        // Shows the requested title until applyArticle replaces it with the title the article
        // reports.
        this.articleTitle = requestedTitle;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(this.parent);
            }
        }).method_46434(10, 10, 50, 20).method_46431());

        this.favoriteButton = method_37063(class_4185.method_46430(getFavoriteButtonText(), button -> toggleFavorite())
                .method_46434(this.field_22789 - 85, 10, 75, 20)
                .method_46431());
        // The button stays inactive until refreshFavoriteButton runs after a successful load, so
        // nothing can be toggled before articleTitle is final.
        this.favoriteButton.field_22763 = false;

        // Each call of method_25426 starts a new fetch.
        loadArticle();
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        method_25420(guiGraphics, mouseX, mouseY, partialTick);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.method_25300(this.field_22793, this.articleTitle, this.field_22789 / 2, 14, 0xFFD75B);
        guiGraphics.method_25303(this.field_22793, this.status, 68, 16, 0xAAAAAA);

        int y = TEXT_TOP - this.scrollAmount;
        int bottom = this.field_22790 - TEXT_BOTTOM_MARGIN;
        for (class_5481 line : this.wrappedLines) {
            // A row is drawn if any part of it overlaps the band; for example y = 33 still draws,
            // because 33 + 10 >= 42.
            if (y + LINE_HEIGHT >= TEXT_TOP && y <= bottom) {
                guiGraphics.method_35720(this.field_22793, line, TEXT_MARGIN_X, y, 0xE0E0E0);
            }
            y += LINE_HEIGHT;
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.loading || this.wrappedLines.isEmpty()) {
            return super.method_25401(mouseX, mouseY, scrollX, scrollY);
        }

        // Only the sign of scrollY matters: a positive value moves 18 px toward the top, and zero
        // or a negative value moves 18 px down. The result is then clamped to 0..getMaxScroll().
        int delta = scrollY > 0 ? -18 : 18;
        this.scrollAmount = clamp(this.scrollAmount + delta, 0, getMaxScroll());
        return true;
    }

    private void loadArticle() {
        // Checked exceptions from the fetch are wrapped so they reach whenComplete as its
        // throwable.
        CompletableFuture.supplyAsync(() -> {
            try {
                return WikiApiClient.fetchArticle(this.requestedTitle);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((article, throwable) -> {
            // With no field_22787 there is no executor to hand the update to, so the result is
            // dropped.
            if (this.field_22787 == null) {
                return;
            }

            // The state changes are passed to field_22787.execute rather than made on the pool
            // thread that completed the future.
            this.field_22787.execute(() -> {
                this.loading = false;
                if (throwable != null) {
                    this.status = "Failed to load article.";
                    this.wrappedLines.clear();
                    // The error text is wrapped to the same width as article text, so it scrolls
                    // like an article.
                    this.wrappedLines.addAll(this.field_22793.method_1728(class_2561.method_43470("Check internet connection and try again."),
                            getTextWidth(this.field_22793)));
                    return;
                }

                applyArticle(article);
            });
        });
    }

    private void applyArticle(WikiArticle article) {
        this.articleTitle = article.title();
        this.status = "Scroll to read";
        this.wrappedLines.clear();
        this.scrollAmount = 0;

        // Splits on two or more line breaks in a row: "a\n\nb" gives two paragraphs, while "a\nb"
        // stays one paragraph.
        String[] paragraphs = article.content().split("\\R\\R+");
        int width = getTextWidth(this.field_22793);

        for (String paragraph : paragraphs) {
            String clean = paragraph.trim();
            if (clean.isEmpty()) {
                continue;
            }

            this.wrappedLines.addAll(this.field_22793.method_1728(class_2561.method_43470(clean), width));
            // class_5481.field_26385 is added after every paragraph as a separator row and counts
            // one LINE_HEIGHT toward the scroll height.
            this.wrappedLines.add(class_5481.field_26385);
        }

        // This is reached when every paragraph was blank after trimming.
        if (this.wrappedLines.isEmpty()) {
            this.wrappedLines.addAll(this.field_22793.method_1728(class_2561.method_43470("No article content found."), width));
        }

        // The favorite button is enabled only here, on success; the failure path leaves it
        // inactive.
        refreshFavoriteButton();
    }

    /**
     * For example, field_22790 = 240 gives a visible height of 240 - 42 - 34 = 164; 30 lines are
     * 300 px tall, so the maximum scroll is 136. Short content gives 0.
     */
    private int getMaxScroll() {
        int visibleHeight = this.field_22790 - TEXT_TOP - TEXT_BOTTOM_MARGIN;
        int contentHeight = this.wrappedLines.size() * LINE_HEIGHT;
        return Math.max(0, contentHeight - visibleHeight);
    }

    /**
     * The width comes from field_22789 alone, minus both margins and 4; for example, 320 gives
     * 276.
     */
    private int getTextWidth(class_327 font) {
        return this.field_22789 - TEXT_MARGIN_X * 2 - 4;
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void toggleFavorite() {
        // This guard keeps a blank title out of the favorites store.
        if (this.articleTitle == null || this.articleTitle.isBlank()) {
            return;
        }

        // Flips membership in the store, then updates the label so it matches.
        if (this.favoritesStore.isFavorite(this.articleTitle)) {
            this.favoritesStore.remove(this.articleTitle);
            this.status = "Removed from favorites";
        } else {
            this.favoritesStore.add(this.articleTitle);
            this.status = "Saved to favorites";
        }

        refreshFavoriteButton();
    }

    private void refreshFavoriteButton() {
        // The guard covers calls that arrive before method_25426 has created the button.
        if (this.favoriteButton == null) {
            return;
        }

        this.favoriteButton.field_22763 = true;
        this.favoriteButton.method_25355(getFavoriteButtonText());
    }

    private class_2561 getFavoriteButtonText() {
        // The label is read from the store on each call, so it reflects changes made from other
        // screens.
        boolean saved = this.articleTitle != null && this.favoritesStore.isFavorite(this.articleTitle);
        return class_2561.method_43470(saved ? "Saved" : "Save");
    }
}
