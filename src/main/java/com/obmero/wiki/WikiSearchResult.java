package com.obmero.wiki;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One search hit: the page title, its snippet as plain text, and the page's URL on the wiki.
 */
@Environment(EnvType.CLIENT)
public record WikiSearchResult(String title, String snippet, String pageUrl) {
}
