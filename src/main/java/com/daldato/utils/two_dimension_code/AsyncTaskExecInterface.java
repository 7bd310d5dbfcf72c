package com.daldato.utils.two_dimension_code;

import android.os.AsyncTask;

/**
 * An interface to hide the differences in starting AsyncTasks in different versions of Android.
 */
public interface AsyncTaskExecInterface {

  <T> void execute(AsyncTask<T,?,?> task, T... args);

}
