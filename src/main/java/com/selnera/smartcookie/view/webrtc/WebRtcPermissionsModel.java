package com.selnera.smartcookie.view.webrtc;

/**
 * Remembers the WebRTC permissions granted to sites.
 */
public class WebRtcPermissionsModel {
}
