// Stand-in for Minecraft's text: a string with a style and appended parts, each part keeping its click URL.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2561 {
    private final String text;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    private class_2561(String text) {
        this.text = text;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    public class_2561 method_27692(class_124 formatting) {
        this.style = this.style.method_10977(formatting);
        return this;
    }

    public class_2561 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_2561 method_10852(class_2561 sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    /**
     * The text as a chat line shows it, with the URL that a click on a part opens after that part.
     */
    public String toChatLine() {
        StringBuilder builder = new StringBuilder(text);
        if (style.clickEvent() != null) {
            builder.append(" (").append(style.clickEvent().value()).append(')');
        }
        siblings.forEach(sibling -> builder.append(sibling.toChatLine()));
        return builder.toString();
    }
}
