/*
 * Lists the three ways a completed achievement can be announced.
 */
package com.landevik.worldachievements;

public enum CompletionEffect {
    MESSAGE_ONLY,
    OVERLAY,
    WEATHER_EVENT
}
