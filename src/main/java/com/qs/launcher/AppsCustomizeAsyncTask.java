/*
 * Runs one page-data job whose work and UI step are both callbacks carried by the
 * AsyncTaskPageData. The background callback receives this task on the worker thread; the
 * post-execute callback then runs on the main thread with the same data object.
 */
package com.qs.launcher;

import android.os.AsyncTask;

class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    AppsCustomizeAsyncTask(int p, AsyncTaskPageData.Type ty) {
        page = p;
        threadPriority = 0;
        dataType = ty;
    }

    @Override
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
        if (params.length != 1) return null;
        params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }

    @Override
    protected void onPostExecute(AsyncTaskPageData result) {
        // Update the UI on the main thread
        result.postExecuteCallback.run(this, result);
    }

    void setThreadPriority(int p) {
        threadPriority = p;
    }

    /**
     * Applies the stored priority to whichever thread calls it; setThreadPriority alone changes
     * nothing.
     */
    void syncThreadPriority() {
        android.os.Process.setThreadPriority(threadPriority);
    }

    AsyncTaskPageData.Type dataType;
    // The page that this async task is associated with
    int page;
    int threadPriority;
}
