// Stand-in for Minecraft's client player: a message to the player prints as a chat or action bar line.
package net.minecraft;

public class class_746 {
    private final class_310 client;

    public class_746(class_310 client) {
        this.client = client;
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        client.printChat(actionBar ? "[Action bar] " : "[Chat] ", message);
    }
}
