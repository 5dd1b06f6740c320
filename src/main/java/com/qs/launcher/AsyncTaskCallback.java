/*
 * Callback given the running task and its page data.
 */
package com.qs.launcher;

interface AsyncTaskCallback {
    void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
