package com.ixlerel.dev770514.app872992;

import android.os.AsyncTask;

// a running track-info lookup, as the screens hold it to cancel it
abstract class TrackInfoTask<Params, Result> extends AsyncTask<Params, Void, Result> implements TrackInfoLoader
{
}
