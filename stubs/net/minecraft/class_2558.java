// Stand-in for Minecraft's click event on a text: an action and its value (the URL to open).
package net.minecraft;

public class class_2558 {
    private final String value;

    /**
     * Opening a URL is the only action, so the action is not kept.
     */
    public class_2558(class_2559 action, String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    public enum class_2559 {
        field_11749
    }
}
