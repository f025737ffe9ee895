/*
 * Carries one MessageType, fixed at construction, naming an initialization outcome: success or one
 * of two kinds of failure.
 */
package com.dorlebex.sdk.api.general;

/**
 * An SDK outcome, posted on the default EventBus.
 */
public class EventMessage {

    public enum MessageType {
        INIT_SDK,
        INIT_SDK_FAIL_VALIDATION_EXCEPTION,
        INIT_SDK_FAIL_NO_SERVER_RESULT
    }

    private final MessageType messageType;

    public EventMessage(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
