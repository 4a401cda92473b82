package de.cyverix.app.push;

/**
 * The received message type
 */
public enum MessageTypeEnum {
    /**
     * The lowercase names equal the type segments in the AWSUtils topic names, such as "news" and
     * "paidfavorite".
     */
    news,
    favorite,
    participant,
    paidfavorite
}
