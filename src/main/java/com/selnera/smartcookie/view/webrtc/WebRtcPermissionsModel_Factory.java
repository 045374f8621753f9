/*
 * Single-constant provider: INSTANCE is shared, but each get() builds a new
 * WebRtcPermissionsModel.
 */
package com.selnera.smartcookie.view.webrtc;

import javax.inject.Provider;

public enum WebRtcPermissionsModel_Factory implements Provider<WebRtcPermissionsModel> {
    INSTANCE;

    @Override
    public WebRtcPermissionsModel get() {
        return new WebRtcPermissionsModel();
    }
}
