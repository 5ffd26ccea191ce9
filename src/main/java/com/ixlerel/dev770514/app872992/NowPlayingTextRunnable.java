/*
 * Passes its stored text to AudioService.handleText when run, so the call can be queued as a
 * Runnable.
 */
package com.ixlerel.dev770514.app872992;

final class NowPlayingTextRunnable implements Runnable {

	final String text;
	final AudioService service;

	NowPlayingTextRunnable(AudioService service, String text) {
		this.service = service;
		this.text = text;
	}

	@Override
	public final void run() {
		service.handleText(text);
	}
}
