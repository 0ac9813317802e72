/*
 * Forwards a tap on the preview image to doClick on the ad of the attacher's deck.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
	final PreviewAttacher attacher;

	PreviewClickListener(PreviewAttacher attacher){
		this.attacher = attacher;
	}

	@Override
	public void onClick(View v) {

		attacher.deck.adsObject.doClick(v);

	}

}
