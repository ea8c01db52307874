/*
 * Stand-in for the Smaato SDK's configuration and its builder.
 */
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

public final class Config {
    private final LogLevel mLogLevel;
    private final boolean mHttpsOnly;

    private Config(LogLevel logLevel, boolean httpsOnly) {
        mLogLevel = logLevel;
        mHttpsOnly = httpsOnly;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    @Override
    public String toString() {
        return "logLevel=" + mLogLevel + " httpsOnly=" + mHttpsOnly;
    }

    public static final class ConfigBuilder {
        private LogLevel mLogLevel;
        private boolean mHttpsOnly;

        public ConfigBuilder setLogLevel(LogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public ConfigBuilder setHttpsOnly(boolean httpsOnly) {
            mHttpsOnly = httpsOnly;
            return this;
        }

        public Config build() {
            return new Config(mLogLevel, mHttpsOnly);
        }
    }
}
