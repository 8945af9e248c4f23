package com.obmero.wiki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.WikiApiServer;

class WikiApiClientTest {
    @Test
    void snippetLosesMarkupAndEntities() {
        assertEquals("Iron \"ingot\" & <b>'s A",
                WikiApiClient.cleanSnippet("<span class=\"searchmatch\">Iron</span> &quot;ingot&quot; &amp; &lt;b&gt;&#39;s &#x41;"));
    }

    @Test
    void missingPageHasEmptyContentAndErrorAnswerThrows() throws Exception {
        HttpServer wiki = WikiApiServer.start(0, Path.of(System.getProperty("wikiPages")));
        String base = "http://127.0.0.1:" + wiki.getAddress().getPort();
        try {
            System.setProperty("obmero.wikiUrl", base);
            assertEquals(new WikiArticle("No Such Page", ""), WikiApiClient.fetchArticle("No Such Page"));
            System.setProperty("obmero.wikiUrl", base + "/elsewhere");
            assertThrows(IOException.class, () -> WikiApiClient.search("iron", 3, 0));
        } finally {
            wiki.stop(0);
        }
    }
}
