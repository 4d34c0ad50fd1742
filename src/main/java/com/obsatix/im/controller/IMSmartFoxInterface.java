package com.obsatix.im.controller;

import com.obsatix.im.view.blog.net.CommandBase;

/**
 * The game's side of the blog's network: sends a command, and drops the listeners of commands
 * still waiting for their answer.
 */
public interface IMSmartFoxInterface {
	void send(CommandBase cmd);

	void clearCmdListener();

	void removeCmdListener(String... cmdNames);

	/**
	 * A screen waiting for an image: one the user picked, then the answer to the upload.
	 */
	interface OnImageSelectListener {
		void onSelectedImage(String imagePath);

		void onUploadedImage(String retCode);
	}
}
