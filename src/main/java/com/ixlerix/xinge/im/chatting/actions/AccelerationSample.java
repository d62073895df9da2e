/*
 * Holds the x, y and z values of one accelerometer reading, tied to a VoicePlayer.
 */
package com.ixlerix.xinge.im.chatting.actions;

class AccelerationSample {
    AccelerationSample(VoicePlayer controller) {
        this.controller = controller;
    }

    float accelX;
    float accelY;
    float accelZ;
    private final VoicePlayer controller;
}
