// Stand-in for the Minecraft client. Its loop (method_1514) reads one input line at a time from standard
// input in place of the player's keyboard and mouse, and prints what the player would see.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;

public class class_310 {
    public static final int WINDOW_WIDTH = 427;
    public static final int WINDOW_HEIGHT = 240;
    private static final long WAIT_LIMIT_NANOS = 5_000_000_000L;
    private static final long SETTLE_NANOS = 300_000_000L;
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public final class_327 font = new class_327();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final BufferedReader input;
    private final PrintStream out;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher;
    private final FabricClientCommandSource commandSource = new FabricClientCommandSource(this);

    public class_310(BufferedReader input, PrintStream out, CommandDispatcher<FabricClientCommandSource> dispatcher) {
        this.input = input;
        this.out = out;
        this.dispatcher = dispatcher;
        // The player exists from construction here; in the game it stays null until a world is
        // joined.
        this.field_1724 = new class_746(this);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Unlike the game's client, the screen being replaced gets no removed() call.
     */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            // Every screen gets the fixed 427 by 240 size; the game passes the window's scaled
            // size, which changes with the window and the GUI scale.
            screen.method_25423(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /**
     * Queues work for the client thread; it runs at the next tick.
     */
    public void execute(Runnable task) {
        // Always queues, even when called on the client thread; the game's client can run the task
        // at once when called on its own thread.
        tasks.add(task);
    }

    public void method_1514() {
        try {
            String line;
            while ((line = input.readLine()) != null && handle(line)) {
                // Each line is handled and ticked in handle.
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Handles one input line, then ticks once. Returns false when the line ends the game.
     */
    public boolean handle(String line) {
        String trimmed = line.strip();
        int space = trimmed.indexOf(' ');
        String word = space < 0 ? trimmed : trimmed.substring(0, space);
        String argument = space < 0 ? "" : trimmed.substring(space + 1).strip();
        try {
            if (word.startsWith("/")) {
                runCommand(line.stripLeading().substring(1));
            } else {
                switch (word) {
                    case "" -> { }
                    case "wait" -> waitForWork();
                    case "quit" -> { return false; }
                    case "type" -> type(trimmed.equals("type") ? "" : line.stripLeading().substring(5));
                    case "key" -> pressKey(argument.length() == 1 && Character.isLetter(argument.charAt(0))
                            ? Character.toUpperCase(argument.charAt(0)) : Integer.parseInt(argument));
                    case "click" -> click(argument);
                    case "scroll" -> {
                        if (field_1755 != null) {
                            field_1755.method_25401(0, 0, 0, Double.parseDouble(argument));
                        }
                    }
                    case "inventory" -> openInventory(argument);
                    case "hover" -> hover(Integer.parseInt(argument));
                    case "screen" -> printScreen();
                    default -> print("Unknown input: " + word);
                }
            }
        } catch (NumberFormatException exception) {
            print("Not a number: " + argument);
        }
        tick();
        return true;
    }

    /**
     * Runs the work queued through execute(), then the END_CLIENT_TICK listeners. Returns whether
     * any queued work ran.
     */
    public boolean tick() {
        boolean ran = false;
        for (int count = tasks.size(); count > 0; count--) {
            Runnable task = tasks.poll();
            if (task == null) {
                break;
            }
            task.run();
            ran = true;
        }
        // Ticks happen only after each input line and during wait, not twenty times a second as in
        // the game, so END_CLIENT_TICK listeners run only that often.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        return ran;
    }

    /**
     * Ticks until background work has landed and no more has come for a moment, or the limit ends.
     */
    private void waitForWork() {
        long start = System.nanoTime();
        long lastWork = -1;
        while (System.nanoTime() - start < WAIT_LIMIT_NANOS) {
            if (tick()) {
                lastWork = System.nanoTime();
            } else if (lastWork > 0 && System.nanoTime() - lastWork > SETTLE_NANOS) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException exception) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void runCommand(String command) {
        try {
            dispatcher.execute(command, commandSource);
        } catch (IllegalArgumentException exception) {
            commandSource.sendError(class_2561.method_43470(exception.getMessage()));
        }
    }

    private void type(String text) {
        if (field_1755 == null) {
            print("No screen is open to type into.");
            return;
        }
        for (char chr : text.toCharArray()) {
            field_1755.method_25400(chr, 0);
        }
    }

    /**
     * An open screen gets the key, then its key listeners; with no screen open, each binding of that
     * key gets one press.
     */
    private void pressKey(int code) {
        class_437 screen = field_1755;
        if (screen == null) {
            KeyBindingHelper.registered().stream().filter(binding -> binding.method_1417(code, 0)).forEach(class_304::press);
            return;
        }
        screen.method_25404(code, 0, 0);
        ScreenKeyboardEvents.afterKeyPress(screen).invoker().afterKeyPress(screen, code, 0, 0);
    }

    private void click(String argument) {
        String label = argument;
        int nth = 1;
        int lastSpace = argument.lastIndexOf(' ');
        if (lastSpace > 0 && argument.substring(lastSpace + 1).matches("\\d+")) {
            nth = Integer.parseInt(argument.substring(lastSpace + 1));
            label = argument.substring(0, lastSpace);
        }
        List<class_4185> buttons = new ArrayList<>();
        if (field_1755 != null) {
            for (class_339 widget : field_1755.widgets()) {
                if (widget instanceof class_4185 button && widget.field_22764 && widget.field_22763
                        && widget.method_25369().getString().equals(label)) {
                    buttons.add(button);
                }
            }
        }
        if (nth < 1 || buttons.size() < nth) {
            print("No button \"" + label + "\" to click.");
            return;
        }
        buttons.get(nth - 1).press();
    }

    private void openInventory(String argument) {
        List<class_1799> items = new ArrayList<>();
        for (String name : argument.split(",")) {
            if (!name.isBlank()) {
                items.add(new class_1799(name.strip()));
            }
        }
        method_1507(new class_465<Object>(class_2561.method_43470("Inventory"), items));
    }

    private void hover(int slot) {
        if (field_1755 instanceof class_465<?> container) {
            container.hover(slot);
        } else {
            print("No container screen is open.");
        }
    }

    private void printScreen() {
        if (field_1755 == null) {
            print("No screen is open.");
            return;
        }
        class_332 context = new class_332();
        field_1755.method_25394(context, 0, 0, 0f);
        print("Screen: " + field_1755.field_22785.getString());
        context.drawn().forEach(drawn -> print("  " + drawn));
    }

    public void printChat(String prefix, class_2561 message) {
        print(prefix + message.toChatLine());
    }

    public void print(String line) {
        out.println(line);
    }
}
