// Stand-in for Brigadier's dispatcher: the first word of a line picks a literal, and the rest of the
// line, when there is any, goes to that literal's greedy argument.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new ConcurrentHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
        return command;
    }

    /**
     * Runs a command line without its slash. An unknown command or a missing argument throws
     * IllegalArgumentException, which the game reports to the player.
     */
    public int execute(String line, S source) {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1);
        LiteralArgumentBuilder<S> literal = literals.get(name);
        if (literal == null) {
            throw new IllegalArgumentException("Unknown command: " + name);
        }
        if (rest.isEmpty()) {
            return run(literal, new CommandContext<>(source, Map.of()), name);
        }
        for (ArgumentBuilder<S, ?> child : literal.getArguments()) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                return run(child, new CommandContext<>(source, Map.of(argument.getName(), rest)), name);
            }
        }
        throw new IllegalArgumentException("Incorrect argument for command: " + name);
    }

    private int run(ArgumentBuilder<S, ?> node, CommandContext<S> context, String name) {
        if (node.getCommand() == null) {
            throw new IllegalArgumentException("Incomplete command: " + name);
        }
        return node.getCommand().run(context);
    }
}
