/*
 * Marker view type for the SOS screen; adds nothing beyond IView.
 */
package com.dordabex.auth.sos;

import com.app.iview.IView;

public interface SosView extends IView {
    
}
