package com.ixlerel.dev770514.app872992;

final class AudioService$3 implements Runnable {

	final String text;
	final AudioService service;

	AudioService$3(AudioService service, String text) {
		this.service = service;
		this.text = text;
	}

	@Override
	public final void run() {
		service.handleText(text);
	}
}
