// Stand-in for ExoPlayer 2's DefaultDataSource (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSource implements DataSource {
    private DefaultDataSource() {
    }

    public static final class Factory implements DataSource.Factory {
        public Factory(Context context) {
        }
    }
}
