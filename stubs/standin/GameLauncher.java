// Stand-in for Fabric Loader's and the game's start: loads the mod named in fabric.mod.json, fires the
// client command registration as on joining a world, and runs the stand-in client's input loop.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_310;

public final class GameLauncher {
    private GameLauncher() {
    }

    public static void main(String[] args) throws Exception {
        start(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out).method_1514();
    }

    /**
     * Creates each main entrypoint and calls onInitialize, then each client entrypoint and
     * onInitializeClient, and returns the client ready for its loop.
     */
    public static class_310 start(BufferedReader input, PrintStream out) throws Exception {
        JsonObject mod = readModJson();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            create(name.getAsString(), ModInitializer.class).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            create(name.getAsString(), ClientModInitializer.class).onInitializeClient();
        }
        out.println("Loaded " + mod.get("name").getAsString() + " " + mod.get("version").getAsString());

        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        return new class_310(input, out, dispatcher);
    }

    private static JsonObject readModJson() throws IOException {
        try (InputStream stream = GameLauncher.class.getResourceAsStream("/fabric.mod.json")) {
            if (stream == null) {
                throw new IOException("fabric.mod.json is not on the classpath");
            }
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static <T> T create(String className, Class<T> type) throws ReflectiveOperationException {
        return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
    }
}
