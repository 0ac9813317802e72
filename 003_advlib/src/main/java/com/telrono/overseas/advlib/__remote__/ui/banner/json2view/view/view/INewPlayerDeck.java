package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for the video player NewPlayerDeck (templates name it PlayerDeck2).
 */
public class INewPlayerDeck extends IView {
}
