// Stand-in for Minecraft's util: the operating system's URL opener, which here prints the URL it opens.
package net.minecraft;

import java.net.URI;

public final class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    private class_156() {
    }

    public static class_158 method_668() {
        return OPERATING_SYSTEM;
    }

    public static class class_158 {
        public void method_673(URI uri) {
            class_310.method_1551().print("[Browser] opens " + uri);
        }
    }
}
