/*
 * Registers two client chat commands, wiki and search, with identical trees. With no argument they
 * open WikiSearchScreen. With a query they run WikiApiClient.search off the main thread and print
 * the results in chat. The search runs on CompletableFuture's default async pool, and its outcome
 * is handed back through client.execute before any feedback is sent, so chat output comes from the
 * client's own task queue. Each result line pairs the title with an [Open] component whose click
 * event carries the result's pageUrl.
 */
package com.obmero.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.obmero.screen.WikiSearchScreen;
import com.obmero.wiki.WikiApiClient;
import com.obmero.wiki.WikiSearchResult;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class WikiCommand {
    /**
     * Passed as the second argument to WikiApiClient.search, with 0 as the third; the print loop
     * shows every result returned, so the visible count depends on how search uses it.
     */
    private static final int CHAT_LIMIT = 3;

    private WikiCommand() {
    }

    public static void register() {
        // The trees are added only when this callback fires, so register must run during client
        // initialization, as ObmeRoClient does.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // greedyString takes the rest of the line, so "/wiki diamond sword" yields the query
            // "diamond sword".
            dispatcher.register(ClientCommandManager.literal("wiki")
                    .executes(context -> openSearchGui(context.getSource()))
                    .then(ClientCommandManager.argument("query", StringArgumentType.greedyString())
                            .executes(context -> searchAndPrint(context.getSource(), StringArgumentType.getString(context, "query")))));

            // A second literal with the same children, so /search behaves exactly like /wiki.
            dispatcher.register(ClientCommandManager.literal("search")
                    .executes(context -> openSearchGui(context.getSource()))
                    .then(ClientCommandManager.argument("query", StringArgumentType.greedyString())
                            .executes(context -> searchAndPrint(context.getSource(), StringArgumentType.getString(context, "query")))));
        });
    }

    private static int openSearchGui(FabricClientCommandSource source) {
        class_310 client = source.getClient();
        // The screen change is queued with client.execute instead of being made inside command
        // execution; the returned 1 is the Brigadier success count.
        client.execute(() -> client.method_1507(new WikiSearchScreen(client.field_1755)));
        return 1;
    }

    private static int searchAndPrint(FabricClientCommandSource source, String query) {
        // Falls back to the GUI so a blank query never reaches the API.
        if (query == null || query.isBlank()) {
            return openSearchGui(source);
        }

        source.sendFeedback(class_2561.method_43470("ObmeRo: search \"" + query + "\"..."));

        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return WikiApiClient.search(query, CHAT_LIMIT, 0);
                    } catch (Exception exception) {
                        // Wrapping lets the checked exception leave the supplier; whenComplete
                        // then receives it as a non-null throwable.
                        throw new RuntimeException(exception);
                    }
                })
                .whenComplete((results, throwable) -> source.getClient().execute(() -> {
                    // On failure results is null, so this return must come before
                    // results.isEmpty().
                    if (throwable != null) {
                        source.sendError(class_2561.method_43470("ObmeRo: failed to query wiki API."));
                        return;
                    }
                    if (results.isEmpty()) {
                        source.sendFeedback(class_2561.method_43470("ObmeRo: no results."));
                        return;
                    }

                    source.sendFeedback(class_2561.method_43470("ObmeRo results:"));
                    for (WikiSearchResult result : results) {
                        class_2561 title = class_2561.method_43470("- " + result.title() + " ")
                                .method_27692(class_124.field_1054);
                        class_2561 link = class_2561.method_43470("[Open]")
                                .method_10862(class_2583.field_24360
                                        .method_10977(class_124.field_1075)
                                        .method_30938(true)
                                        .method_10958(new class_2558(class_2558.class_2559.field_11749, result.pageUrl())));
                        // Title and link are appended to one base component so they form a single
                        // chat line while keeping separate styles.
                        source.sendFeedback(class_2561.method_43473().method_10852(title).method_10852(link));
                    }
                }));

        // Returns at once; the results arrive later through the async chain.
        return 1;
    }
}
