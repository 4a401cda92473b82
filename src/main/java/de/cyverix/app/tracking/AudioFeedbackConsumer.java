/*
 * Adapts a raw Consumer to TrackingGpsService.handleAudioFeedbackMessage. It binds the service and
 * text given at construction and passes each accepted value as the third argument.
 */
package de.cyverix.app.tracking;

import de.cyverix.app.common.dom.AudioFeedback;

import java.util.function.Consumer;

public final class AudioFeedbackConsumer implements Consumer {
    public final String text;
    public final TrackingGpsService service;

    public AudioFeedbackConsumer(TrackingGpsService trackingGpsService, String text) {
        this.text = text;
        this.service = trackingGpsService;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // The cast throws ClassCastException for any non-null value that is not an AudioFeedback.
        // A null value passes through unchanged.
        TrackingGpsService.handleAudioFeedbackMessage(this.text, this.service, (AudioFeedback) obj);
    }
}
