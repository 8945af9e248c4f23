package com.obmero.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StoresTest {
    @BeforeAll
    static void clearFiles() throws Exception {
        Files.deleteIfExists(Path.of("config", "obmero", "favorites.json"));
        Files.deleteIfExists(Path.of("config", "obmero", "history.json"));
    }

    @Test
    void historyTrimsMovesRepeatsToFrontCapsAndReadsBack() throws Exception {
        QueryHistoryStore history = QueryHistoryStore.getInstance();
        history.push("  ");
        history.push(" a ");
        history.push("b");
        history.push("a");
        assertEquals(List.of("a", "b"), history.getAll());
        for (int i = 0; i < 25; i++) {
            history.push("q" + i);
        }
        assertEquals(20, history.getAll().size());
        assertEquals("q24", history.getAll().get(0));
        assertEquals(history.getAll(), reload(QueryHistoryStore.class).getAll());
    }

    @Test
    void favoritesSkipBlanksAndDuplicatesAndReadBack() throws Exception {
        FavoritesStore favorites = FavoritesStore.getInstance();
        favorites.add(" ");
        favorites.add("Iron Golem");
        favorites.add("Brewing");
        favorites.add("Iron Golem");
        favorites.add("Old Page");
        favorites.remove("Old Page");
        assertEquals(List.of("Iron Golem", "Brewing"), favorites.getAll());
        assertEquals(List.of("Iron Golem", "Brewing"), reload(FavoritesStore.class).getAll());
    }

    /**
     * A second instance reads the file that the first wrote, as on the next start of the game.
     */
    private static <T> T reload(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
