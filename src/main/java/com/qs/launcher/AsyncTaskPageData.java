package com.qs.launcher;

/**
 * The data of one page's background task and the callbacks that handle it.
 */
class AsyncTaskPageData {
    enum Type {
        LoadPageData
    }

    AsyncTaskCallback doInBackgroundCallback;
    AsyncTaskCallback postExecuteCallback;
}
