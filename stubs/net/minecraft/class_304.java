// Stand-in for Minecraft's key binding: the key it is bound to and its presses not yet taken.
package net.minecraft;

public class class_304 {
    private final int code;
    private int pendingPresses;

    /**
     * The translation key and category only name the binding in the game's controls menu, which is
     * not stood in for here.
     */
    public class_304(String translationKey, int code, String category) {
        this.code = code;
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == code;
    }

    public synchronized void press() {
        pendingPresses++;
    }

    public synchronized boolean method_1436() {
        if (pendingPresses == 0) {
            return false;
        }
        pendingPresses--;
        return true;
    }
}
