package com.lorlelin.menu3;

/**
 * State graph of a bonus (VAM) disc. MenuFlowBuilder's graph already holds every state such a disc
 * uses (start-up cards, main menu, VAM, VAM play-all, menu trailers, VAM dub card and disclaimer,
 * gallery, test patterns), so the bonus disc is built by it.
 */
public class VamMenu {

	public static void init() {
		MenuFlowBuilder.init();
	}
}
