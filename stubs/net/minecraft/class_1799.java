// Stand-in for Minecraft's item stack: only the display name; field_8037 is the empty stack.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799("");

    private final String name;

    public class_1799(String name) {
        this.name = name;
    }

    public boolean isEmpty() {
        return name.isEmpty();
    }

    public class_2561 method_7964() {
        return class_2561.method_43470(name);
    }
}
