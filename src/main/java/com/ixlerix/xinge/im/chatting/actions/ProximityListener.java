/*
 * Reacts to accelerometer and proximity events during voice playback, through state shared on the
 * VoicePlayer. Fast movement seen by the accelerometer sets pendingState. A later near proximity
 * reading during playback, with pendingState set, sets pendingFlag and turns the screen off; in
 * speaker mode 0 it also calls setAudioMode(false) with the voice-call stream. Other proximity
 * readings undo this and turn the screen on.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

class ProximityListener
        implements SensorEventListener {
    ProximityListener(VoicePlayer controller) {
        this.controller = controller;
    }

    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long now = System.currentTimeMillis();
            // Readings 10 ms or less apart are skipped, which also keeps diffTime above zero for
            // the division.
            if (now - controller.lastTimestamp > 10) {
                long diffTime = now - controller.lastTimestamp;
                controller.lastTimestamp = now;
                controller.primaryTask.accelX = event.values[0];
                controller.primaryTask.accelY = event.values[1];
                controller.primaryTask.accelZ = event.values[2];
                // Speed is the change in the summed axes per millisecond, times 10000: sums 0.5
                // apart over 20 ms give 250, which is above the 100 threshold.
                float speed = (Math.abs(controller.primaryTask.accelX + controller.primaryTask.accelY + controller.primaryTask.accelZ
                        - controller.secondaryTask.accelX - controller.secondaryTask.accelY - controller.secondaryTask.accelZ) / diffTime) * 10000;
                if (speed > 100) {
                    controller.pendingState = true;
                }
                // The current reading becomes the previous one for the next comparison.
                controller.secondaryTask.accelX = controller.primaryTask.accelX;
                controller.secondaryTask.accelY = controller.primaryTask.accelY;
                controller.secondaryTask.accelZ = controller.primaryTask.accelZ;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = event.values[0];
            // Near means a reading from 0 up to, but below, the sensor's maximum range;
            // pendingFlag records that the near switch has already happened.
            if (distance >= 0.0 && distance < controller.proximitySensor.getMaximumRange() && !controller.pendingFlag) {
                if (controller.audioPlayer != null && controller.audioPlayer.isPlay() && controller.pendingState) {
                    controller.pendingState = false;
                    controller.pendingFlag = true;
                    // Only mode 0 changes the audio mode and stream; mode 1 keeps its routing but
                    // still sets pendingFlag and turns the screen off.
                    if (controller.speakerMode == 0) {
                        controller.setAudioMode(false);
                        if (controller.voiceRecordListener != null) {
                            controller.voiceRecordListener.setVolumeControl(AudioManager.STREAM_VOICE_CALL);
                        }
                    } else if (controller.speakerMode == 1) {
                    }
                    if (controller.voiceRecordListener != null) {
                        controller.voiceRecordListener.setScreenState(false);
                    }
                }
            } else {
                // Reached when the reading is not near or pendingFlag is already set. While
                // playing, mode 0 with pendingFlag restores setAudioMode(true), the music stream
                // and the speaker tip, and mode 1 only clears the flag. The screen is turned on in
                // every case.
                if (controller.audioPlayer != null && controller.audioPlayer.isPlay()) {
                    if (controller.pendingFlag && controller.speakerMode == 0) {
                        controller.pendingFlag = false;
                        controller.setAudioMode(true);
                        if (controller.voiceRecordListener != null) {
                            controller.voiceRecordListener.setVolumeControl(AudioManager.STREAM_MUSIC);
                        }
                        controller.resetSpeakerTip();
                    } else if (controller.speakerMode == 1) {
                        controller.pendingFlag = false;
                    }
                }
                if (controller.voiceRecordListener != null) {
                    controller.voiceRecordListener.setScreenState(true);
                }
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private final VoicePlayer controller;
}
