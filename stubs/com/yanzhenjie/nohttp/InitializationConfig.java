/*
 * Stand-in for com.yanzhenjie.nohttp.InitializationConfig of the NoHttp HTTP client library (not
 * served by Maven Central): NoHttp's settings, here only the network executor.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

public final class InitializationConfig {
    private final OkHttpNetworkExecutor networkExecutor;

    private InitializationConfig(Builder builder) {
        networkExecutor = builder.networkExecutor;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public OkHttpNetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public static final class Builder {
        private OkHttpNetworkExecutor networkExecutor = new OkHttpNetworkExecutor();

        private Builder() {
        }

        public Builder networkExecutor(OkHttpNetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
