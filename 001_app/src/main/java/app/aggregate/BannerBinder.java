/*
 * Declares the single hook through which an aggregate ad renders itself from a ViewSpec.
 */
package app.aggregate;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.model.ViewSpec;

public interface BannerBinder {
    void bindView(ViewSpec spec);
}
