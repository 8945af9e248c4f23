/*
 * Registers the client-side chat commands and then the key bindings, both through their static
 * register methods, when the client mod initializes.
 */
package com.obmero;

import com.obmero.command.WikiCommand;
import com.obmero.keybind.WikiKeybinds;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ObmeRoClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		WikiCommand.register();
		WikiKeybinds.register();
	}
}
