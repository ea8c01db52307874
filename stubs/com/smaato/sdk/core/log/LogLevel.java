/*
 * Stand-in for the Smaato SDK's log level.
 */
package com.smaato.sdk.core.log;

public enum LogLevel {
    INFO
}
