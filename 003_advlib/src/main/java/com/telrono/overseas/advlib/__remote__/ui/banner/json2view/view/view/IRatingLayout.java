package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view;

/**
 * Template node for the star rating RatingLayout.
 */
public class IRatingLayout extends IView {
}
