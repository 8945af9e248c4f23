package com.obmero.wiki;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A page's title and its plain text; the content is empty for a missing page.
 */
@Environment(EnvType.CLIENT)
public record WikiArticle(String title, String content) {
}
